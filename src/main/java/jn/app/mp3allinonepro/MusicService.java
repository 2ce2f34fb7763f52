package jn.app.mp3allinonepro;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.models.Song;

/**
 * Plays a queue of library songs, or one file, with a MediaPlayer. Every change of track or of
 * play state is broadcast as META_CHANGED, which BaseActivity hands on to its screens. The
 * player's equalizer lives as long as the player, so its levels stay in force between screens.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    public static final String META_CHANGED = "jn.app.mp3allinonepro.metachanged";
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    private final IBinder binder = new ServiceBinder();
    private final ArrayList<Long> queue = new ArrayList<>();
    private final Random random = new Random();
    private MediaPlayer player;
    private Equalizer equalizer;
    private boolean prepared;
    private int playPos = -1;
    private Song current = new Song();
    private int repeatMode = REPEAT_NONE;
    private int shuffleMode = 0;

    public class ServiceBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        equalizer = new Equalizer(0, player.getAudioSessionId());
        equalizer.setEnabled(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        equalizer.release();
        player.release();
        super.onDestroy();
    }

    /**
     * Replaces the queue with the list and plays it from position.
     */
    public void open(long[] list, int position) {
        queue.clear();
        for (long id : list) {
            queue.add(id);
        }
        playPos = position;
        load(SongLoader.getSongForID(this, queue.get(playPos)));
        play();
    }

    /**
     * Loads the file without playing it; a library file becomes a queue of one.
     */
    public void openFile(String path) {
        Song song = SongLoader.getSongFromPath(path, this);
        queue.clear();
        playPos = -1;
        if (song.id != -1) {
            queue.add(song.id);
            playPos = 0;
        } else {
            song = new Song(-1, -1, -1, new File(path).getName(), "", "", 0, path);
        }
        load(song);
    }

    public void clearQueue() {
        queue.clear();
        playPos = -1;
    }

    /**
     * Puts the songs right after the current one; with nothing queued they start playing.
     */
    public void playNext(long[] list) {
        if (queue.isEmpty()) {
            open(list, 0);
            return;
        }
        for (int i = 0; i < list.length; i++) {
            queue.add(playPos + 1 + i, list[i]);
        }
    }

    private void load(Song song) {
        current = song;
        prepared = false;
        try {
            player.reset();
            player.setDataSource(song.location);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            Log.e("MusicService", "Cannot play " + song.location, e);
        }
        notifyChange();
    }

    public void play() {
        if (prepared) {
            player.start();
        }
        notifyChange();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        notifyChange();
    }

    public void next() {
        if (queue.isEmpty()) {
            return;
        }
        if (shuffleMode != 0 && queue.size() > 1) {
            // any song but the current one
            playPos = (playPos + 1 + random.nextInt(queue.size() - 1)) % queue.size();
        } else {
            playPos = (playPos + 1) % queue.size();
        }
        load(SongLoader.getSongForID(this, queue.get(playPos)));
        play();
    }

    public void previous() {
        if (queue.isEmpty()) {
            return;
        }
        playPos = (playPos - 1 + queue.size()) % queue.size();
        load(SongLoader.getSongForID(this, queue.get(playPos)));
        play();
    }

    /**
     * At a track's end: repeat one plays it again; otherwise the queue goes on, and stops after
     * its last song unless repeat all or shuffle is on.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (repeatMode == REPEAT_CURRENT) {
            player.seekTo(0);
            play();
        } else if (playPos + 1 < queue.size() || repeatMode == REPEAT_ALL || (shuffleMode != 0 && !queue.isEmpty())) {
            next();
        } else {
            notifyChange();
        }
    }

    public void seek(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public long position() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long duration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public Song getCurrentSong() {
        return current;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void cycleRepeat() {
        repeatMode = (repeatMode + 1) % 3;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public void cycleShuffle() {
        shuffleMode = shuffleMode == 0 ? 1 : 0;
    }

    private void notifyChange() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(META_CHANGED));
    }
}

/*
 * Runs the now-playing screen: it shows the current track's title, artist, album art, total time
 * and elapsed time, and sends the play, seek, skip, shuffle, repeat and volume controls to the
 * static MusicPlayer calls. onCreate wires the views and listeners, then calls onUpdate, which
 * also runs on resume and on metadata changes. onUpdate refreshes the track info and starts a
 * background MediaObserver loop if it is not already running. That loop posts a progress update to
 * the UI thread every 200 ms until onDestroy stops it. The duetoplaypause flag, set by the
 * floating play/pause button, lets the next onUpdate skip reloading the album art.
 */
package jn.app.mp3allinonepro;

import android.animation.ObjectAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import jn.app.mp3allinonepro.listeners.MusicStateListener;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.CircleImageView;
import jn.app.mp3allinonepro.widget.MusicVisualizer;
import jn.app.mp3allinonepro.widget.PlayPauseDrawable;

public class NowPlayingActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * A single MediaObserver is shared by every thread started in onUpdate, so its run flag is the
     * one switch that controls the progress loop.
     */
    private final MediaObserver observer = new MediaObserver(this);
    private ImageView MenuImageview, EffectImagview, PlayButton, NextButton, PrevButton, ShuffleButton, RepeateButton;
    private CircleImageView BackImageview;
    private TextView ScreenTitle, SongName, SongArtst;
    private SeekBar MusicProgress, volumeBar;
    private RelativeLayout layout;
    /**
     * Replaced with a fresh Thread each time onUpdate restarts the loop, because a Thread object
     * can be started only once.
     */
    private Thread observerThread = new Thread(observer);
    private TextView currentplaytime, totaltime;
    /**
     * Read by the progress updater, which leaves the seek bar and elapsed-time text alone while
     * this is true.
     */
    private boolean userTouchingProgressBar = false;
    private static final Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");
    /**
     * Track length in milliseconds, taken from MusicPlayer.duration() in onUpdate.
     */
    private long durations;
    private Song lastPlaying;
    private PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    private FloatingActionButton playPauseFloating;
    /**
     * Set by the floating button just before toggling playback, and cleared by the next onUpdate,
     * which then skips the album-art reload.
     */
    private boolean duetoplaypause = false;
    private MusicVisualizer visualizer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        layout = (RelativeLayout) findViewById(R.id.activity_now_playing_screen);
        MenuImageview = (ImageView) findViewById(R.id.menuImageview);
        EffectImagview = (ImageView) findViewById(R.id.EQEffectImageView);
        ScreenTitle = (TextView) findViewById(R.id.musicplayerDialogtitle);
        BackImageview = (CircleImageView) findViewById(R.id.album_art);
        MusicProgress = (SeekBar) findViewById(R.id.MusicProgress);
        volumeBar = (SeekBar) findViewById(R.id.volumeBar);
        SongName = (TextView) findViewById(R.id.songTitle);
        SongArtst = (TextView) findViewById(R.id.songsubTitle);
        PlayButton = (ImageView) findViewById(R.id.playSong);
        NextButton = (ImageView) findViewById(R.id.nextSong);
        PrevButton = (ImageView) findViewById(R.id.prevSong);
        ShuffleButton = (ImageView) findViewById(R.id.shuffle);
        currentplaytime = (TextView) findViewById(R.id.currentplaytime);
        visualizer = (MusicVisualizer)findViewById(R.id.visualizer);
        totaltime = (TextView) findViewById(R.id.totaltime);
        Constant.setFont(totaltime, "HelveticaNeue Light.ttf");
        Constant.setFont(currentplaytime, "HelveticaNeue Light.ttf");
        Constant.setFont(SongArtst, "HelveticaNeue Light.ttf");
        Constant.setFont(SongName, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(ScreenTitle, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(totaltime, "HelveticaNeue Light.ttf");
        visualizer.setColor(getResources().getColor(R.color.white));
        RepeateButton = (ImageView) findViewById(R.id.RepeateInmagView);
        // The volume slider is set up only when the layout contains one.
        if(volumeBar!=null){
            initControls();
        }
        PlayButton.setOnClickListener(this);
        PrevButton.setOnClickListener(this);
        NextButton.setOnClickListener(this);
        EffectImagview.setOnClickListener(this);
        MenuImageview.setOnClickListener(this);
        ShuffleButton.setOnClickListener(this);
        RepeateButton.setOnClickListener(this);
        MusicProgress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The updater's own setProgress calls also reach this callback, so without
                        // the fromUser check every 200 ms tick would seek the player to where it
                        // already is.
                        if (fromUser) {
                            MusicPlayer.seek(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        //Floating Action Button
        playPauseFloating = (FloatingActionButton)findViewById(R.id.playpausefloating);
        if (playPauseFloating != null) {
            playPauseFloating.setOnClickListener(mFLoatingButtonListener);
        }
        // Repeat icon and opacity follow the service's current mode: none shows a dimmed repeat
        // icon, current shows the repeat-one icon, and all only raises the opacity to full.
        if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_NONE) {
            RepeateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_24dp));
            RepeateButton.setAlpha(100);
        } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_CURRENT) {
            RepeateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_24dp));
        } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_ALL) {
            RepeateButton.setAlpha(255);
        }
        //handle open intent
        handleIntent(getIntent());
        if (playPauseFloating != null) {
            // Tints the play/pause drawable with a fixed colour through a MULTIPLY filter before
            // the button shows it.
            playPauseDrawable.setColorFilter(Color.parseColor("#0d2541"), PorterDuff.Mode.MULTIPLY);
            playPauseFloating.setImageDrawable(playPauseDrawable);
            // Passing false sets the icon to match the current playback state without animating
            // it.
            if (MusicPlayer.isPlaying()) {
                playPauseDrawable.transformToPause(false);
            } else {
                playPauseDrawable.transformToPlay(false);
            }
        }
        // Any nonzero shuffle mode shows the button at full opacity (255); zero shows it dimmed at
        // 100.
        if (MusicPlayer.getShuffleMode() != 0) {
            ShuffleButton.setAlpha(255);
        } else {
            ShuffleButton.setAlpha(100);
        }
        onUpdate();
        // A from_service extra that is true makes onBackPressed open MusicPlayerActvity instead of
        // only closing this screen.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            IsFromService=getIntent().getExtras().getBoolean("from_service");

        }
    }

    private boolean IsFromService=false;
    /**
     * Plays both drawable animations, then calls playOrPause after a 250 ms delay on a Handler
     * created on the calling thread.
     */
    private final View.OnClickListener mFLoatingButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            duetoplaypause = true;
            playPauseDrawable.transformToPlay(true);
            playPauseDrawable.transformToPause(true);
            // play or pause music
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicPlayer.playOrPause();
                }
            }, 250);
        }
    };
    private void initControls() {
        try {
            // Matches the slider to the music stream: its maximum is the stream's maximum volume
            // and its start value is the current volume.
            final AudioManager audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    try {
                        // Every move of the slider, whether by the user or not, sets the music
                        // stream volume directly; flags 0 asks for no system volume UI.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, progress, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleIntent(Intent intent) {

    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdate();
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        onUpdate();
    }

    /**
     * Refreshes everything that depends on the current track, then makes sure the progress loop is
     * running and the play/pause button matches the state.
     */
    public void onUpdate() {
        // Album art loads from getUri; if it fails, Glide shows ic_default_image.
        if(!duetoplaypause){
            Glide.with(this).load(getUri(MusicPlayer.getCurrentAudioId(), MusicPlayer.getCurrentAlbumId())).error(R.drawable.ic_default_image).into(BackImageview);
        }
        duetoplaypause = false;
        SongName.setText(MusicPlayer.getTrackName());
        SongArtst.setText(MusicPlayer.getArtistName());
        // The seek bar's maximum is the duration in milliseconds, so its progress values, and the
        // seek calls made from them, are in milliseconds too.
        MusicProgress.setMax((int) MusicPlayer.duration());
        durations = MusicPlayer.duration();
        String toTime;
        // For one hour or longer, 3,725,000 ms gives hours 1, minutes 62 - 60 = 2, seconds 3725 -
        // 3720 = 5, which prints "01:02:05".
        if(TimeUnit.MILLISECONDS.toHours(durations)>0){
            toTime = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(durations),
                    TimeUnit.MILLISECONDS.toMinutes(durations)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                            .toHours(durations)),
                    TimeUnit.MILLISECONDS.toSeconds(durations)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(durations)));
        }else{
            // For under an hour the hours part is 0, so 185,000 ms gives minutes 3 and seconds 185
            // - 180 = 5, which prints "03:05".
            toTime = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durations)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                            .toHours(durations)),
                    TimeUnit.MILLISECONDS.toSeconds(durations)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(durations)));
        }
        totaltime.setText(toTime);
        // run is set here, before the thread starts, so a second quick call sees it running and
        // starts no second thread.
        if (!observer.isRunning()) {
            observer.run = true;
            observerThread = new Thread(observer);
            observerThread.start();
        }
        if (playPauseFloating != null)
            updatePlayPauseFloatingButton();

    }

    /**
     * A negative album id gives a per-song artwork URI, for example .../audio/media/42/albumart.
     * Otherwise the album id is appended to the albumart base, so id 7 gives .../audio/albumart/7.
     * Unboxing a null albumid throws NullPointerException.
     */
    public Uri getUri(Long songid, Long albumid) {
        Uri uri;
        if (albumid < 0) {
            uri = Uri.parse("content://media/external/audio/media/" +
                    songid + "/albumart");
        } else {
            uri = ContentUris.withAppendedId(sArtworkUri, albumid);
        }
        return uri;
    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1, so a
     * 2500-byte stream takes reads of 1024, 1024 and 452. The input stream is left open for the
     * caller.
     */
    public byte[] toByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1)
        {
            os.write(buffer, 0, len);
        }
        os.close();
        return os.toByteArray();
    }
    /**
     * While playing, shows the pause icon and fades the visualizer in over 1400 ms; otherwise
     * shows the play icon and fades it out over the same time.
     */
    public void updatePlayPauseFloatingButton() {
        if (MusicPlayer.isPlaying()) {
            playPauseDrawable.transformToPause(false);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(visualizer, "alpha", 0f, 1f);
            fadeIn.setDuration(1400);
            fadeIn.start();
        } else {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(visualizer, "alpha", 1f, 0f);
            fadeOut.setDuration(1400);
            playPauseDrawable.transformToPlay(false);
            fadeOut.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreate; the menu icon acts as
        // back.
        if (v == PlayButton) {
            MusicPlayer.playOrPause();
        } else if (v == PrevButton) {
            MusicPlayer.previous(this, false);
        } else if (v == NextButton) {
            MusicPlayer.next();
        } else if (v == EffectImagview) {
            startActivity(new Intent(this,EqualizerActivity.class));
        } else if (v == MenuImageview) {
            onBackPressed();
        } else if (v == ShuffleButton) {
            // The new mode is read back after cycling, so the snackbar and opacity show the state
            // the player actually reports.
            MusicPlayer.cycleShuffle();
            if (MusicPlayer.getShuffleMode()!=0) {
                showSnackbar(getResources().getString(R.string.confirm_enable_shuffle));
                ShuffleButton.setAlpha(255);
            } else {
                showSnackbar(getResources().getString(R.string.confirm_disable_shuffle));
                ShuffleButton.setAlpha(100);
            }
        } else if (v == RepeateButton) {
            // After cycling, each repeat mode sets its own icon, opacity and confirmation message,
            // matching the set used in onCreate.
            MusicPlayer.cycleRepeat();
            if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_NONE) {
                RepeateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_24dp));
                showSnackbar(getResources().getString(R.string.confirm_disable_repeat));
                RepeateButton.setAlpha(100);
            } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_CURRENT) {
                showSnackbar(getResources().getString(R.string.confirm_enable_repeat_one));
                RepeateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_24dp));
                RepeateButton.setAlpha(255);
            } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_ALL) {
                showSnackbar(getResources().getString(R.string.confirm_enable_repeat));
                RepeateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_24dp));
                RepeateButton.setAlpha(255);
            }
        }

    }

    /**
     * The snackbar is anchored to the root layout and given a white background before it is shown.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
        // Get the Snackbar's layout view
        View snackbarView = snackbar.getView();
        // Set the background color
        snackbarView.setBackgroundColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // When opened with from_service set, goes to MusicPlayerActvity before closing; otherwise
        // only closes.
        if(IsFromService){
            startActivity(new Intent(this,MusicPlayerActvity.class));
            finish();
        }
        else{
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the observer's flag, so the background loop ends after its current sleep of up to
        // 200 ms.
        observer.stop();
    }

    /**
     * The {@link Runnable} used to fix the progress of the progress bar
     * according to that of the {@link MusicService}. Basically, it
     * gets the current song position and sets it as the progress.
     *
     */
    private class MediaObserver implements Runnable, MusicStateListener {
        /**
         * Set to true before a thread starts in onUpdate and again at the start of run; cleared by
         * stop or by onMetaChanged when playback is not active.
         */
        private boolean run;
        private final Runnable updater;
        private NowPlayingActivity parent;

        /**
         * The updater is built once and reused. Each posting reads the player position in
         * milliseconds and writes it to the seek bar and elapsed-time text, using the same hour
         * and minute formats as onUpdate. Any exception it throws is swallowed.
         */
        MediaObserver(final NowPlayingActivity activity) {
            parent = activity;
            updater = new Runnable() {
                public void run() {
                    try {
                        int position = (int) MusicPlayer.position();
                        // Skipping the update while this flag is set stops the bar from jumping
                        // under the user's finger.
                        if (!parent.userTouchingProgressBar) {
                            parent.MusicProgress.setProgress(position);
                            String toTime;
                            if(TimeUnit.MILLISECONDS.toHours(position)>0){
                                toTime = String.format(
                                        "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(position),
                                        TimeUnit.MILLISECONDS.toMinutes(position)
                                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                                .toHours(position)),
                                        TimeUnit.MILLISECONDS.toSeconds(position)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes(position)));
                            }else{
                                toTime = String.format(
                                        "%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(position)
                                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                                .toHours(position)),
                                        TimeUnit.MILLISECONDS.toSeconds(position)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes(position)));
                            }
                            currentplaytime.setText(toTime);
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }

        /**
         * Stops the MediaObserver if it is currently running.
         *
         */
        public void stop() {
            run = false;
        }

        /**
         * Checks if the MediaObserver is running.
         *
         * @return boolean True if the MediaObserver is running.
         */
        public boolean isRunning() {
            return run;
        }

        /**
         * Posts a UI update every 200 ms until run becomes false, which the activity's onDestroy
         * sets through stop.
         */
        public void run() {
            // Sets run to true again on entry, so a stop called before the thread started running
            // does not end this loop.
            run = true;
            // while it needs to run
            while (run) {
                // run the updater to fix the progress
                parent.runOnUiThread(updater);
                try {
                    // sleep
                    Thread.sleep(200);
                } catch (Exception ex) {
                }
            }
        }

        @Override
        public void restartLoader() {
        }

        @Override
        public void onPlaylistChanged() {
        }

        /**
         * Stops the loop when playback is not active. When the flag turns from false to true, it
         * calls run on the activity's observerThread field.
         */
        @Override
        public void onMetaChanged() {
            // keep running only while playback is active
            boolean wasRunning = run;
            run = MusicPlayer.isPlaying();
            if (!wasRunning && run) {
                parent.observerThread.run();
            }
        }
    }

}

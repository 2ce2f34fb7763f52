/*
 * Static entry points that screens call instead of holding the service. Each one forwards to the
 * MusicService instance stored in mService after a null check. While the service is unbound,
 * commands do nothing and queries fall back to fixed defaults: 0, false, null, -1 or REPEAT_NONE.
 * The two playlist helpers need no service; they use the MediaStore playlist tables through the
 * given Context's ContentResolver.
 */
package jn.app.mp3allinonepro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.HilioUtils;

/**
 * The screens' static face of MusicService. BaseActivity sets mService when the service is bound;
 * until then every call does nothing and every query answers empty.
 */
public class MusicPlayer {

    /**
     * Set by BaseActivity when a binding connects and cleared on disconnect; all screens share
     * this one field.
     */
    public static MusicService mService;

    public static void playAll(Context context, long[] list, int position) {
        // Guards against an empty list; position is passed on unchecked.
        if (mService != null && list.length > 0) {
            mService.open(list, position);
        }
    }

    public static void openFile(String path) {
        if (mService != null) {
            mService.openFile(path);
        }
    }

    public static void clearQueue() {
        if (mService != null) {
            mService.clearQueue();
        }
    }

    public static void playOrPause() {
        if (mService != null) {
            if (mService.isPlaying()) {
                mService.pause();
            } else {
                mService.play();
            }
        }
    }

    public static void next() {
        if (mService != null) {
            mService.next();
        }
    }

    public static void previous(Context context, boolean force) {
        if (mService != null) {
            mService.previous();
        }
    }

    public static void playNext(Context context, long[] list, long sourceId, HilioUtils.IdType sourceType) {
        if (mService != null) {
            mService.playNext(list);
        }
    }

    public static void seek(long position) {
        if (mService != null) {
            mService.seek(position);
        }
    }

    public static long position() {
        return mService != null ? mService.position() : 0;
    }

    public static long duration() {
        return mService != null ? mService.duration() : 0;
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    public static String getTrackName() {
        // MusicService starts with an empty Song as its current song, so these reads work even
        // before any track loads.
        return mService != null ? mService.getCurrentSong().title : null;
    }

    public static String getArtistName() {
        return mService != null ? mService.getCurrentSong().artistName : null;
    }

    public static long getCurrentAlbumId() {
        return mService != null ? mService.getCurrentSong().albumId : -1;
    }

    public static long getCurrentAudioId() {
        return mService != null ? mService.getCurrentSong().id : -1;
    }

    public static Equalizer getEqualizer() {
        return mService != null ? mService.getEqualizer() : null;
    }

    public static int getRepeatMode() {
        return mService != null ? mService.getRepeatMode() : MusicService.REPEAT_NONE;
    }

    public static void cycleRepeat() {
        if (mService != null) {
            mService.cycleRepeat();
        }
    }

    public static int getShuffleMode() {
        return mService != null ? mService.getShuffleMode() : 0;
    }

    public static void cycleShuffle() {
        if (mService != null) {
            mService.cycleShuffle();
        }
    }

    /**
     * Makes an empty playlist; answers its id, or -1 when the name is taken or the library
     * refuses it.
     */
    public static long createPlaylist(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        // The name is bound as a selection argument and matched exactly; any existing row makes it
        // taken.
        boolean taken = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (taken) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The new row's id is the last path segment of the returned Uri; for example,
        // ".../playlists/42" gives 42.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Appends the songs to the playlist; the empty Song() (id -1) and songs already in it are
     * passed over.
     */
    public static void addToPlaylist(Context context, ArrayList<Song> songs, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"audio_id"}, null, null, null);
        // New members are numbered from the current member count: with 5 existing members, two new
        // songs get play orders 5 and 6.
        int order = cursor == null ? 0 : cursor.getCount();
        HashSet<Long> members = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext())
                members.add(cursor.getLong(0));
            cursor.close();
        }
        int added = 0;
        for (Song song : songs) {
            // HashSet.add answers false for an id already present, which also drops duplicates
            // within the songs list itself.
            if (song.id != -1 && members.add(song.id)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.id);
                // added grows only when a row is inserted, so skipped songs leave no gaps in the
                // play order.
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order + added++);
                resolver.insert(uri, values);
            }
        }
    }
}

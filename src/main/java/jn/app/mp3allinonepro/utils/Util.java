/*
 * Pulls the picture embedded in an audio file with MediaMetadataRetriever and decodes it into a
 * Bitmap. fetchFullArt does the same using the path in a Song's location.
 */
package jn.app.mp3allinonepro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import jn.app.mp3allinonepro.models.Song;

/**
 * Reads the picture embedded in an audio file; null when it has none or cannot be read.
 */
public class Util {

    public static Bitmap fetchAlbumArt(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release runs on every path; an error from it is dropped so it cannot replace the
            // returned result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap fetchFullArt(Song song) {
        return fetchAlbumArt(song.location);
    }
}

package jn.app.mp3allinonepro.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jn.app.mp3allinonepro.R;

/**
 * Small helpers shared by the screens: platform checks, album art and track URIs, file names
 * and time strings.
 */
public class HilioUtils {

    /**
     * Where a queue of songs came from; NA when it is no particular list.
     */
    public enum IdType {
        NA
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * A name made of the prefix and the current date and time, e.g. "merge_20261218_130102".
     */
    public static String getDefaultFilename(String prefix) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss from one hour on: 65 gives "01:05".
     */
    public static String makeShortTimeString(Context context, long secs) {
        long hours = secs / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, (secs % 3600) / 60, secs % 60);
        }
        return String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60);
    }

    public static void shareTrack(Context context, long id) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_sound_file)));
    }
}

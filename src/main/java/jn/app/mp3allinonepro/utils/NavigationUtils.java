/*
 * Builds and launches intents for moving between screens. Nearly every route opens DashBoard and
 * tells it what to show through an action string and extras such as "album_id", "artist_id" or
 * "playlist_id". Several routes read PreferencesUtils and add FLAG_ACTIVITY_NO_ANIMATION when
 * system animations are turned off. Two methods return an intent for the caller to start instead
 * of starting it.
 */
package jn.app.mp3allinonepro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import jn.app.mp3allinonepro.DashBoard;
import jn.app.mp3allinonepro.NowPlayingActivity;
import jn.app.mp3allinonepro.R;

public class NavigationUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void navigateToAlbum(Activity context, long albumID, Pair<View, String> transitions) {

        // The id is stored as a long extra under "album_id", so the receiver must read it as a
        // long.
        Intent albumdetail = new Intent(context, DashBoard.class);
        albumdetail.putExtra("album_id", albumID);
        context.startActivity(albumdetail);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void navigateToArtist(Activity context, long artistID, Pair<View, String> transitions) {

        Intent artistdetail = new Intent(context, DashBoard.class);
        artistdetail.putExtra("artist_id", artistID);
        context.startActivity(artistdetail);
    }

    /**
     * Takes a plain Context rather than an Activity and starts DashBoard with the artist id extra.
     */
    public static void goToArtist(final Context context, final long artistId) {


        Intent intent = new Intent(context, DashBoard.class);
        intent.putExtra("artist_id", artistId);
        context.startActivity(intent);
    }

    public static void goToAlbum(final Context context, final long albumId) {
        Intent intent = new Intent(context, DashBoard.class);
        intent.putExtra("album_id", albumId);
        context.startActivity(intent);
    }

    public static void navigateToNowplaying(final Activity context, final boolean withAnimations) {


        final Intent intent = new Intent(context, DashBoard.class);
        // When the system-animations preference is off, the flag stops the transition animation
        // when the screen opens.
        if (!PreferencesUtils.getInstance(context).getSystemAnimations()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        context.startActivity(intent);
    }


    /**
     * Only builds the intent for NowPlayingActivity; the caller decides when to start it.
     */
    public static Intent getNowPlayingIntent(Context context) {
        return new Intent(context, NowPlayingActivity.class);
    }

    public static void navigateToSettings(final Activity context) {
        final Intent intent = new Intent(context, DashBoard.class);
        if (!PreferencesUtils.getInstance(context).getSystemAnimations()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // The action string is how DashBoard tells that settings were requested, since the target
        // class is the same as for other routes.
        intent.setAction("navigate_settings");
        context.startActivity(intent);
    }

    public static void navigateToSearch(final Activity context) {
        final Intent intent = new Intent(context, DashBoard.class);
        // Unlike the other routes, this one always suppresses the animation, whatever the
        // preference says.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("navigate_search");
        context.startActivity(intent);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void navigateToPlaylistDetail(final Activity context, final String whichAction, long firstAlbumID, String playlistName, int foregroundcolor, long playlistID, ArrayList<Pair> transitions) {
        final Intent intent = new Intent(context, DashBoard.class);

        if (!PreferencesUtils.getInstance(context).getSystemAnimations()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        }
        // The caller supplies the action, so one method serves several kinds of playlist screen.
        intent.setAction(whichAction);

        intent.putExtra("playlist_id", playlistID);
        intent.putExtra("foreground_color", foregroundcolor);
        intent.putExtra("album_id", firstAlbumID);
        intent.putExtra("playlist_name", playlistName);
        // Only whether a transitions list was given is passed on: a null list gives false, and any
        // list gives true.
        intent.putExtra("activity_transition", transitions != null);
        context.startActivity(intent);
    }


    public static void navigateToEqualizer(Activity context) {
        // If startActivity throws ActivityNotFoundException, a short toast with the
        // equalizer-not-found message is shown instead.
        try {
            context.startActivity(new Intent(context, DashBoard.class));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.equilizer_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the intent without starting it. The "style_selector_what" extra tells the selector
     * which style it is editing.
     */
    public static Intent getNavigateToStyleSelectorIntent(final Activity context, String what) {
        final Intent intent = new Intent(context, DashBoard.class);
        if (!PreferencesUtils.getInstance(context).getSystemAnimations()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setAction("settings_style_selector");
        intent.putExtra("style_selector_what", what);
        return intent;
    }

    /**
     * Every query, including "timber4", falls through to the default branch and returns 3.
     */
    public static int getIntForCurrentNowplaying(String query) {
        switch (query) {
            case "timber4":
            default:
                return 3;
        }
    }


}

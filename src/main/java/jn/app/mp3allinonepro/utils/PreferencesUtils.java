/*
 * Reads and writes the sort orders of the song, album and artist lists, and the system-animations
 * switch, in the app's default SharedPreferences. Each getter falls back to a fixed default when
 * nothing has been saved. getInstance builds a new wrapper on every call, and each wrapper holds
 * nothing but the preferences object it looked up.
 */
package jn.app.mp3allinonepro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved choices: the sort orders of the song, album and artist lists (SQL ORDER BY
 * clauses over MediaStore columns) and whether screens change with the system animations.
 */
public final class PreferencesUtils {

    /**
     * The keys each value is stored under; renaming one leaves any value saved under the old key
     * unread.
     */
    private static final String SONG_SORT_ORDER = "song_sort_order";
    private static final String ALBUM_SORT_ORDER = "album_sort_order";
    private static final String ARTIST_SORT_ORDER = "artist_sort_order";
    private static final String TOGGLE_SYSTEM_ANIMATIONS = "toggle_system_animations";

    private final SharedPreferences mPreferences;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private PreferencesUtils(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getSongSortOrder() {
        // "title_key" is the default order when no song order has been saved.
        return mPreferences.getString(SONG_SORT_ORDER, "title_key");
    }

    public void setSongSortOrder(String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        mPreferences.edit().putString(SONG_SORT_ORDER, value).apply();
    }

    public String getAlbumSortOrder() {
        return mPreferences.getString(ALBUM_SORT_ORDER, "album_key");
    }

    public void setAlbumSortOrder(String value) {
        mPreferences.edit().putString(ALBUM_SORT_ORDER, value).apply();
    }

    public String getArtistSortOrder() {
        return mPreferences.getString(ARTIST_SORT_ORDER, "artist_key");
    }

    public void setArtistSortOrder(String value) {
        mPreferences.edit().putString(ARTIST_SORT_ORDER, value).apply();
    }

    /**
     * No setter is shown here; an unset value reads as true.
     */
    public boolean getSystemAnimations() {
        return mPreferences.getBoolean(TOGGLE_SYSTEM_ANIMATIONS, true);
    }
}

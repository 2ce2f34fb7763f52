/*
 * Reads every artist row of the media library into Artist objects. A null cursor or no rows gives
 * an empty list.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.models.Artist;
import jn.app.mp3allinonepro.utils.PreferencesUtils;

public class ArtistLoader {
    /**
     * Every artist, in the artist sort order saved by ArtistFragment.
     */
    public static List<Artist> getAllArtists(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, null, null,
                PreferencesUtils.getInstance(context).getArtistSortOrder());
        ArrayList<Artist> artists = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The indices match the projection above: id, name, album count, track count. The
                // projection and these indices must change together.
                artists.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return artists;
    }
}

/*
 * Reads every album row of the media library into Album objects. A null cursor or a query with no
 * rows yields an empty list.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.models.Album;
import jn.app.mp3allinonepro.utils.PreferencesUtils;

public class AlbumLoader {
    /**
     * Every album, in the album sort order saved by AlbumFragment.
     */
    public static List<Album> getAllAlbums(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "artist_id", "numsongs", "minyear"}, null, null,
                PreferencesUtils.getInstance(context).getAlbumSortOrder());
        ArrayList<Album> albums = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The indices follow the projection order: id, album name, artist, artist id, song
                // count, first year. Reordering either the projection or these indices breaks the
                // other.
                albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return albums;
    }
}

package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.models.Playlist;

public class PlaylistLoader {
    /**
     * The user's playlists by name, each with its song count. defaultIncluded asks for the
     * built-in lists too; this library has none, so it changes nothing.
     */
    public static List<Playlist> getPlaylists(Context context, boolean defaultIncluded) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
        ArrayList<Playlist> playlists = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                playlists.add(new Playlist(id, cursor.getString(1), PlaylistSongLoader.getSongsInPlaylist(context, id).size()));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return playlists;
    }
}

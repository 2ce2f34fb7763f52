/*
 * Loads one album's music tracks, sorted by title key, through SongLoader's shared query and row
 * reader, so they carry the same columns.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;

import jn.app.mp3allinonepro.models.Song;

public class AlbumSongLoader {
    public static ArrayList<Song> getSongsForAlbum(Context context, long albumId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                SongLoader.MUSIC + " AND album_id=?", new String[]{String.valueOf(albumId)}, "title_key"));
    }
}

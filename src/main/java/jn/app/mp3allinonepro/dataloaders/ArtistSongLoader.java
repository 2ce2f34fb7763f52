/*
 * Loads one artist's music tracks, sorted by title key, through SongLoader's shared query and row
 * reader, so they carry the same columns.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;

import jn.app.mp3allinonepro.models.Song;

public class ArtistSongLoader {
    public static ArrayList<Song> getSongsForArtist(Context context, long artistId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                SongLoader.MUSIC + " AND artist_id=?", new String[]{String.valueOf(artistId)}, "title_key"));
    }
}

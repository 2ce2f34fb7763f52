/*
 * Each public method chooses a table, a filter and a sort order. makeSongCursor runs the query
 * with one eight-column projection, and getSongsForCursor builds the Songs and closes the cursor.
 * The single-song lookups go through getSongForCursor. When nothing matches, they answer an empty
 * Song with id -1, never null.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.PreferencesUtils;

/**
 * Songs from the media library. The other song loaders query through makeSongCursor and read
 * the rows with getSongsForCursor, so every song comes out of the same columns.
 */
public class SongLoader {

    /**
     * Keeps rows flagged as music that have a non-empty title. Other loaders add their own
     * conditions after it with AND.
     */
    static final String MUSIC = "is_music=1 AND title != ''";

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongsForCursor(makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                MUSIC, null, PreferencesUtils.getInstance(context).getSongSortOrder()));
    }

    /**
     * With no matching row the result is the empty Song, so callers test id == -1 rather than
     * null. getSongFromPath below behaves the same for an unknown path.
     */
    public static Song getSongForID(Context context, long id) {
        return getSongForCursor(makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                "_id=?", new String[]{String.valueOf(id)}, null));
    }

    public static Song getSongFromPath(String path, Context context) {
        return getSongForCursor(makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                "_data=?", new String[]{path}, null));
    }

    /**
     * The songs whose files lie directly in the folder, in the order the library added them.
     */
    public static ArrayList<Song> getSongListInFolder(Context context, String folderPath) {
        // LIKE also matches files in subfolders, and any "_" in the folder name matches any
        // character. For example, /a/b gives /a/b/x.mp3 and /a/b/c/y.mp3. The parent check below
        // keeps only files directly in the folder.
        ArrayList<Song> songs = getSongsForCursor(makeSongCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id",
                "_data LIKE ?", new String[]{folderPath + "/%"}, null));
        ArrayList<Song> inFolder = new ArrayList<>();
        for (Song song : songs) {
            if (folderPath.equals(new File(song.location).getParent())) {
                inFolder.add(song);
            }
        }
        return inFolder;
    }

    /**
     * idColumn is "_id" for the media table and "audio_id" for genre and playlist members.
     */
    static Cursor makeSongCursor(Context context, Uri uri, String idColumn, String selection, String[] selectionArgs, String sortOrder) {
        // The positions here are the indices getSongsForCursor reads: 0 is the id, 7 is the file
        // path. Both places must change together.
        String[] projection = {idColumn, "album_id", "artist_id", "title", "artist", "album", "duration", "_data"};
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    static ArrayList<Song> getSongsForCursor(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // A null cursor, from a failed query, or an empty one gives an empty list. The cursor is
        // closed here, so callers must not use it afterwards.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7)));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return songs;
    }

    private static Song getSongForCursor(Cursor cursor) {
        ArrayList<Song> songs = getSongsForCursor(cursor);
        return songs.isEmpty() ? new Song() : songs.get(0);
    }
}

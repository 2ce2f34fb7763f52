/*
 * Runs a query for the genre table in the device's external audio media store, sorted by name, and
 * turns each row into a Genre. makeGenreCursor builds the query, getGenreForCursor walks and
 * closes it, and getAllGenres chains the two with no filter.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.models.Genre;

public class GenreLoader {

    private static final List<Genre> genreLib = new ArrayList<>();

    public static List<Genre> getGenreForCursor(Cursor cursor) {
        ArrayList<Genre> genres = new ArrayList<>();

        // A null or empty cursor gives an empty list. Column 0 is the name and column 1 the id,
        // matching the projection order in makeGenreCursor.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                int id=cursor.getInt(1);
                Genre genre = new Genre(name, id);
                genres.add(genre);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not use it after passing it in.
        if (cursor != null)
            cursor.close();
        return genres;
    }

    public static List<Genre> getAllGenres(Context context){
        Cursor cursor = makeGenreCursor(context, null, null);
        return getGenreForCursor(cursor);
    }

    /**
     * Passing null selection and args returns every genre row.
     */
    public static Cursor makeGenreCursor(Context context, String selection, String[] selectionArgs) {
        final String[] projection = new String[]{"name","_id"};
        String sortOrder = "name";

        return context.getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
    }
}

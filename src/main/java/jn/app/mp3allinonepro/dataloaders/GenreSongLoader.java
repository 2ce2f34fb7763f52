/*
 * Reads a genre's member table, whose audio_id column becomes each Song's id. Only rows passing
 * SongLoader.MUSIC are kept, sorted by title key.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;

import jn.app.mp3allinonepro.models.Song;

public class GenreSongLoader {
    /**
     * The songs of the genre with this id.
     */
    public static ArrayList<Song> getSongsForGenre(Context context, int genreId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                "audio_id", SongLoader.MUSIC, null, "title_key"));
    }
}

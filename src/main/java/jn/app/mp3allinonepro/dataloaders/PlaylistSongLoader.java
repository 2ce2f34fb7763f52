/*
 * Reads a playlist's member table, whose audio_id becomes the Song id. No MUSIC filter is passed,
 * so every member row becomes a Song.
 */
package jn.app.mp3allinonepro.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import jn.app.mp3allinonepro.models.Song;

public class PlaylistSongLoader {
    /**
     * The playlist's songs in play order, as an ArrayList.
     */
    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                "audio_id", null, null, MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER));
    }
}

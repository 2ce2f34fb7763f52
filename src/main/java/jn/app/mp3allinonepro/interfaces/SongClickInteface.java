/*
 * Callback for a tapped song row, given the song and its position.
 */
package jn.app.mp3allinonepro.interfaces;

import jn.app.mp3allinonepro.models.Song;

public interface SongClickInteface {
    void onSongListitemClicked(Song s, int pos);
}

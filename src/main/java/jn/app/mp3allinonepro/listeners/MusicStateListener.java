/*
 * Listener told to reload data, or that the playlist or metadata changed.
 */
package jn.app.mp3allinonepro.listeners;

public interface MusicStateListener {

    public void restartLoader();

    public void onPlaylistChanged();

    public void onMetaChanged();
}

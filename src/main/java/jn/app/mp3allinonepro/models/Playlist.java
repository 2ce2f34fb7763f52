/*
 * Immutable playlist record with id, name and song count; the default constructor fills fields
 * with -1 or an empty string.
 */
package jn.app.mp3allinonepro.models;

public class Playlist {
    public final long id;
    public final String name;
    public final int songCount;

    public Playlist() {
        this.id = -1L;
        this.name = "";
        this.songCount = -1;
    }

    public Playlist(long _id, String _name, int _songCount) {
        this.id = _id;
        this.name = _name;
        this.songCount = _songCount;
    }

}

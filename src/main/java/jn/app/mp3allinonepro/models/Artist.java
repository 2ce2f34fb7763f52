/*
 * Immutable artist record with id, name, and song and album counts.
 */
package jn.app.mp3allinonepro.models;

public class Artist {
    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;

    public Artist() {
        this.id = -1L;
        this.name = "";
        this.songCount = -1;
        this.albumCount=-1;
       }

    /**
     * The album count comes before the song count here, the reverse of the field order.
     */
    public Artist(long _id, String _name, int _albumCount, int _songCount) {
        this.id = _id;
        this.name = _name;
        this.songCount = _songCount;
        this.albumCount=_albumCount;
    }

}

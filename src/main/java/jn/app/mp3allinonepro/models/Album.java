/*
 * Immutable album record holding ids, title, artist name, song count and year.
 */
package jn.app.mp3allinonepro.models;

public class Album {
    public final long id;
    public final String title;
    public final String artistName;
    public final long artistId;
    public final int songCount;
    public final int year;


    /**
     * The default constructor fills every field with -1 or an empty string to mark an album with
     * no real data.
     */
    public Album() {
        this.id = -1L;
        this.title = "";
        this.artistName = "";
        this.artistId=-1L;
        this.songCount = -1;
        this.year=-1;
    }

    /**
     * The artist id comes after the artist name here, so arguments must be passed in that order.
     */
    public Album(long _id, String _title, String _artistname,long _artistId, int _songCount, int _year) {
        this.id = _id;
        this.title = _title;
        this.artistName = _artistname;
        this.artistId=_artistId;
        this.songCount = _songCount;
        this.year=_year;
    }
}

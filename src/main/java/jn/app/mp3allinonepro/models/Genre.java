/*
 * Immutable genre record pairing a genre name with its media store id.
 */
package jn.app.mp3allinonepro.models;

public class Genre {
    public final String genrename;
    public final int genreId;



    public Genre() {
        this.genrename = "";
        this.genreId = -1;
    }

    public Genre(String _name, int _genreId) {
        this.genrename = _name;
        this.genreId = _genreId;
    }

}

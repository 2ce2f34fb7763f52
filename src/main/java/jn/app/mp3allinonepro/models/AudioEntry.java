/*
 * Mutable audio item whose identity depends only on its id.
 */
package jn.app.mp3allinonepro.models;

public class AudioEntry   {
    public long id;
    public String artist;
    public String title;
    public String album;
    public String year;
    public String mime;
    public long duration;
    public String size;
    public String fileUrl;
    public String fileName;
    public boolean isPlaying;



    /**
     * Hashing only the id keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    /**
     * Two entries with the same id are equal even when their titles or other fields differ.
     */
    @Override
    public boolean equals(Object that) {
        return that == this || ((that instanceof AudioEntry) && ((AudioEntry) that).id == id);
    }



}

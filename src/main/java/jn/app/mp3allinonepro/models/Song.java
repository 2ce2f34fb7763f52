package jn.app.mp3allinonepro.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of the media library; duration is in milliseconds and location is the file path.
 * Parcelable so that it can travel in intents and bundles.
 */
public class Song implements Parcelable {
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    public final int duration;
    public final String location;

    /**
     * Empty strings and -1 for ids and duration mark a song with no real values, like Album().
     */
    public Song() {
        this(-1, -1, -1, "", "", "", -1, "");
    }

    public Song(long _id, long _albumId, long _artistId, String _title, String _artistName, String _albumName, int _duration, String _location) {
        this.id = _id;
        this.albumId = _albumId;
        this.artistId = _artistId;
        this.title = _title;
        this.artistName = _artistName;
        this.albumName = _albumName;
        this.duration = _duration;
        this.location = _location;
    }

    protected Song(Parcel in) {
        this(in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeInt(duration);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}

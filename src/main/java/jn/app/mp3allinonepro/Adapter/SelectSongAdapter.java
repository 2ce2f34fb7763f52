package jn.app.mp3allinonepro.Adapter;

import android.support.v7.app.AppCompatActivity;

import java.util.List;

import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;

/**
 * The song rows of SonglistAdapter to pick songs from: a tap goes to the SongClickInteface given
 * to setOnItemClickEvent, with the song and its row, instead of playing.
 */
public class SelectSongAdapter extends SonglistAdapter {

    private SongClickInteface clickEvent;

    public SelectSongAdapter(AppCompatActivity context, List<Song> songs) {
        super(context, songs, false);
    }

    public void setOnItemClickEvent(SongClickInteface clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onSongClicked(int position) {
        if (clickEvent != null) {
            clickEvent.onSongListitemClicked(songList.get(position), position);
        }
    }
}

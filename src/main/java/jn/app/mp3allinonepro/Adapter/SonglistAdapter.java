/*
 * Binds Song models to rows of title and artist. A title turns the accent colour when its id
 * matches the player's current song, and black otherwise. A tap goes through the holder to the
 * overridable onSongClicked, which here turns the whole list into an id array and asks MusicPlayer
 * to play it from the tapped index. SelectSongAdapter overrides that hook to report the pick
 * instead of playing.
 */
package jn.app.mp3allinonepro.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

/**
 * Rows of title and artist; the playing song's title is tinted. A tap plays the whole list from
 * that row. For a playlist's screen the adapter also knows the playlist's id and name.
 */
public class SonglistAdapter extends RecyclerView.Adapter<SonglistAdapter.ItemHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final AppCompatActivity mContext;
    /**
     * Protected so subclasses can look up the tapped song by position in their own click hook; it
     * is held by reference, not copied.
     */
    protected final List<Song> songList;
    private final boolean isPlaylist;
    /**
     * Stays -1 until setPlaylistId is called.
     */
    private long playlistId = -1;
    private String playlistName;

    public SonglistAdapter(AppCompatActivity context, List<Song> songs, boolean isPlaylist) {
        this.mContext = context;
        this.songList = songs;
        this.isPlaylist = isPlaylist;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Song song = songList.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artistName);
        // The colour is chosen only when a row is bound, so after a track change the highlight
        // moves only once the list is notified. With no bound service, getCurrentAudioId answers
        // -1.
        holder.title.setTextColor(mContext.getResources().getColor(
                MusicPlayer.getCurrentAudioId() == song.id ? R.color.colorAccent : R.color.black));
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The title's first character labels the fast-scroll bubble.
        return songList.get(position).title.substring(0, 1);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title, artist;

        ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_title);
            artist = (TextView) itemView.findViewById(R.id.song_artist);
            Constant.setFont(title, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
            Constant.setFont(artist, "HelveticaNeue Light.ttf");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The hook, not the holder, decides what a tap means, so subclasses change the
            // behaviour by overriding onSongClicked.
            onSongClicked(getAdapterPosition());
        }
    }

    /**
     * Plays the whole list from the tapped row.
     */
    protected void onSongClicked(int position) {
        // The ids keep list order, so array index equals row position: tapping row 3 of 10 plays
        // ids[3], and all ten become the queue.
        long[] ids = new long[songList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songList.get(i).id;
        }
        // MusicPlayer.playAll does nothing for an empty array or while the service is unbound.
        MusicPlayer.playAll(mContext, ids, position);
    }
}

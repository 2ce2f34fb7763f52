/*
 * Binds a list of Playlist models to RecyclerView rows that show each playlist's name and song
 * count, and gives the fast scroller the first letter of the name as its section label. The list
 * is held by reference and replaced whole through updateDataSet, which redraws every row. A row
 * tap reads the playlist at the holder's current adapter position and starts PlaylistInfoActivity
 * with that playlist's id and name as extras.
 */
package jn.app.mp3allinonepro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jn.app.mp3allinonepro.PlaylistInfoActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.models.Playlist;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

/**
 * Rows of playlist name and song count; a tap opens the playlist's songs.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final Context mContext;
    /**
     * Not copied: binding, counting and taps all read the caller's list, so any change made to it
     * only shows after a notify call.
     */
    private List<Playlist> playlists;

    public PlaylistAdapter(Context context, List<Playlist> playlists) {
        this.mContext = context;
        this.playlists = playlists;
    }

    /**
     * notifyDataSetChanged redraws every row, because nothing here tells the old list from the new
     * one item by item.
     */
    public void updateDataSet(List<Playlist> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.playlist_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.name);
        // The number is joined straight to the songs string with no separator added here, so any
        // space between them must come from the string resource.
        holder.count.setText(playlist.songCount + mContext.getResources().getString(R.string.songs));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The name's first character labels the fast-scroll bubble; for example, "Workout" gives
        // "W".
        return playlists.get(position).name.substring(0, 1);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name, count;

        ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.playlist_name);
            count = (TextView) itemView.findViewById(R.id.playlist_song_count);
            Constant.setFont(name, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
            Constant.setFont(count, "HelveticaNeue Light.ttf");
            // The holder is its own click listener, and as an inner class it reads the adapter's
            // current list when tapped.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at tap time rather than the one it had
            // when bound, so the id matches what the user sees.
            Playlist playlist = playlists.get(getAdapterPosition());
            Intent intent = new Intent(mContext, PlaylistInfoActivity.class);
            intent.putExtra(PlaylistInfoActivity.PLAYLIST_EXTRA_ID, playlist.id);
            intent.putExtra(PlaylistInfoActivity.PLAYLIST_EXTRA_NAME, playlist.name);
            mContext.startActivity(intent);
        }
    }
}

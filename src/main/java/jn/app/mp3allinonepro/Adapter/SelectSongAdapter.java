package jn.app.mp3allinonepro.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

/**
 * Rows of title and artist to pick songs from; a tap goes to the SongClickInteface given to
 * setOnItemClickEvent, with the song and its row.
 */
public class SelectSongAdapter extends RecyclerView.Adapter<SelectSongAdapter.ItemHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final Context mContext;
    private final List<Song> songList;
    private SongClickInteface clickEvent;

    public SelectSongAdapter(Context context, List<Song> songs) {
        this.mContext = context;
        this.songList = songs;
    }

    public void setOnItemClickEvent(SongClickInteface clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.song_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.title.setText(songList.get(position).title);
        holder.artist.setText(songList.get(position).artistName);
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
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
            if (clickEvent != null) {
                clickEvent.onSongListitemClicked(songList.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}

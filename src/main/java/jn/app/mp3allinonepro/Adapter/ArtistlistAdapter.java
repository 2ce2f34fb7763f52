/*
 * Binds a list of artists to RecyclerView rows showing the name and an album-and-song count line.
 * A row tap opens ArtistInfoActivity for that artist. The row's menu icon builds a popup from
 * queue_options_artist whose two handled choices queue all the artist's songs to play next or pass
 * them to the add-to-playlist dialog. The artist list supplied by the caller is shared by binding,
 * clicks and the fast-scroll section labels.
 */
package jn.app.mp3allinonepro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.ArtistInfoActivity;
import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.ArtistSongLoader;
import jn.app.mp3allinonepro.dialog.AddPlaylistDialog;
import jn.app.mp3allinonepro.models.Artist;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class ArtistlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter{

    private AppCompatActivity mContext;
    private ArrayList<Artist> artistArrayList;

    public ArtistlistAdapter(AppCompatActivity context, List<Artist> allArtists){
        this.mContext = context;
        // The cast requires the caller to pass an ArrayList; another List type throws
        // ClassCastException. The list is held by reference, not copied.
        this.artistArrayList  = (ArrayList<Artist>) allArtists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View listItem= inflater.inflate(R.layout.artist_list_item, parent, false);
        ItemViewholder viewHolder = new ItemViewholder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewholder viewholder = (ItemViewholder) holder;
        final Artist artist =  artistArrayList.get(position);
        viewholder.ArtistName.setText(artist.name);
        // With 3 albums and 40 songs this reads "3" plus the albums string, then "  |   40 " plus
        // the songs string.
        viewholder.noofsongtext.setText(""+artist.albumCount+ mContext.getResources().getString(R.string.albums)+"  |   "+artist.songCount+" "+mContext.getResources().getString(R.string.songs));
        // Re-set on each bind so the captured artist follows the row's current item after
        // recycling.
        viewholder.menuimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(mContext, v, Gravity.END);
                String[] options = mContext.getResources().getStringArray(R.array.queue_options_artist);
                // Item ids equal array indexes, so case 0 and case 1 correspond to the first two
                // entries of queue_options_artist.
                for (int i = 0; i < options.length; i++) {
                    menu.getMenu().add(Menu.NONE, i, i, options[i]);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean handled = true;
                        // The artist's songs are loaded on each menu click, before the switch, so
                        // both options work from the same freshly loaded list.
                        ArrayList<Song> artistSong = ArtistSongLoader.getSongsForArtist(mContext,artist.id);
                        final long[] list = new long[artistSong.size()];
                        for (int i = 0; i < artistSong.size(); i++) {
                            list[i] = artistSong.get(i).id;
                        }
                        switch (menuItem.getItemId()) {
                            case 0:
                                MusicPlayer.playNext(mContext, list, -1, HilioUtils.IdType.NA);
                                break;
                            case 1:
                                // The artist name is used as the dialog fragment's tag.
                                AddPlaylistDialog.newInstance(artistSong).show(mContext.getSupportFragmentManager(),
                                        artist.name);
                                break;
                            default:
                                // Any further menu entry returns false and is left unhandled.
                                handled = false;
                                break;
                        }
                        return handled;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return artistArrayList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Expects a non-empty name; its first character is the fast-scroll section label.
        return artistArrayList.get(position).name.substring(0,1);
    }

    private class ItemViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ArtistImage,menuimage;
        private TextView ArtistName,noofsongtext;

        public ItemViewholder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ArtistName = (TextView) itemView.findViewById(R.id.ArtistName);
            ArtistImage = (ImageView) itemView.findViewById(R.id.ArtistImage);
            menuimage = (ImageView) itemView.findViewById(R.id.menuimage);
            noofsongtext = (TextView) itemView.findViewById(R.id.noofsongtext);

            Constant.setFont(ArtistName,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
            Constant.setFont(noofsongtext,"HelveticaNeue Light.ttf");
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ArtistInfoActivity.class);
            // The position is read when the row is tapped, so the id and name match the row's
            // current item.
            intent.putExtra("artist_id",artistArrayList.get(getAdapterPosition()).id);
            intent.putExtra("artist_name",artistArrayList.get(getAdapterPosition()).name);
            mContext.startActivity(intent);
        }
    }

}

/*
 * Binds a list of albums to RecyclerView rows, each showing the title, a song-count-and-artist
 * line and album art loaded through Glide. A row tap opens AlbumInfoActivity for that album. The
 * row's menu icon opens a popup whose choices queue the album's songs to play next, open the
 * artist's page, or offer the songs to the add-to-playlist dialog. Rows, clicks and fast-scroll
 * section labels all index the same list passed in by the caller.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.AlbumInfoActivity;
import jn.app.mp3allinonepro.ArtistInfoActivity;
import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.AlbumSongLoader;
import jn.app.mp3allinonepro.dialog.AddPlaylistDialog;
import jn.app.mp3allinonepro.models.Album;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class AlbumtlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private AppCompatActivity mContext;
    private ArrayList<Album> albumArrayList;

    public AlbumtlistAdapter(AppCompatActivity context, List<Album> allAlbums){
        // The activity is kept rather than a plain Context because option 2 of the popup needs its
        // support fragment manager to show the dialog.
        this.mContext = context;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here. The list is held by reference, not copied.
        this.albumArrayList  = (ArrayList<Album>)allAlbums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of album_list_item are resolved.
        View listItem= inflater.inflate(R.layout.album_list_item, parent, false);
        ItemViewholder viewHolder = new ItemViewholder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewholder viewholder = (ItemViewholder) holder;
        final Album album =  albumArrayList.get(position);
        // With songCount 12 and artistName "Band", this reads "12" followed by the songs string
        // resource, then "  |  Band".
        viewholder.albumImageartist.setText(""+album.songCount+ mContext.getResources().getString(R.string.songs)+"  |  "+album.artistName);
        viewholder.albumImageName.setText(album.title);

        // The art URI is derived from the album id; if loading fails the default image is shown
        // instead, and dontAnimate skips the transition when a recycled row receives new art.
        Glide.with(mContext)
                .load(HilioUtils.
                        getAlbumArtUri(album.id).toString())
                .error(R.drawable.ic_default_image)
                .dontAnimate()
                .into(viewholder.albumImage);

        // The listener is set again on every bind, so the captured album always matches the item
        // currently shown in a recycled row.
        viewholder.menuimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(mContext, v, Gravity.END);
                String[] options = mContext.getResources().getStringArray(R.array.queue_options_album);
                // Each entry's item id and order equal its array index, so the switch cases below
                // follow the order of entries in queue_options_album: the third entry gets id 2.
                for (int i = 0; i < options.length; i++) {
                    menu.getMenu().add(Menu.NONE, i, i, options[i]);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean handled = true;
                        // Songs are queried on every menu click, before the choice is examined;
                        // the id array is used only by option 0 and the song list only by option
                        // 2.
                        ArrayList<Song> albumSongs = AlbumSongLoader.getSongsForAlbum(mContext,album.id);
                        final long[] list = new long[albumSongs.size()];
                        for (int i = 0; i < albumSongs.size(); i++) {
                            list[i] = albumSongs.get(i).id;
                        }
                        switch (menuItem.getItemId()) {
                            case 0:
                                // Passes every song id of the album, in loader order, to be played
                                // next.
                                MusicPlayer.playNext(mContext, list, -1, HilioUtils.IdType.NA);
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, ArtistInfoActivity.class);
                                intent.putExtra("artist_id", album.artistId);
                                intent.putExtra("artist_name", album.artistName);
                                mContext.startActivity(intent);
                                break;
                            case 2:
                                // The album title is used as the dialog fragment's tag.
                                AddPlaylistDialog.newInstance(albumSongs).show(mContext.getSupportFragmentManager(),
                                        album.title);
                                break;
                            default:
                                // Returning false for any id other than 0, 1 or 2 leaves the click
                                // unconsumed.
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
        return albumArrayList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Expects a non-empty title; its first character becomes the fast-scroll bubble label.
        return albumArrayList.get(position).title.substring(0,1);
    }

    private class ItemViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView albumImage,menuimage;
        private TextView albumImageName,albumImageartist;

        public ItemViewholder(View itemView) {
            super(itemView);
            // The holder itself handles taps on the whole row, separately from the menu icon's
            // listener set during binding.
            itemView.setOnClickListener(this);

            albumImage = (ImageView) itemView.findViewById(R.id.albumImage);
            albumImageartist = (TextView) itemView.findViewById(R.id.albumImageartist);
            menuimage = (ImageView) itemView.findViewById(R.id.menuimage);
            albumImageName = (TextView) itemView.findViewById(R.id.albumImageName);

            Constant.setFont(albumImageName,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
            Constant.setFont(albumImageartist,"HelveticaNeue Light.ttf");
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AlbumInfoActivity.class);
            // getAdapterPosition is read at click time, so the album sent matches the row's
            // current position rather than the one it had when bound.
            intent.putExtra("album_id",albumArrayList.get(getAdapterPosition()).id);
            intent.putExtra("album_name",albumArrayList.get(getAdapterPosition()).title);
            mContext.startActivity(intent);
        }
    }

}

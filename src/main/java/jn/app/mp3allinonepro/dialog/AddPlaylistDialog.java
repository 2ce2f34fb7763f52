/*
 * Shows a list whose entry 0 creates a playlist and whose following entries are the existing
 * playlists, in PlaylistLoader's order. The songs travel in the fragment's arguments under "songs"
 * through newInstance. That way onCreateDialog can read them again when the dialog is rebuilt.
 */
package jn.app.mp3allinonepro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.PlaylistLoader;
import jn.app.mp3allinonepro.models.Playlist;
import jn.app.mp3allinonepro.models.Song;

/**
 * Lists the playlists under a first entry that creates a new one; choosing a playlist adds the
 * songs to it, choosing the first opens CreatePlaylistDialog with the songs.
 */
public class AddPlaylistDialog extends DialogFragment {

    public static AddPlaylistDialog newInstance(ArrayList<Song> songs) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The playlists are loaded when the dialog is built. Each one's song count is also
        // queried, so this runs one member query per playlist.
        final List<Playlist> playlists = PlaylistLoader.getPlaylists(getActivity(), false);
        final ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
        ArrayList<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.create_new_playlist));
        for (Playlist playlist : playlists) {
            names.add(playlist.name);
        }
        return new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.add_to_playlist))
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Names hold one more entry than playlists, so an index of which - 1
                        // selects the playlist. For example, which 2 selects playlists.get(1), the
                        // second playlist shown.
                        if (which == 0) {
                            // The new dialog is shown through the activity's fragment manager, and
                            // this one is dismissed on either choice.
                            CreatePlaylistDialog.newInstance(songs).show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
                        } else {
                            MusicPlayer.addToPlaylist(getActivity(), songs, playlists.get(which - 1).id);
                        }
                        dialog.dismiss();
                    }
                }).build();
    }
}

/*
 * Dialog that asks for a playlist name, creates the playlist through MusicPlayer and then adds any
 * songs stored in its arguments. Both factory methods put the songs in the fragment's argument
 * Bundle under "songs", and onInput reads them back from there. When creation succeeds and the
 * parent fragment is a PlaylistFragment, that fragment's list is refreshed with the new id.
 */
package jn.app.mp3allinonepro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import jn.app.mp3allinonepro.Fragment.PlaylistFragment;
import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.models.Song;

public class CreatePlaylistDialog extends DialogFragment {
    /**
     * Wraps a single song in a one-item list so both factories share the same argument layout.
     */
    public static CreatePlaylistDialog newInstance(Song song) {
        ArrayList<Song> list = new ArrayList<>();
        list.add(song);
        return newInstance(list);
    }

    /**
     * Songs go in the argument Bundle rather than a field because Android restores fragment
     * arguments when it recreates the fragment.
     */
    public static CreatePlaylistDialog newInstance(ArrayList<Song> songList) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("songs", songList);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .positiveText(getResources().getString(R.string.create))
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeText(getResources().getString(R.string.delete_cancel_button))
                .negativeColor(getResources().getColor(R.color.colorPrimary))
                .input(getResources().getString(R.string.enter_playlist_name), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The key must match the one written in newInstance, or songs comes back
                        // null and the playlist is created empty.
                        ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
                        long playistId = MusicPlayer.createPlaylist(getActivity(), input.toString());
                        // A result of -1 is treated as failure and only triggers the error toast.
                        if (playistId != -1L) {
                            // The "created" toast appears only for an empty playlist; with songs,
                            // addToPlaylist runs instead.
                            if (songs == null || songs.size() == 0) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.created_playlist), Toast.LENGTH_SHORT).show();
                            } else {
                                MusicPlayer.addToPlaylist(getActivity(), songs, playistId);
                            }

                            if (getParentFragment() instanceof PlaylistFragment) {
                                PlaylistFragment.updatePlaylists(playistId);
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_create_pl_list), Toast.LENGTH_SHORT).show();
                        }

                    }
                }).build();
    }


}

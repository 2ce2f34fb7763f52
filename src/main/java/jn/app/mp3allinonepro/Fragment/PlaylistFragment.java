/*
 * Lists playlists from PlaylistLoader in a fast-scroll RecyclerView, and a floating button opens
 * CreatePlaylistDialog to add one. The loaded list, its count, the adapter and a Context are
 * static. This lets the static updatePlaylists reload and push new data into the adapter from
 * outside the fragment. That call depends on onCreateView having stored the context and on the
 * load task having created the adapter first.
 */
package jn.app.mp3allinonepro.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jn.app.mp3allinonepro.Adapter.PlaylistAdapter;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.PlaylistLoader;
import jn.app.mp3allinonepro.dialog.CreatePlaylistDialog;
import jn.app.mp3allinonepro.models.Playlist;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class PlaylistFragment extends Fragment{
    private FastScrollRecyclerView list;
    /**
     * Static and shared by every instance, so the latest load overwrites it for all of them.
     */
    private static PlaylistAdapter playlistAdapter;
    private static ArrayList<Playlist> playlistArrayList;
    static int playlistcount;
    private FloatingActionButton AddPlayListfab;
    /**
     * Stored in onCreateView so the static updatePlaylists has a context to query with.
     */
    public static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        list = (FastScrollRecyclerView) view.findViewById(R.id.list);
        context = getActivity();
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        AddPlayListfab = (FloatingActionButton) view.findViewById(R.id.AddPlayListfab);
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        // Uses the thread pool instead of the default serial executor, so the load does not queue
        // behind other AsyncTasks.
        new loadPlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AddPlayListfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePlaylistDialog  createPlaylistDialog = CreatePlaylistDialog.newInstance(new Song());
                // Shown through the child fragment manager, so the dialog is tied to this fragment
                // rather than directly to the activity.
                createPlaylistDialog.show(getChildFragmentManager(), "CREATE_PLAYLIST");
            }
        });

        return view;
    }

    private class loadPlaylist extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            playlistArrayList = (ArrayList<Playlist>) PlaylistLoader.getPlaylists(getActivity(), false);
            playlistcount = playlistArrayList.size();
            // The adapter is built on the background thread, but it is only attached to the
            // RecyclerView in onPostExecute on the main thread.
            playlistAdapter = new PlaylistAdapter(getActivity(), playlistArrayList);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            list.setAdapter(playlistAdapter);
        }
    }

    public static void updatePlaylists(long playlistId) {
        // Reloads on the calling thread using the stored context, then hands the new list to the
        // existing adapter through updateDataSet instead of creating a new adapter.
        playlistArrayList = (ArrayList<Playlist>) PlaylistLoader.getPlaylists(context, false);
        playlistcount = playlistArrayList.size();
        playlistAdapter.updateDataSet(playlistArrayList);
    }
}

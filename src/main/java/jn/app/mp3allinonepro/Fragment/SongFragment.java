/*
 * Shows all songs from SongLoader.getAllSongs in a fast-scroll list and adds an options menu for
 * choosing the sort order. A menu choice stores a sort string through PreferencesUtils and then
 * reruns the load task, which builds a new SonglistAdapter. The task takes no sort argument, so
 * the stored preference is the only link between the menu and the reload. As a music state
 * listener, the fragment redraws the current adapter's rows when metadata changes.
 */
package jn.app.mp3allinonepro.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.BaseActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.listeners.MusicStateListener;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.PreferencesUtils;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class SongFragment extends Fragment implements MusicStateListener {
    private FastScrollRecyclerView list;
    /**
     * Replaced with a new adapter on every load, including each re-sort.
     */
    private SonglistAdapter songlistAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, container, false);


        list = (FastScrollRecyclerView) view.findViewById(R.id.list);
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        // The first load and reloads from the menu all use execute() and therefore the serial
        // executor, so a re-sort chosen during the first load is applied after it.
        new loadSongs().execute("");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the sort items to the host's menu; selections come back through
        // onOptionsItemSelected.
        inflater.inflate(R.menu.song_sort_by, menu);

    }

    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {
        if (songlistAdapter != null)
            songlistAdapter.notifyDataSetChanged();
    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            // The activity is read once, so a detach during the load cannot hand on null.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                // The song query and the adapter are both built on the background thread; the
                // RecyclerView is only touched in onPostExecute.
                songlistAdapter = new SonglistAdapter(activity, SongLoader.getAllSongs(activity), false);
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Setting a new adapter discards the old rows, so after a re-sort the list shows the
            // freshly queried order from the top.
            list.setAdapter(songlistAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sort_by_az:
                // Each stored value has the form of an SQL ORDER BY clause over MediaStore audio
                // columns; for example, "title_key DESC" reverses the A–Z order.
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("title_key");
                reloadAdapter();
                return true;
            case R.id.menu_sort_by_za:
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("title_key DESC");
                reloadAdapter();
                return true;
            case R.id.menu_sort_by_year:
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("year DESC");
                reloadAdapter();
                return true;
            case R.id.menu_sort_by_duration:
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("duration DESC");
                reloadAdapter();
                return true;
            case R.id.menu_sort_by_artist:
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("artist");
                reloadAdapter();
                return true;
            case R.id.menu_sort_by_album:
                PreferencesUtils.getInstance(getActivity()).setSongSortOrder("album");
                reloadAdapter();
                return true;
        }
        // Items that are not sort choices fall through to the default Fragment handling.
        return super.onOptionsItemSelected(item);
    }

    private void reloadAdapter() {
        // Each call starts a full reload with a new adapter, even when the chosen order is
        // unchanged.
        new loadSongs().execute("");

    }
}

/*
 * Shows the songs of one playlist, whose id and name come from the launching intent's extras.
 * onCreate configures the toolbar and a fast-scroll list, then starts two AsyncTasks.
 * loadUserCreatedPlaylist reads the playlist's songs in the background, drops songs whose title
 * has already appeared, and builds the adapter. onPostExecute then attaches that adapter to the
 * list. Metadata changes redraw the list once the adapter exists.
 */
package jn.app.mp3allinonepro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.PlaylistSongLoader;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class PlaylistInfoActivity extends BaseActivity {

    /**
     * The extra keys are artist_name and artist_id even though they carry the playlist's name and
     * id; callers must use these exact strings.
     */
    public static final String PLAYLIST_EXTRA_NAME = "artist_name";
    public static final String PLAYLIST_EXTRA_ID = "artist_id";
    private Toolbar toolbar;
    private long PLAYLIST_ID;
    private String PLAYLIST_NAME;
    private FastScrollRecyclerView list;
    private SonglistAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_info);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Requires the launching intent to have extras; without them getExtras() returns null and
        // this line throws.
        PLAYLIST_ID = getIntent().getExtras().getLong(PLAYLIST_EXTRA_ID);
        PLAYLIST_NAME = getIntent().getExtras().getString(PLAYLIST_EXTRA_NAME);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(PLAYLIST_NAME);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        list = (FastScrollRecyclerView) findViewById(R.id.list);
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(this));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        new initQuickControls().execute();
        new loadUserCreatedPlaylist().execute();


    }

    /**
     * The adapter is assigned on the background thread, so this can run before loading ends; the
     * null check skips the redraw until it is ready.
     */
    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();

    }

    private class loadUserCreatedPlaylist extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Song> playlistsongs = PlaylistSongLoader.getSongsInPlaylist(PlaylistInfoActivity.this, PLAYLIST_ID);
            Set<String> appears = new HashSet<>();
            // HashSet.add returns false for a title it already holds, so only the first song of
            // each title is kept: titles A, B, A, C become A, B, C.
            for (Iterator<Song> iter = playlistsongs.iterator(); iter.hasNext(); ) {
                if (!appears.add(iter.next().title))
                    iter.remove();
            }
            // The cast requires the loader to return an ArrayList, or a ClassCastException is
            // thrown here. The adapter is built off the UI thread, but it only reaches the list in
            // onPostExecute.
            mAdapter = new SonglistAdapter(PlaylistInfoActivity.this,(ArrayList<Song>) playlistsongs,true);
            mAdapter.setPlaylistId(PLAYLIST_ID);
            mAdapter.setPlaylistName(PLAYLIST_NAME);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, which is why the adapter is attached
            // here and not in the background step.
            list.setAdapter(mAdapter);
        }

        @Override
        protected void onPreExecute() {}

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Shows the songs of one artist, using the artist id and name from the launching intent's extras.
 * onCreate sets the toolbar title and up navigation and styles the fast-scroll list. It then
 * starts a background task that loads the artist's songs into a new adapter and attaches that
 * adapter once loading finishes. Metadata changes refresh the list only after the adapter has been
 * created.
 */
package jn.app.mp3allinonepro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.ArtistSongLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class ArtistInfoActivity extends BaseActivity {

    private FastScrollRecyclerView list;
    private SonglistAdapter songlistAdapter = null;
    private Toolbar toolbar;
    /**
     * Read from the intent in onCreate before loadSongs starts, because the worker thread uses
     * this id for the query.
     */
    private long ARTIST_ID;
    private String ARTIST_NAME;
    public static final String ARTIST_EXTRA_ID = "artist_id";
    public static final  String ARTIST_EXTRA_NAME = "artist_name";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_info);
        //toolbar design
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // The extras Bundle must be present. A missing ARTIST_EXTRA_ID yields 0 from getLong, so
        // the query would look for artist 0.
        ARTIST_ID = getIntent().getExtras().getLong(ARTIST_EXTRA_ID);
        ARTIST_NAME = getIntent().getExtras().getString(ARTIST_EXTRA_NAME);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(ARTIST_NAME);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        list = (FastScrollRecyclerView) findViewById(R.id.list);
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(this));
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(verticalLayoutManager);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        new initQuickControls().execute();
        // The argument is unused; doInBackground ignores params.
        new loadSongs().execute("");


    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        // The adapter stays null until the background load finishes, so an early metadata change
        // is skipped rather than dereferencing null.
        if (songlistAdapter != null) {
            songlistAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up/home closes this screen instead of launching a parent activity.
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The song query runs in doInBackground off the main thread. onPostExecute, which runs on the
     * UI thread, hands the result to the RecyclerView.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            // The third constructor argument is the same false value AlbumInfoActivity passes.
            songlistAdapter = new SonglistAdapter(ArtistInfoActivity.this, ArtistSongLoader.getSongsForArtist(ArtistInfoActivity.this, ARTIST_ID), false);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Attaching happens on the UI thread, because views may not be changed from
            // doInBackground.
            list.setAdapter(songlistAdapter);
        }
    }
}

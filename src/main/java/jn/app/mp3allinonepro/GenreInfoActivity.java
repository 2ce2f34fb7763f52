/*
 * Lists the songs belonging to one genre, identified by an integer id from the launching intent.
 * onCreate sets the toolbar title to the genre name, configures the fast-scroll list, then runs
 * initQuickControls and loadSongs. loadSongs fetches the songs through
 * GenreSongLoader.getSongsForGenre on a background thread and attaches the adapter when done.
 * onMetaChanged redraws the rows once that adapter exists.
 */
package jn.app.mp3allinonepro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.GenreSongLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class GenreInfoActivity extends BaseActivity {


    /**
     * Keys callers use to pass the genre id and name; the sending intent must use these exact
     * string values for the lookups below to find anything.
     */
    public static final String GENRE_EXTRA_ID = "artist_id";
    public static final String GENRE_EXTRA_NAME = "artist_name";
    private FastScrollRecyclerView list;
    private SonglistAdapter songlistAdapter;
    private int GENRE_ID;
    private String GENRE_NAME;
    private Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Bundle.getInt returns 0 when the id is absent, so a caller that omits it makes the
        // loader query with id 0 rather than failing here. getExtras() itself must be non-null.
        GENRE_ID = getIntent().getExtras().getInt(GENRE_EXTRA_ID);
        GENRE_NAME = getIntent().getExtras().getString(GENRE_EXTRA_NAME);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(GENRE_NAME);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        list = (FastScrollRecyclerView) findViewById(R.id.list);
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(this));
        // A vertical LinearLayoutManager stacks one song per row from top to bottom, which the
        // fast-scroll thumb and popup act on.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        (new initQuickControls()).execute();
        (new loadSongs()).execute("");
    }


    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        // A metadata change can arrive before loadSongs has built the adapter, so the refresh is
        // skipped until it exists.
        if (songlistAdapter != null) {
            songlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The up arrow only finishes this screen; unhandled items fall through to the base
            // class.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Runs the genre query off the main thread and builds the adapter there; the string parameter
     * and returned value are not read by either step.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            songlistAdapter = new SonglistAdapter(GenreInfoActivity.this, GenreSongLoader.getSongsForGenre(GenreInfoActivity.this, GENRE_ID), false);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground returns, so the list receives the ready
            // adapter in one step.
            list.setAdapter(songlistAdapter);
        }
    }


}

/*
 * Shows the songs found under one folder in a fast-scroll list. onCreate reads the folder name and
 * path from the launching intent, titles the toolbar with the name, styles the list, then starts
 * initQuickControls and the loadSongs task. loadSongs builds a SonglistAdapter from
 * SongLoader.getSongListInFolder on a background thread and attaches it on the main thread. After
 * that, onMetaChanged can refresh the rows.
 */
package jn.app.mp3allinonepro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class FolderInfoDetailActivity extends BaseActivity {


    /**
     * Intent extra keys a caller must set. Bundle.getString returns null for an absent key, so a
     * missing name leaves the title null and a missing path passes null to the loader.
     */
    public static final String FOLDER_EXTRA_NAME = "folder_name";
    public static final String FOLDER_EXTRA_PATH = "folder_path";
    private FastScrollRecyclerView list;
    private SonglistAdapter songlistAdapter;
    private String FOLDER_PATH, FOLDER_NAME;
    private Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getExtras() is null when the intent carries no extras, so this screen must always be
        // started with its extras set.
        FOLDER_PATH = getIntent().getExtras().getString(FOLDER_EXTRA_PATH);
        FOLDER_NAME = getIntent().getExtras().getString(FOLDER_EXTRA_NAME);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(FOLDER_NAME);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        list = (FastScrollRecyclerView) findViewById(R.id.list);
        list.setPopupTextColor(getResources().getColor(R.color.listdivider));
        // Decorations draw in the order they are added, so the divider is painted after the
        // background decoration.
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(this));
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
        // loadSongs may still be running when a metadata change arrives, so the null check skips
        // the refresh until the adapter exists.
        if (songlistAdapter != null) {
            songlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this screen; every other item goes to the
            // base class, whose answer is returned.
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
     * doInBackground queries the folder and wraps the result in an adapter off the main thread.
     * onPostExecute then runs on the main thread and hands the adapter to the list. The string
     * argument and result only satisfy the AsyncTask signature.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            songlistAdapter = new SonglistAdapter(FolderInfoDetailActivity.this, SongLoader.getSongListInFolder(FolderInfoDetailActivity.this, FOLDER_PATH), false);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Attaching here rather than in doInBackground keeps the view change on the main
            // thread.
            list.setAdapter(songlistAdapter);
        }
    }


}

/*
 * Shows the songs of one album, using the album id and name passed in the launching intent.
 * onCreate titles the toolbar, loads the album art into the square backdrop and configures the
 * fast-scroll list. It then starts a background task that queries the album's songs and builds the
 * adapter off the main thread. The adapter is attached to the list only when that task finishes,
 * and onMetaChanged redraws the rows once the adapter exists.
 */
package jn.app.mp3allinonepro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.AlbumSongLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;
import jn.app.mp3allinonepro.view.SquareImageViewH;

public class AlbumInfoActivity extends BaseActivity {

    private FastScrollRecyclerView list;
    private SonglistAdapter songlistAdapter = null;
    private Toolbar toolbar;
    /**
     * Holds the value read from the launching intent in onCreate. The background loader reads it
     * later, so it must be set before loadSongs runs.
     */
    private long ALBUM_ID;
    private String ALBUM_NAME;
    public static final String ALBUM_EXTRA_ID = "album_id";
    public static final  String ALBUM_EXTRA_NAME = "album_name";
    private SquareImageViewH backdrop;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_info);
        //toolbar design
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // getExtras() must not be null, so this activity has to be started with its extras. If
        // ALBUM_EXTRA_ID is absent, getLong returns 0 and the query runs for album 0.
        ALBUM_ID = getIntent().getExtras().getLong(ALBUM_EXTRA_ID);
        ALBUM_NAME = getIntent().getExtras().getString(ALBUM_EXTRA_NAME);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(ALBUM_NAME);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        backdrop = (SquareImageViewH) findViewById(R.id.backdrop);
        // Glide loads the art URI for this album id without a fade-in. If the load fails, for
        // example because the album has no artwork, it shows ic_default_image instead.
        Glide.with(this).load(HilioUtils.getAlbumArtUri(ALBUM_ID).toString()).dontAnimate().error(R.drawable.ic_default_image).into(backdrop);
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
        // The empty-string argument is passed through to doInBackground, which ignores its params.
        new loadSongs().execute("");

    }



    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        // onMetaChanged can arrive before loadSongs has built the adapter, so the null check skips
        // the refresh until the list has data.
        if (songlistAdapter != null) {
            songlistAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up/home arrow simply finishes this screen, returning to whichever activity is
            // below it in the back stack.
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
     * Runs the song query on a worker thread in doInBackground, then attaches the adapter on the
     * UI thread in onPostExecute. The returned "Executed" string carries no information.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            // The field is assigned on the worker thread. It is touched by the UI only after
            // onPostExecute, apart from the null-guarded refresh in onMetaChanged.
            songlistAdapter = new SonglistAdapter(AlbumInfoActivity.this, AlbumSongLoader.getSongsForAlbum(AlbumInfoActivity.this, ALBUM_ID), false);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Setting the adapter must happen here on the UI thread, because RecyclerView may not
            // be changed from doInBackground.
            list.setAdapter(songlistAdapter);
        }
    }
}

/*
 * Builds a song search screen whose list is rebuilt from the whole media library on every submit
 * and every change of the typed text. The "Extra" intent extra picks the adapter. In tag-editor
 * mode, SelectSongAdapter reports taps to onSongListitemClicked, which returns the song and
 * closes. Otherwise a SonglistAdapter is used with its click flag set to false. The layout manager
 * is set in onCreate, before the menu's query listener can call search.
 */
package jn.app.mp3allinonepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jn.app.mp3allinonepro.Adapter.SelectSongAdapter;
import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;

/**
 * Finds songs whose title, artist or album contains the typed text; a tap plays the song. Started
 * with the extra "Extra" = "Tageditor", a tap hands the song back as "Song" with RESULT_OK instead.
 */
public class SearchActivity extends BaseActivity implements SongClickInteface {

    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // Opening the search field as soon as the menu is built lets typing start without first
        // tapping the icon.
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return true;
    }

    /**
     * The text is trimmed and lowercased, and each field is lowercased before the contains test.
     * For example, " Beat " becomes "beat" and matches a title "Heartbeat". Empty or blank text
     * skips the library query and leaves an empty list, which clears earlier results. Every call
     * loads all songs again through SongLoader.getAllSongs.
     */
    public void search(String query) {
        String text = query.trim().toLowerCase();
        ArrayList<Song> results = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Song song : SongLoader.getAllSongs(this)) {
                if (song.title.toLowerCase().contains(text) || song.artistName.toLowerCase().contains(text) || song.albumName.toLowerCase().contains(text)) {
                    results.add(song);
                }
            }
        }
        // A new adapter replaces the old one on each search instead of updating it, so every
        // change of the text redraws the whole list.
        if ("Tageditor".equals(getIntent().getStringExtra("Extra"))) {
            SelectSongAdapter adapter = new SelectSongAdapter(this, results);
            adapter.setOnItemClickEvent(this);
            list.setAdapter(adapter);
        } else {
            list.setAdapter(new SonglistAdapter(this, results, false));
        }
    }

    @Override
    public void onSongListitemClicked(Song song, int position) {
        // The Song is Parcelable, so it can travel in the result intent under "Song".
        setResult(RESULT_OK, new Intent().putExtra("Song", song));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

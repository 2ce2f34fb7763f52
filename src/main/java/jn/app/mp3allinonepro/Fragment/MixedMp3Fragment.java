/*
 * Shows, in a vertical list, the songs SongLoader returns for MyApplication.MIXED_AUDIO_PATH. The
 * songs are loaded on a background AsyncTask, which then either attaches a SonglistAdapter or
 * swaps the list for the no-data text. On attach the fragment registers itself with its
 * MyCreationActivity, and it forwards menu clicks to that activity, so the host must be a
 * MyCreationActivity. It also registers as the BaseActivity's music state listener, so metadata
 * changes redraw the existing rows without reloading.
 */
package jn.app.mp3allinonepro.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.BaseActivity;
import jn.app.mp3allinonepro.MyApplication;
import jn.app.mp3allinonepro.MyCreationActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.Menuclick;
import jn.app.mp3allinonepro.listeners.MusicStateListener;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;

public class MixedMp3Fragment extends Fragment implements  Menuclick, MusicStateListener {
    public static final int ID = 4000;

    private SharedPreferences preferences;

    private RecyclerView list;
    private SonglistAdapter songlistAdapter;
    /**
     * Host activity used to forward menu clicks; it is set in onAttach or through setinstance.
     */
    private MyCreationActivity activity;
    private TextView nodata;
/**
 * Filled by doInBackground and read in onPostExecute on the main thread; AsyncTask orders those
 * two calls, so no extra locking is used.
 */
ArrayList<Song> song_list;

    public void setinstance(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (MyCreationActivity) activity;
        register(this.activity);
    }

    /**
     * Registers this fragment with the host; TrimmedMp3Fragment registers as the trimmed tab.
     */
    protected void register(MyCreationActivity activity) {
        activity.setinstancefragment3(this);
    }

    /**
     * The folder whose songs are listed; TrimmedMp3Fragment lists the trimmed songs' folder.
     */
    protected String folder() {
        return MyApplication.MIXED_AUDIO_PATH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.list, container, false);
        preferences = getActivity().getSharedPreferences("userPref", Context.MODE_PRIVATE);
        int padding = (int) getActivity().getResources().getDimension(R.dimen.global_padding);
        // Only the sides are padded; top and bottom stay 0 so the list reaches the vertical edges.
        layout.setPadding(padding, 0, padding, 0);

        list = (RecyclerView) layout.findViewById(R.id.list);
        nodata = (TextView) layout.findViewById(R.id.no_data_text);
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(mLayoutManager);


        // The layout manager and decorations are set before the load starts, so the adapter can be
        // attached as soon as the task finishes.
        new loadSongs().execute("");
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
        return layout;
    }

    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {
        // No adapter exists until a non-empty load finishes, so earlier metadata changes are
        // ignored.
        if (songlistAdapter != null)
            songlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickOnmenu(String type) {
        activity.clickOnmenu(type);

    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            if (getActivity() != null) {
                song_list = SongLoader.getSongListInFolder(activity, folder());

            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result, or none when the fragment was detached during the load, hides the
            // RecyclerView and shows the no-data text; no adapter is created, so onMetaChanged
            // stays a no-op in that case.
            if (song_list != null && song_list.size() > 0) {
                songlistAdapter = new SonglistAdapter((AppCompatActivity) getActivity(), song_list, false);
                list.setAdapter(songlistAdapter);
            } else {
                list.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }
}

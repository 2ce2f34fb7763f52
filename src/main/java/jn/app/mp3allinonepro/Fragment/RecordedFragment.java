/*
 * Shows the songs SongLoader returns for MyApplication.RECORDER_AUDIO_PATH in reversed order. They
 * are loaded on a background AsyncTask, which then shows either the list or the no-data text. Like
 * the mixed-audio fragment, it registers with its MyCreationActivity on attach and forwards menu
 * clicks there, but it does not listen for music state changes. The adapter is held in a static
 * field, so the most recently created one is shared across instances.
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
import java.util.Collections;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.MyApplication;
import jn.app.mp3allinonepro.MyCreationActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.Menuclick;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;

public class RecordedFragment extends Fragment implements Menuclick {
    public static final int ID = 4000;

    private SharedPreferences preferences;

    /**
     * Static, so a later instance's load replaces the adapter seen by all instances.
     */
    private static SonglistAdapter songlistAdapter;
    private RecyclerView list;
    private MyCreationActivity activity;
    private TextView nodata;
    ArrayList<Song> song_list;

    public void setinstance(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MyCreationActivity; otherwise this cast fails during attach.
        this.activity = (MyCreationActivity) activity;
        // Registers through setinstancefragment4, while the mixed-audio fragment uses
        // setinstancefragment3.
        this.activity.setinstancefragment4(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.list, container, false);
        preferences = getActivity().getSharedPreferences("userPref", Context.MODE_PRIVATE);
        int padding = (int) getActivity().getResources().getDimension(R.dimen.global_padding);
        layout.setPadding(padding, 0, padding, 0);

        list = (RecyclerView) layout.findViewById(R.id.list);
        nodata = (TextView) layout.findViewById(R.id.no_data_text);
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(mLayoutManager);

        // Started after the layout manager is set, so onPostExecute can attach the adapter
        // directly.
        new loadSongs().execute("");
        return layout;
    }

    public static void refresh() {

    }

    @Override
    public void clickOnmenu(String type) {
        // Menu handling is left entirely to the host activity stored in onAttach.
        activity.clickOnmenu(type);

    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            if (getActivity() != null) {
                // The guard checks getActivity(), but the loader is given the activity field set
                // in onAttach.
                song_list = SongLoader.getSongListInFolder(activity, MyApplication.RECORDER_AUDIO_PATH);
                // Reverses the loader's order in place, so the last entry is shown first; for
                // example, [a, b, c] is displayed as c, b, a.
                Collections.reverse(song_list);

            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty folder, or no load when the fragment was detached, creates no adapter; it
            // hides the list and shows the no-data text instead.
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

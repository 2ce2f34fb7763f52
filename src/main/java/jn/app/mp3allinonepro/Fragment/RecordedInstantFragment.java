/*
 * Lists the songs SongLoader returns for MyApplication.RECORDER_AUDIO_PATH in reversed order.
 * Unlike RecordedFragment, it keeps the RecyclerView, the no-data text, the adapter and a Context
 * in static fields, so the static refresh can replace the shown list from elsewhere. onCreateView
 * fills these statics and starts the background load, so refresh should only be called after a
 * view exists. It always acts on the most recently created view. As a music state listener, it
 * redraws rows on metadata changes and keeps the list visible while an adapter exists.
 */
package jn.app.mp3allinonepro.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import jn.app.mp3allinonepro.Adapter.SonglistAdapter;
import jn.app.mp3allinonepro.BaseActivity;
import jn.app.mp3allinonepro.MyApplication;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.Menuclick;
import jn.app.mp3allinonepro.listeners.MusicStateListener;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;

public class RecordedInstantFragment extends Fragment implements Menuclick, MusicStateListener {
    public static final int ID = 5000;
    /**
     * Static and overwritten by each onCreateView; refresh uses it to build adapters without an
     * instance.
     */
    public static Context context;
    private static SonglistAdapter songlistAdapter;
    private SharedPreferences preferences;
    /**
     * Static so refresh can reach the most recently inflated list; an older instance's view is no
     * longer referenced here.
     */
    private static RecyclerView list;
    private static TextView nodata;
    ArrayList<Song> song_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.list, container, false);
        preferences = getActivity().getSharedPreferences("userPref", Context.MODE_PRIVATE);
        int padding = (int) getActivity().getResources().getDimension(R.dimen.global_padding);
        layout.setPadding(padding, 0, padding, 0);
        context = getActivity();
        list = (RecyclerView) layout.findViewById(R.id.list);
        nodata = (TextView) layout.findViewById(R.id.no_data_text);
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
        // Called with no arguments, since doInBackground ignores its parameters.
        new loadSongs().execute();

        return layout;
    }

    @Override
    public void clickOnmenu(String type) {


    }

    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {
        Log.e("======on====", "===========mata changed======" + songlistAdapter);
        // Makes the list visible again when the adapter holds songs, because an earlier refresh
        // may have hidden it behind the no-data text; an empty folder keeps the no-data text.
        if (songlistAdapter != null && songlistAdapter.getItemCount() > 0) {
            list.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            songlistAdapter.notifyDataSetChanged();
        }
    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            if (getActivity() != null) {
                song_list = SongLoader.getSongListInFolder(context,MyApplication.RECORDER_AUDIO_PATH);
                Collections.reverse(song_list);


                // The adapter is created on the background thread even for an empty list;
                // onPostExecute only attaches it when there are songs.
                songlistAdapter = new SonglistAdapter((AppCompatActivity) context, song_list, false);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // With no songs, or none loaded when the fragment was detached, the adapter stays
            // unattached, and onMetaChanged leaves the no-data text shown.
            if (song_list != null && song_list.size() > 0) {
                list.setAdapter(songlistAdapter);
            } else {
                list.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the shown songs with songlist in its given order. A non-empty list gets a fresh
     * adapter bound to the stored context and makes the list visible; an empty list hides the list
     * and shows the no-data text. songlist must be non-null, since its size is read first.
     */
    @SuppressLint("WrongConstant")
    public static void refresh(ArrayList<Song> songlist) {

        Log.e("====refresh====", songlistAdapter + "==========" + songlist.size());
        if (songlist.size() > 0) {
            list.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // The stored context is cast to AppCompatActivity, so the host activity must be one.
            songlistAdapter = new SonglistAdapter((AppCompatActivity) context, songlist, false);
            list.setAdapter(songlistAdapter);
        } else {
            list.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }
}

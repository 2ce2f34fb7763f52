/*
 * Lists the songs found in the merged-audio folder for MyCreationActivity, and shows a no-data
 * message when there are none. onAttach links the fragment and its host in both directions, and
 * clickOnmenu forwards menu clicks back to that host. onCreateView registers the fragment as the
 * BaseActivity music state listener and starts loadSongs. That task reads the folder in the
 * background and builds the adapter on the UI thread, and onMetaChanged later redraws its rows.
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

public class MergedMp3Fragment extends Fragment implements Menuclick, MusicStateListener {


	private SonglistAdapter songlistAdapter;
	private RecyclerView list;
	ArrayList<Song> song_list;
	public static final int ID = 4000;
	private SharedPreferences preferences;
	private TextView nodata;
	/**
	 * Set both by setinstance and by onAttach; whichever runs last wins.
	 */
	private MyCreationActivity activity;

	public void setinstance(MyCreationActivity myCreationActivity) {
		activity = myCreationActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyCreationActivity, otherwise this cast throws ClassCastException
		// during attach.
		this.activity = (MyCreationActivity) activity;
		this.activity.setinstancefragment2(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.list, container, false);
		preferences = getActivity().getSharedPreferences("userPref", Context.MODE_PRIVATE);
		int padding = (int) getActivity().getResources().getDimension(R.dimen.global_padding);
		// Only left and right padding are applied; top and bottom are forced to zero.
		root.setPadding(padding, 0, padding, 0);
		list = (RecyclerView) root.findViewById(R.id.list);

		nodata = (TextView) root.findViewById(R.id.no_data_text);
		list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
		list.addItemDecoration(new DividerDecoration(getActivity()));
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		((BaseActivity) getActivity()).setMusicStateListenerListener(this);
		list.setLayoutManager(llm);
		// Uses AsyncTask's default executor; doInBackground ignores the string argument.
		new loadSongs().execute("");
		return root;
	}


	@Override
	public void restartLoader() {

	}

	@Override
	public void onPlaylistChanged() {

	}

	@Override
	public void onMetaChanged() {
		// Until loadSongs has found at least one song there is no adapter, and a metadata change
		// does nothing.
		if (songlistAdapter != null) {
			songlistAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clickOnmenu(String outPath) {
		// Relies on the activity stored by onAttach or setinstance; calling this before either has
		// run would dereference null.
		activity.clickOnmenu(outPath);
	}

	private class loadSongs extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... strings) {
			if (getActivity() != null) {
				// Reads songs from the folder at MyApplication.MERGED_AUDIO_PATH through the
				// stored activity; when getActivity() is null, song_list keeps its previous value.
				song_list = SongLoader.getSongListInFolder(activity, MyApplication.MERGED_AUDIO_PATH);
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String s) {

			// If the fragment was detached before the first load, song_list is still null here and
			// the no-data text is shown.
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

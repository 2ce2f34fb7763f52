/*
 * Shows all artists in a styled, fast-scrolling vertical list with a sort menu. The sort choices
 * are by name in either direction, by number of tracks and by number of albums. Choosing one saves
 * an order string with PreferencesUtils and reruns loadArtists. That task creates an
 * ArtistlistAdapter from ArtistLoader off the UI thread, keeps it in mAdapter and attaches it to
 * the list in onPostExecute.
 */
package jn.app.mp3allinonepro.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jn.app.mp3allinonepro.Adapter.ArtistlistAdapter;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.ArtistLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.PreferencesUtils;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class ArtistFragment extends Fragment {

	private FastScrollRecyclerView list;
	/**
	 * Shared between loadArtists' background and UI-thread steps; it remains null until a load
	 * runs while the fragment is attached.
	 */
	private ArtistlistAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, container, false);
		list = (FastScrollRecyclerView) view.findViewById(R.id.list);
		list.setPopupTextColor(getResources().getColor(R.color.listdivider));
		list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
		list.addItemDecoration(new DividerDecoration(getActivity()));
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(llm);

		list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
		list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
		// The initial load runs on the thread pool executor, so it is not queued behind other
		// serial AsyncTasks.
		new loadArtists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.artist_sort_by, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the four sort ids handled here; unknown ids fall through to the
		// superclass result.
		boolean actionSelected = false;
		switch (item.getItemId()) {
			case R.id.menu_sort_by_az:
				PreferencesUtils.getInstance(getActivity()).setArtistSortOrder("artist_key");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_za:
				PreferencesUtils.getInstance(getActivity()).setArtistSortOrder("artist_key DESC");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_number_of_songs:
				PreferencesUtils.getInstance(getActivity()).setArtistSortOrder("number_of_tracks DESC");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_number_of_albums:
				PreferencesUtils.getInstance(getActivity()).setArtistSortOrder("number_of_albums DESC");
				reloadAdapter();
				actionSelected = true;
				break;

			default:
				actionSelected = super.onOptionsItemSelected(item);
				break;
		}

		return actionSelected;

	}

	private void reloadAdapter() {
		// Sort reloads go through execute on the default executor; the empty string parameter is
		// not read.
		new loadArtists().execute("");
	}

	private class loadArtists extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... strings) {
			AppCompatActivity activity = (AppCompatActivity) getActivity();
			if (activity != null) {
				// A null activity skips the build, so onPostExecute re-applies the previous
				// adapter, or null if none was ever made.
				mAdapter = new ArtistlistAdapter(activity, ArtistLoader.getAllArtists(activity));
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String s) {

			list.setAdapter(mAdapter);
		}
	}

}

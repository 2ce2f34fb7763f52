/*
 * Shows the device's albums in a fast-scrolling vertical list and lets the user re-sort them from
 * the options menu. onCreateView styles the list and starts a loadAlbums task. Each sort item
 * stores a new order string through PreferencesUtils and then starts another loadAlbums task. The
 * task builds an AlbumtlistAdapter from AlbumLoader on a background thread and hands it to the
 * list on the UI thread through the shared albumtlistAdapter field.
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

import jn.app.mp3allinonepro.Adapter.AlbumtlistAdapter;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.AlbumLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.PreferencesUtils;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class AlbumFragment extends Fragment {

	private FastScrollRecyclerView list;
	/**
	 * Written by loadAlbums on a worker thread and read in onPostExecute on the UI thread; holds
	 * the last adapter built, or null before the first successful load.
	 */
	private AlbumtlistAdapter albumtlistAdapter;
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

		// The first load uses the thread pool executor, so it can run alongside other AsyncTasks
		// instead of waiting in the default serial queue.
		new loadAlbums().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment's options menu callbacks below are not invoked, and the
		// sort menu never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.album_sort_by, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled sort items store their order string, reload and return true; any other id
		// returns whatever the superclass returns.
		boolean actionSelected = false;
		switch (item.getItemId()) {
			case R.id.menu_sort_by_az:
				PreferencesUtils.getInstance(getActivity()).setAlbumSortOrder("album_key");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_za:
				PreferencesUtils.getInstance(getActivity()).setAlbumSortOrder("album_key DESC");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_year:
				PreferencesUtils.getInstance(getActivity()).setAlbumSortOrder("minyear DESC");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_artist:
				PreferencesUtils.getInstance(getActivity()).setAlbumSortOrder("artist");
				reloadAdapter();
				actionSelected = true;
				break;
			case R.id.menu_sort_by_number_of_songs:
				PreferencesUtils.getInstance(getActivity()).setAlbumSortOrder("numsongs DESC");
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
		// Unlike the first load, this uses plain execute, which runs on AsyncTask's default
		// executor; doInBackground ignores the empty string argument.
		new loadAlbums().execute("");
	}


	private class loadAlbums extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... strings) {
			AppCompatActivity activity = (AppCompatActivity) getActivity();
			if (activity != null) {
				// If the fragment is detached, no adapter is built and albumtlistAdapter keeps its
				// previous value, which onPostExecute then sets on the list again.
				albumtlistAdapter = new AlbumtlistAdapter(activity, AlbumLoader.getAllAlbums(activity));
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String s) {

			list.setAdapter(albumtlistAdapter);
		}
	}

}

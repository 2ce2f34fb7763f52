/*
 * Lists all genres in a styled, fast-scrolling vertical list. When the view is created, a
 * loadGenres task builds a GenreAdapter from GenreLoader on a worker thread. The task then sets
 * that adapter on the list on the UI thread; this fragment has no sort menu and no reload path.
 */
package jn.app.mp3allinonepro.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jn.app.mp3allinonepro.Adapter.GenreAdapter;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.GenreLoader;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class GeneresFragment extends Fragment {

	private FastScrollRecyclerView list;
	/**
	 * Assigned in doInBackground and read in onPostExecute; it stays null if the fragment was
	 * detached during the load.
	 */
	private GenreAdapter mAdapter;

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
		// Runs on the thread pool executor rather than the default serial queue.
		new loadGenres().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	private class loadGenres extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... strings) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				// With no attached activity no adapter is created, and onPostExecute sets whatever
				// mAdapter already holds, possibly null.
				mAdapter = new GenreAdapter(activity, GenreLoader.getAllGenres(activity));
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String s) {

			list.setAdapter(mAdapter);
		}
	}
}

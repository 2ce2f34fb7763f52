/*
 * Builds the list of folders that contain audio files. It does this by reading every entry of the
 * external MediaStore audio table synchronously inside onCreateView. For each path with one of six
 * accepted extensions, it records the parent folder under its last path segment. The resulting map
 * is then passed to a FolderListAdapter before the view is returned.
 */
package jn.app.mp3allinonepro.Fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.HashMap;

import jn.app.mp3allinonepro.Adapter.FolderListAdapter;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class FolderFragment extends Fragment {

	private FastScrollRecyclerView list;

	// folder name -> full folder path
	HashMap<String, String> map = new HashMap<>();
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
		ContentResolver musicResolver = getActivity().getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Null projection, selection and sort order request all columns of all rows in the
		// provider's default order.
		Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
		// An empty or null cursor skips the scan, so the adapter receives the map with no new
		// entries.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			int pathColumn = musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
			do {

				String thisPath = musicCursor.getString(pathColumn);
				if (thisPath != null && !thisPath.isEmpty()) {
					// The extension match is case-sensitive, so a path ending in .MP3 is skipped.
					if (thisPath.endsWith(".mp3") || thisPath.endsWith(".mp4")
							|| thisPath.endsWith(".m4a") || thisPath.endsWith(".aac")
							|| thisPath.endsWith(".ogg") || thisPath.endsWith(".wav")) {
						File newfile = new File(thisPath);
						String newpath = newfile.getParent();

						// Example: /storage/Music/Rock/a.mp3 has parent /storage/Music/Rock and
						// key Rock; a second folder also named Rock replaces that entry, so one
						// path is kept per folder name.
						String path = newpath.substring(newpath.lastIndexOf("/") + 1);
						map.put(path, newpath);
					}
				}
			}while (musicCursor.moveToNext());
		}
		if (musicCursor != null) {
			musicCursor.close();
		}
		// The map is an instance field that is never cleared, so a recreated view keeps entries
		// from earlier scans alongside new ones.
		list.setAdapter(new FolderListAdapter(getActivity(), map));
		return view;
	}
}

/*
 * Drives a compact now-playing bar from the static MusicPlayer state. onCreateView binds the
 * title, artist, album art and play button, applies fonts, and registers the fragment with
 * BaseActivity as a music state listener. onResume and onMetaChanged both call onUpdate, which
 * copies the current track into those views. Taps on the play and skip buttons control playback,
 * and a tap on the bar opens NowPlayingActivity, each only when a track name is present.
 */
package jn.app.mp3allinonepro.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import jn.app.mp3allinonepro.BaseActivity;
import jn.app.mp3allinonepro.MusicPlayer;
import jn.app.mp3allinonepro.NowPlayingActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.listeners.MusicStateListener;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;

public class MiniplayerFragment extends Fragment implements View.OnClickListener, MusicStateListener {
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	private TextView songTextView;
	private TextView artistTextView;
	private ImageView playButton;
	private ImageView albumimage;
	private RelativeLayout mainplayerlayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_miniplayer, container, false);
		((BaseActivity) getActivity()).setMusicStateListenerListener(this);
		songTextView = (TextView) view.findViewById(R.id.textNowPlayingTitle);
		artistTextView = (TextView) view.findViewById(R.id.textNowPlayingDetail);
		playButton = (ImageView) view.findViewById(R.id.playButton);
		albumimage = (ImageView) view.findViewById(R.id.album_image);
		mainplayerlayout = (RelativeLayout) view.findViewById(R.id.mainplayerlayout);
		// This one listener serves the bar, the play button and the skip button; onClick tells
		// them apart by view id.
		mainplayerlayout.setOnClickListener(this);
		playButton.setOnClickListener(this);
		view.findViewById(R.id.skipButton).setOnClickListener(this);
		Constant.setFont(songTextView, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
		Constant.setFont(artistTextView, "HelveticaNeue Light.ttf");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes from MusicPlayer so the bar reflects track changes that happened while the
		// fragment was not resumed.
		onUpdate();
	}

	public void onUpdate() {
		// With a null or empty track name nothing is updated, and every view keeps what it last
		// showed.
		if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().isEmpty()) {
			songTextView.setText(MusicPlayer.getTrackName());
			// Art is cached in memory and the image view is cleared before each load;
			// ic_default_image appears if the album art URI cannot be loaded.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnFail(R.drawable.ic_default_image)
					.resetViewBeforeLoading(true)
					.build();
			ImageLoader.getInstance().displayImage(HilioUtils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString(), albumimage, options);

			artistTextView.setText(MusicPlayer.getArtistName());
			// Shows the pause icon while playing and the play icon otherwise, matching the action
			// the next tap on playButton triggers.
			if (MusicPlayer.isPlaying()) {
				playButton.setImageResource(R.drawable.ic_paus_player);
			} else {
				playButton.setImageResource(R.drawable.ic_play_player);
			}
		}
	}

	@Override
	public void restartLoader() {

	}

	@Override
	public void onPlaylistChanged() {

	}

	@Override
	public void onMetaChanged() {
		onUpdate();
	}

	@Override
	public void onClick(View view) {
		// Each case repeats onUpdate's non-empty track name check, so taps before any track is
		// known have no effect; other view ids are ignored.
		switch (view.getId()){
			case R.id.playButton:
				if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().isEmpty()) {
					MusicPlayer.playOrPause();
				}
				break;
			case R.id.skipButton:
				if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().isEmpty()) {
					MusicPlayer.next();
				}
				break;
			case  R.id.mainplayerlayout:
				if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().isEmpty()) {
					startActivity(new Intent(getActivity(), NowPlayingActivity.class));
				}
				break;
		}
	}
}

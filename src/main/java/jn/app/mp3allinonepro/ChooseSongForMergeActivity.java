/*
 * Lists the device's songs so the user can pick one for merging, with search, a preview player and
 * file actions. Once storage permission is in place (or straight away on versions before
 * Marshmallow), loadEverything fills a fast-scroll list through SelectSongAdapter. A tap comes
 * back through onSongListitemClicked and opens a bottom sheet for that song. Choosing add returns
 * the song to the caller as the "Song" extra with RESULT_OK and closes the activity. Preview
 * playback shares the player, the isPause flag, the seek bar and the onEverySecond runnable across
 * the sheet's handlers, while the search box rebuilds the adapter from matches collected in
 * songResults.
 */
package jn.app.mp3allinonepro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.Adapter.SelectSongAdapter;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class ChooseSongForMergeActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SongClickInteface {
    private SelectSongAdapter adapter;
    private ImageView PlayPauseImageView;
    private SeekBar PreviewSeekbar;
    private MediaPlayer player;
    /**
     * PausePlayer sets this flag and the icon handler clears it on resume. The icon handler reads
     * it to decide between resuming the current player and starting it.
     */
    private boolean isPause;
    private Toolbar toolbar;
    private List<Song> songlist;
    private FastScrollRecyclerView SongListView1;
    /**
     * Holds the current search matches. clearAll empties it before each search, and it is handed
     * to the adapter as the same list object.
     */
    private final List<Song> songResults = new ArrayList<>();
    private SearchView searchView;
    /**
     * This is static so the last search text outlives this instance and is reapplied when the menu
     * is created again. Home and back set it to null so the next visit starts unfiltered.
     */
    private static String lastQuery = null;

    /**
     * Handed to Nammu when permissions are requested. A grant loads the list, and a refusal closes
     * the activity because there is nothing it can show.
     */
    private final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            loadEverything();
        }

        @Override
        public void permissionRefused() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_editor);

        toolbar = (Toolbar) findViewById(R.id.toolbarinmerger);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.choose_song));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        // From Marshmallow on, storage access must be granted at run time. Older versions grant it
        // at install, so the list loads directly.
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }
    }


    private void checkPermissionAndThenLoad() {
        // Write access is needed as well as read because the sheet can delete files. If either
        // permission is missing, both are requested together.
        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadEverything();
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionReadstorageCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets Nammu match it to the pending request and call
        // permissionReadstorageCallback. Without this, neither branch of the callback would ever
        // run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadEverything() {
        SongListView1 = (FastScrollRecyclerView) findViewById(R.id.DialogSongListView);

        // The full list is read once here. Search later reloads songs through SongLoader instead
        // of reusing this list.
        songlist = SongLoader.getAllSongs(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        SongListView1.addItemDecoration(new DividerDecoration(this));
        SongListView1.setLayoutManager(layoutManager);

        SongListView1.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        SongListView1.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));

        SetAdapter(songlist);
    }

    /**
     * A new adapter is built for the given list on every call. This activity is attached again as
     * the click listener so taps still reach onSongListitemClicked.
     */
    public void SetAdapter(List<Song> songResults) {
        adapter = new SelectSongAdapter(this, songResults);
        SongListView1.setAdapter(adapter);
        adapter.setOnItemClickEvent(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * A fresh sheet is built for each tapped song. The play/pause icon and seek bar fields are
     * pointed at this sheet's views, so the shared runnable and player handlers always act on the
     * sheet opened last.
     */
    private void ShowBottomSheet(final Song song) {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheetview, null);
        mBottomSheetDialog.setContentView(sheetView);
        TextView title = (TextView) mBottomSheetDialog.findViewById(R.id.SongNameTextView);
        TextView add = (TextView) mBottomSheetDialog.findViewById(R.id.AddInListTextView);
        TextView playpreview = (TextView) mBottomSheetDialog.findViewById(R.id.PlayPreviewTextView);
        TextView share = (TextView) mBottomSheetDialog.findViewById(R.id.ShareTextView);
        TextView detail = (TextView) mBottomSheetDialog.findViewById(R.id.DetailInfoTextView);
        TextView delete = (TextView) mBottomSheetDialog.findViewById(R.id.DeleteTextView);
        final LinearLayout previewLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.PreViewLayout);

        PlayPauseImageView = (ImageView) mBottomSheetDialog.findViewById(R.id.PlayPauseImageview);
        PreviewSeekbar = (SeekBar) mBottomSheetDialog.findViewById(R.id.SeekBarPreview);

        // The listeners are attached after show. The views already exist because setContentView
        // ran above.
        mBottomSheetDialog.show();
        title.setText(song.title);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Intent intentForResult = new Intent();
                // putExtra accepts a Song only because it is Serializable or Parcelable. The
                // caller receives it only if it started this activity for a result.
                intentForResult.putExtra("Song", song);
                setResult(Activity.RESULT_OK, intentForResult);
                finish();
            }
        });

        if (playpreview != null) {
            playpreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview row toggles. Opening it resets the bar to 0, sets its max to the
                    // song's duration and starts play. Closing it stops the player and the tick.
                    // Progress later comes from getCurrentPosition in milliseconds, so the
                    // duration must be in the same unit for the bar to fill in step.
                    if (previewLayout.getVisibility() == View.GONE) {
                        previewLayout.setVisibility(View.VISIBLE);
                        // Removing before posting keeps at most one pending tick, so opening the
                        // preview repeatedly does not speed up the updates.
                        PreviewSeekbar.removeCallbacks(onEverySecond);
                        PreviewSeekbar.postDelayed(onEverySecond, 1000L);
                        PreviewSeekbar.setProgress(0);
                        PreviewSeekbar.setMax(song.duration);
                        play(song);
                    } else {
                        previewLayout.setVisibility(View.GONE);
                        PreviewSeekbar.removeCallbacks(onEverySecond);
                        if (player != null) {
                            player.stop();
                        }
                    }
                }
            });
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                // The file is shared by its path with a generic audio MIME type, so any app that
                // accepts audio can be offered.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + song.location));
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_sound_file)));
            }
        });

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                showSongInformation(song);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // DeleteFile does the lookup and deletion and triggers the list refresh
                // afterwards.
                DeleteFile(song.location);
            }
        });


        PlayPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. If paused, playback resumes from the same position and
                // the tick restarts. If playing, it pauses and shows the play icon. Otherwise play
                // builds a new player and starts the song over. For example, after a song ends
                // both isPlaying and isPause are false, so a tap replays it from the start.
                if (!isPlayerPause()) {
                    if (!player.isPlaying()) {
                        play(song);
                    } else {
                        PausePlayer();
                        PlayPauseImageView.setImageResource(R.drawable.ic_play_player);
                    }
                } else {
                    player.start();
                    isPause = false;
                    // The tick must be posted again here, because onEverySecond removed itself
                    // while the player was paused.
                    PreviewSeekbar.postDelayed(onEverySecond, 1000L);
                    PlayPauseImageView.setImageResource(R.drawable.ic_paus_player);
                }

            }
        });

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the sheet by any route, including add, share, detail and delete,
                // stops the preview so audio never outlives it. The tick is removed first because
                // it reads the player.
                PreviewSeekbar.removeCallbacks(onEverySecond);
                if (player != null) {
                    player.stop();
                }
            }
        });

        PreviewSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The runnable's own setProgress calls arrive with fromUser
                // false, so they do not feed back into seekTo.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void PausePlayer() {
        isPause = true;
        player.pause();
    }

    private boolean isPlayerPause() {
        return isPause;

    }

    /**
     * Each call releases the old player and swaps in a new one from getMediaplayer. A partial wake
     * lock keeps playback going with the screen off, and prepare runs synchronously on the calling
     * thread. A bad path or unreadable file is only logged, which leaves the player unprepared
     * while the icon already shows pause.
     */
    public void play(Song songModel) {

        if (player != null) {
            player.release();
        }
        player = getMediaplayer();
        PlayPauseImageView.setImageResource(R.drawable.ic_paus_player);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        System.out.println("Now Playing Song  ::" + songModel.title);
        try {
            player.setDataSource(songModel.location);
            player.prepare();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }

    }

    /**
     * Returns a {@link MediaPlayer} with a SubtitleController attached by reflection where available,
     * or a plain {@link MediaPlayer} otherwise
     */
    private MediaPlayer getMediaplayer() {
        MediaPlayer mediaplayer = new MediaPlayer();
        // The reflection is tried only on KitKat and later; earlier versions get the plain player.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
                Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                // The controller is created with this activity as its Context and null for both
                // the time provider and the listener.
                Object subtitleInstance = constructor.newInstance(this, null, null);

                // The private mHandler field is replaced with a Handler created here. The
                // no-argument Handler binds to the calling thread's Looper, so this must run on a
                // thread that has one.
                Field f = cSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    f.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException e) {
                    // If the field cannot be written, the plain player is returned before any
                    // anchor is set. The finally block still restores the accessible flag.
                    return mediaplayer;
                } finally {
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mediaplayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
                // The anchor passed here is null. Any failure in the lookups or invocations above
                // lands in the empty catch, so a player is returned either way.
                setsubtitleanchor.invoke(mediaplayer, subtitleInstance, null);
            } catch (Exception e) {
            }
        }
        return mediaplayer;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path, deletes that row, asks for a
     * rescan, then removes the file from disk. If no row matches, neither the entry nor the file
     * is touched and only a message is printed.
     */
    private void DeleteFile(String locationPath) {

        String[] projection = {MediaStore.Audio.Media._ID,};
        // Match on the file path
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{locationPath};
        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            // Remove the media store entry, then the file itself
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
            callBroadCast();
            File file = new File(locationPath);
            if (file.exists()) {
                file.delete();
            }

        } else {
            System.out.println(" File Not Found In Media Store ");
        }
        // The cursor is closed on both branches.
        c.close();
    }

    /**
     * On Ice Cream Sandwich and later the external storage root is rescanned through
     * MediaScannerConnection, and completion is only logged. Older versions send a media-mounted
     * broadcast instead. In both cases the search is then run again, so the list is read anew from
     * the library.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(
                    this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    }
            );

        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        search(lastQuery == null ? "" : lastQuery);
    }


    private void showSongInformation(Song songModel) {
        Dialog myDialog = new Dialog(this, R.style.NewDialog);
        myDialog.setContentView(R.layout.mp3_detail_layout);
        TextView Title = (TextView) myDialog.findViewById(R.id.TitleDialog);
        TextView SongName = (TextView) myDialog.findViewById(R.id.SongNameTextView);
        TextView SongPath = (TextView) myDialog.findViewById(R.id.SongPathTextView);
        TextView SongType = (TextView) myDialog.findViewById(R.id.SongTypeTextView);
        TextView SongSize = (TextView) myDialog.findViewById(R.id.SongSizeTextView);
        Constant.setFont(Title, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(SongName, "HelveticaNeue Light.ttf");
        Constant.setFont(SongPath, "HelveticaNeue Light.ttf");
        Constant.setFont(SongType, "HelveticaNeue Light.ttf");
        Constant.setFont(SongSize, "HelveticaNeue Light.ttf");
        SongName.setText(getResources().getString(R.string.name) + " :  " + songModel.title);
        // The type is everything after the last '.'. For example, "/music/a.b/song.mp3" gives
        // "mp3", while a path with no '.' gives lastIndexOf -1 and so shows the whole path.
        SongType.setText(getResources().getString(R.string.type) + " :  " + songModel.location.substring(songModel.location.lastIndexOf(".") + 1, songModel.location.length()));
        SongPath.setText(getResources().getString(R.string.path) + " :  " + songModel.location);
        SongSize.setText(getResources().getString(R.string.size) + " :  " + FileSize(songModel.location));

        myDialog.show();
    }


    /**
     * Bytes become whole kilobytes by integer division. From 1024 KB upward, the size is shown in
     * megabytes with two decimals. For example, 2,621,440 bytes is 2560 KB, giving "2.50 Mb"; 900
     * KB stays "900 Kb".
     */
    public String FileSize(String FilePath) {
        String Size;
        long Filesize;
        File f = new File(FilePath);
        Filesize = getFolderSize(f) / 1024;
        if (Filesize >= 1024) {
            Size = String.format("%.2f Mb", Filesize / 1024.0);
        } else {
            Size = Filesize + " Kb";
        }
        return Size;
    }

    /**
     * Size in bytes of a file, or of all files below a directory
     *
     * @return size in bytes
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            // Sizes of all entries below a directory are summed recursively, while a plain file
            // returns its own length.
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Both submitting and every keystroke run search, so the list filters as the user types. A
     * stored lastQuery is set back with submit true, which reruns the search and restores the
     * filtered list; otherwise the box takes focus.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);

                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                search(s);
                return true;
            }
        });

        if (lastQuery != null && !lastQuery.isEmpty()) {
            searchView.setQuery(lastQuery, true);
        } else {
            searchView.requestFocus();
        }

        return true;
    }

    public void search(CharSequence search) {
        // The match string is trimmed and lowercased, while lastQuery keeps the raw text so that
        // restoring it shows exactly what was typed. Input of only whitespace counts as empty and
        // reloads every song.
        final String finalQuery = search.toString().trim().toLowerCase();
        lastQuery = search.toString();
        clearAll();
        if (!finalQuery.isEmpty()) {
            searchSongs(finalQuery);
        } else {
            SetAdapter(SongLoader.getAllSongs(this));
        }

    }

    private void clearAll() {
        songResults.clear();
    }

    /**
     * A song matches when the lowercased query occurs in its lowercased title, artist name or
     * album name. For example, "love" matches the title "Lovely Day". The adapter is rebuilt once
     * the matches are added, so a query that matches nothing shows an empty list.
     */
    private void searchSongs(String finalQuery) {
        for (Song song : SongLoader.getAllSongs(this)) {
            if (song.title.toLowerCase().contains(finalQuery) || song.artistName.toLowerCase().contains(finalQuery) || song.albumName.toLowerCase().contains(finalQuery)) {
                songResults.add(song);
            }
        }
        SetAdapter(songResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home clears lastQuery just as back does, then finishes without setting a result, so
            // the caller receives RESULT_CANCELED.
            case android.R.id.home:
                lastQuery = null;
                finish();
                break;
            case R.id.search:
                // Below API 21 the search item also starts the system search. On newer versions
                // the expanded SearchView handles the query itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    onSearchRequested();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        lastQuery = null;
        super.onBackPressed();
    }

    @Override
    public void onSongListitemClicked(Song song, int position) {
        ShowBottomSheet(song);
    }

    /**
     * Runs once a second while the preview plays, posting itself again and copying the player
     * position into the seek bar. When the player is not playing it removes itself, so pausing or
     * reaching the end stops the ticks until something posts it again.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                PreviewSeekbar.postDelayed(onEverySecond, 1000);
                PreviewSeekbar.setProgress(player.getCurrentPosition());
            } else {
                PreviewSeekbar.removeCallbacks(onEverySecond);
            }
        }
    };


}

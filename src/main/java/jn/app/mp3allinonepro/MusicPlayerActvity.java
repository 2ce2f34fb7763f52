/*
 * Shows the music library as six tabbed pages and, when the activity is launched with a VIEW
 * intent, plays the file it was given. onCreate sets up the toolbar and the tab-title font. On
 * Marshmallow and later it goes through the Nammu storage-permission check first; otherwise it
 * calls loadEverything directly. loadEverything attaches the pager adapter and starts
 * initQuickControls. When the bound service connects, onServiceConnected checks storage permission
 * again and reads the action saved in onCreate. For a VIEW action it posts a task that clears the
 * queue, opens the path resolved by GetPathofSong and toggles playback. If storage permission is
 * refused, onCreate's path finishes the activity, while the service path returns to DashBoard.
 */
package jn.app.mp3allinonepro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import jn.app.mp3allinonepro.Fragment.AlbumFragment;
import jn.app.mp3allinonepro.Fragment.ArtistFragment;
import jn.app.mp3allinonepro.Fragment.FolderFragment;
import jn.app.mp3allinonepro.Fragment.GeneresFragment;
import jn.app.mp3allinonepro.Fragment.PlaylistFragment;
import jn.app.mp3allinonepro.Fragment.SongFragment;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.HilioUtils;

public class MusicPlayerActvity extends BaseActivity{

    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Read only in onServiceConnected and its permission callback; a null or non-VIEW value means
     * no file is opened when the service connects.
     */
    private String action;

    private PagerTabStrip pagerstrip;
    private ViewPagerAdapter adapter;
    public MusicPlayerActvity() {
        super();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_player_actvity);
        // The action is captured once, so onServiceConnected sees the action of the intent that
        // started this activity; a screen recreated from saved state does not open the file again.
        action = savedInstanceState == null ? getIntent().getAction() : null;

        viewPager = (ViewPager) findViewById(R.id.MusicViewPager);
        pagerstrip=(PagerTabStrip)findViewById(R.id.strip);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.mp3_player));
            setSupportActionBar(toolbar);
            if (getSupportActionBar()!=null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        Typeface fontTypeFace = Typeface.createFromAsset(getAssets(),
                "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        // This loop runs once, so it restyles only the TextView children the strip holds at this
        // moment.
        for (int i = 0; i < pagerstrip.getChildCount(); i++) {
            View nextChild = pagerstrip.getChildAt(i);
            if(nextChild instanceof TextView){
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(fontTypeFace);
            }
        }
        // Runtime permissions apply only from Marshmallow; on earlier versions storage access is
        // granted at install, so loading starts at once.
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }
    }

    /**
     * Both read and write must be granted to load directly; if either is missing, both are
     * requested and the outcome goes to permissionReadstorageCallback.
     */
    private void checkPermissionAndThenLoad() {
        if (Nammu.checkPermission("android.permission.READ_EXTERNAL_STORAGE")
                && Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            loadEverything();

        } else
            Nammu.askForPermission(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionReadstorageCallback);
    }
    private final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            loadEverything();
        }

        @Override
        public void permissionRefused() {
            // On refusal the activity closes without having attached the pager adapter.
            finish();
        }
    };
    /**
     * The system's permission result is handed to Nammu, which issued the request through
     * askForPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs only after storage access is settled, so the pager has no adapter and shows no pages
     * until permission is granted.
     */
    private void loadEverything() {
        new initQuickControls().execute();

        adapter= new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);


        //this checks if activity was started by opening a file independent of this App
        if(Nammu.checkPermission("android.permission.READ_EXTERNAL_STORAGE")&& Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
        // Any other action leaves the queue untouched; only a VIEW intent starts playback of the
        // given file.
        if("android.intent.action.VIEW".equals(action)) {
            Handler handler = new Handler();
            // A zero delay still defers the work to a later pass of this thread's message queue,
            // after onServiceConnected has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The queue is cleared first, so the opened file replaces whatever was queued
                    // rather than joining it.
                    MusicPlayer.clearQueue();

                    // The intent data's path is resolved first, so a media store path such as
                    // /external/audio/media/42 is turned into the song's stored file location.
                    MusicPlayer.openFile(GetPathofSong(getIntent().getData().getPath()));
                    MusicPlayer.playOrPause();
                }
            }, 0);
        }}else{
            // Permission is asked again here because a VIEW intent can reach this point without
            // the grant that onCreate's check obtained.
            Nammu.askForPermission(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    // Same steps as the granted branch above: clear the queue, open the resolved
                    // path, toggle playback.
                    if("android.intent.action.VIEW".equals(action)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                MusicPlayer.clearQueue();

                                MusicPlayer.openFile(GetPathofSong(getIntent().getData().getPath()));
                                MusicPlayer.playOrPause();
                            }
                        }, 0);
                    }

                }

                @Override
                public void permissionRefused() {
                    // Refusal here returns to DashBoard instead of only finishing, so the user is
                    // not left without a screen.
                    startActivity(new Intent(MusicPlayerActvity.this,DashBoard.class));
                    finish();
                }
            });
        }
    }

    /**
     * Resolves the playable file path; media store paths containing "/external/"
     * are looked up by their song id.
     * @return the resolved path
     */
    public String GetPathofSong(String path) {

        String returnpath = "";


        final File songFile = new File(path);

        // Uri.fromFile is used only to split off the last path segment, which may be a numeric
        // media id.
        final Uri uri = Uri.fromFile(songFile);


        // Paths containing "/external/" and ending in a number are treated as media store content
        // paths; any other path is played as a file.
        if (songFile.getPath().contains("/external/") && TextUtils.isDigitsOnly(uri.getLastPathSegment())) {

            // Example: for /external/audio/media/42 the last segment is "42", so id is 42 and the
            // result is the location field of the song SongLoader returns for that id.
            final long id = Long.valueOf(uri.getLastPathSegment());
            if (id != -1) {

                returnpath = SongLoader.getSongForID(MusicPlayerActvity.this, id)
                        .location;
            }
        } else {

            // Paths that are not media store ids are returned unchanged and opened as plain files.
            returnpath = path;
        }




        return returnpath;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_musicplayer, menu);
        return true;
    }

    /**
     * Home opens DashBoard and finishes this screen; search opens SearchActivity on top of it;
     * other items fall through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean res = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:

                Intent dashboard=new Intent(MusicPlayerActvity.this, DashBoard.class);
                startActivity(dashboard);
                finish();
                break;
            case R.id.search:

                startActivity(new Intent(this,SearchActivity.class));

                break;

            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Six fixed pages whose titles in tabtitles are index-aligned with the cases in getItem.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        // When extending FragmentPagerAdapter, you must implement both the
        // getItem() and the getCount() methods.
        final int PAGE_COUNT = 6;
        // Tab Titles
        private String tabtitles[] = new String[] {getResources().getString(R.string.song),
                getResources().getString(R.string.artist),
                getResources().getString(R.string.album),
                getResources().getString(R.string.genres),
                getResources().getString(R.string.playlist),
                getResources().getString(R.string.folder)
        };
        Context context;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 5 leave fragment null, but the pager only asks for positions
            // below getCount.
            Fragment fragment = null;
            switch (position) {
                case 0 :
                    fragment = new SongFragment();

                    break;
                case 1 :
                    fragment = new ArtistFragment();

                    break;
                case 2 :
                    fragment = new AlbumFragment();

                    break;
                case 3 :
                    fragment = new GeneresFragment();

                    break;
                case 4 :
                    fragment = new PlaylistFragment();

                    break;
                case 5 :
                    fragment = new FolderFragment();

                    break;
            }
            return fragment;

        }
        // This method returns the title of the tab according to the position.
        @Override
        public CharSequence getPageTitle(int position) {

            // Index order must match getItem: song, artist, album, genres, playlist, folder.
            return tabtitles[position];
        }
    }

}

/*
 * Shows the user's created audio files in four tabs: trimmed, mixed, merged and recorded. onCreate
 * sets up a toolbar whose back button calls onBackPressed. It then loads directly, or on
 * Marshmallow and later only after Nammu confirms storage permission. loadEverything binds the
 * pager, restyles the tab titles, attaches the adapter and starts initQuickControls. The adapter
 * creates each tab's fragment, stores it in the matching activity field and passes the activity to
 * it through setinstance. The setinstancefragment methods let those fields be replaced later.
 */
package jn.app.mp3allinonepro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import jn.app.mp3allinonepro.Fragment.MergedMp3Fragment;
import jn.app.mp3allinonepro.Fragment.MixedMp3Fragment;
import jn.app.mp3allinonepro.Fragment.RecordedFragment;
import jn.app.mp3allinonepro.Fragment.TrimmedMp3Fragment;
import jn.app.mp3allinonepro.interfaces.Menuclick;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.HilioUtils;

public class MyCreationActivity extends BaseActivity implements Menuclick {


    private Toolbar toolbar;
    private ViewPager viewPager;

    private PagerTabStrip pagerstrip;
    private PagerAdapetr adapter;
    /**
     * Each field holds the most recent fragment for its tab, set by the adapter's getItem or by a
     * setinstancefragment method.
     */
    private TrimmedMp3Fragment trimmed;
    private MixedMp3Fragment mixed;
    private RecordedFragment recorded;
    private MergedMp3Fragment merged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_generated_file);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.savefile));
            setSupportActionBar(toolbar);
            // The navigation icon and listener are set after setSupportActionBar, and a tap
            // behaves like the system back key.
            toolbar.setNavigationIcon(R.drawable.ic_backdefault);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }
    }

    /**
     * Both storage permissions must already be granted to load at once; otherwise both are
     * requested, and a refusal finishes the activity.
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
            finish();
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system's permission result is handed to Nammu, which issued the request through
        // askForPermission.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Views are looked up here rather than in onCreate, so viewPager and pagerstrip stay null
     * until storage permission is granted.
     */
    private void loadEverything() {
        viewPager = (ViewPager) findViewById(R.id.MusicViewPager);
        pagerstrip=(PagerTabStrip)findViewById(R.id.strip);
        Typeface fontTypeFace = Typeface.createFromAsset(getAssets(),
                "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        // The loop runs once and restyles only the TextView children the strip holds at this
        // point.
        for (int i = 0; i < pagerstrip.getChildCount(); i++) {
            View nextChild = pagerstrip.getChildAt(i);
            if(nextChild instanceof TextView){
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(fontTypeFace);
            }
        }
        adapter= new PagerAdapetr(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        new initQuickControls().execute();
    }

    @Override
    public void clickOnmenu(String outPath) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Four fixed pages; tabtitles order must stay aligned with the cases in getItem.
     */
    public class PagerAdapetr extends FragmentPagerAdapter {

        // When extending FragmentPagerAdapter, you must implement both the
        // getItem() and the getCount() methods.
        final int PAGE_COUNT = 4;
        // Tab Titles
        private String tabtitles[] = new String[] {getResources().getString(R.string.trimed_song),
                getResources().getString(R.string.mixed_song),
                getResources().getString(R.string.merge_song),
                getResources().getString(R.string.record_song)
        };
        Context context;
        public PagerAdapetr(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
         * that page, so fragments it restores do not pass through here; those can still set the
         * fields through the setinstancefragment methods.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0 :
                    trimmed = new TrimmedMp3Fragment();
                    trimmed.setinstance(MyCreationActivity.this);
                    fragment = trimmed;

                    break;
                case 1 :
                    mixed = new MixedMp3Fragment();
                    mixed.setinstance(MyCreationActivity.this);
                    fragment = mixed;

                    break;
                // Position 2 is the merged tab, matching merge_song at index 2 of tabtitles.
                case 2 :
                    merged = new MergedMp3Fragment();
                    merged.setinstance(MyCreationActivity.this);
                    fragment = merged;

                    break;
                case 3 :
                    recorded = new RecordedFragment();
                    recorded.setinstance(MyCreationActivity.this);
                    fragment = recorded;
                    break;

            }
            return fragment;

        }
        // This method returns the title of the tab according to the position.
        @Override
        public CharSequence getPageTitle(int position) {

            // Order: trimmed, mixed, merged, recorded.
            return tabtitles[position];
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }
    @Override
    public void onResume() {

        super.onResume();
    }

    public void setinstancefragment(TrimmedMp3Fragment fragment) {
        trimmed = fragment;
    }
    /**
     * Numbering does not follow tab order: setinstancefragment2 sets merged and
     * setinstancefragment3 sets mixed.
     */
    public void setinstancefragment2(MergedMp3Fragment fragment) {
        merged = fragment;
    }
    public void setinstancefragment3(MixedMp3Fragment fragment) {
        mixed = fragment;
    }
    public void setinstancefragment4(RecordedFragment fragment) {
        recorded = fragment;
    }
}

/*
 * Shows a two-page recorder screen. onCreate sets up the toolbar and then either loads the pager
 * straight away or, when HilioUtils.isMarshmallow() is true, first checks for storage read,
 * storage write and audio recording permissions. Permission requests go through Nammu with
 * permissionReadstorageCallback, and the platform's answer is handed back to Nammu in
 * onRequestPermissionsResult. A grant leads to loadEverything and a refusal closes the activity.
 * loadEverything styles the tab strip and attaches PagerAdapetr, which builds RecordFragment for
 * page 0 and RecordedInstantFragment for page 1.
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

import jn.app.mp3allinonepro.Fragment.RecordFragment;
import jn.app.mp3allinonepro.Fragment.RecordedInstantFragment;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.HilioUtils;

public class RecoderActivity  extends BaseActivity {
    private  PagerTabStrip pagerstrip;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private PagerAdapetr adapter;
private RecordedInstantFragment recorded;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoder);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.audio_recoder));
            setSupportActionBar(toolbar);
            // The navigation icon calls onBackPressed, so the toolbar arrow and the hardware back
            // key take the same path.
            toolbar.setNavigationIcon(R.drawable.ic_backdefault);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        }
        // On this branch the pager stays empty until the permission check succeeds, either at once
        // or later through the callback.
        if(HilioUtils.isMarshmallow()){
            checkPermissionAndThenLoad();
        }else {
            loadEverything();
        }
    }

    /**
     * Used by the request in checkPermissionAndThenLoad. A grant builds the pager and a refusal
     * finishes the activity, so the screen is never left open without an adapter.
     */
    private final PermissionCallback permissionReadstorageCallback
            = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            loadEverything();
        }

        @Override
        public void permissionRefused() {
            finish();
        }
    };
    private void checkPermissionAndThenLoad(){
        // loadEverything runs here only when all three permissions are already held. Otherwise all
        // three are requested together in one call.
        if(Nammu.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) && Nammu.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && Nammu.checkPermission(android.Manifest.permission.RECORD_AUDIO)){
            loadEverything();
        }else{
            Nammu.askForPermission(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.RECORD_AUDIO}, permissionReadstorageCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This override is where the activity receives the answer to the request made in
        // checkPermissionAndThenLoad. It passes that answer to Nammu, the helper that also holds
        // the callback.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private  void loadEverything(){
        viewPager = (ViewPager)findViewById(R.id.MusicViewPager);
        pagerstrip = (PagerTabStrip) findViewById(R.id.strip);

        Typeface fontTypeFace = Typeface.createFromAsset(getAssets(),
                "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");

        // Only the TextView children already present in the strip at this moment get the typeface.
        // The font asset is loaded once and shared by each of them.
        for(int i = 0; i < pagerstrip.getChildCount(); ++i) {
            View nextChild = pagerstrip.getChildAt(i);
            if(nextChild instanceof TextView){
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(fontTypeFace);
            }
        }

        adapter=new PagerAdapetr(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }
    /**
     * Fixed two-page adapter. Its tab titles are read from resources when the adapter is
     * constructed, so they follow the locale that is active at that time.
     */
    public class PagerAdapetr extends FragmentPagerAdapter{

        final int PAGE_COUNT = 2;
        private String[] tabtitles=new String[]{ getResources().getString(R.string.record),getResources().getString(R.string.record_song)};
        Context context;


        public PagerAdapetr(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new RecordFragment();
                    break;
                case 1:
                    fragment = new RecordedInstantFragment();

                    break;

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // position indexes tabtitles directly, so it must stay between 0 and PAGE_COUNT-1.
            return tabtitles[position];
        }
    }
    /**
     * Stores the given fragment in recorded and replaces any earlier reference.
     */
    public void setinstancefragment2(RecordedInstantFragment fragment) {
        recorded = fragment;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

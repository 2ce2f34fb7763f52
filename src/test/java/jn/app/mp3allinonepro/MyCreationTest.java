/*
 * Robolectric tests that switch MyCreationActivity's view pager between its tabs and check what
 * each tab's list shows. Every test boots its own phone through Phone.boot, in one of three ways:
 * with a folder that does not exist, with no folder plus one MediaStore row, or with no folder and
 * AsyncTask work held back. The tab helper sets the pager's page and idles the main looper. It
 * then looks the page's fragment up by the "android:switcher" tag built from the pager id and the
 * position.
 */
package jn.app.mp3allinonepro;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jn.app.mp3allinonepro.dataloaders.SongLoader;
import phone.Phone;

/** My Creation's tabs on a phone that starts with an empty library. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    private static View tab(MyCreationActivity creations, int position) throws Exception {
        ((ViewPager) creations.findViewById(R.id.MusicViewPager)).setCurrentItem(position);
        // Without idling, the fragment for a newly selected page may not be attached yet, and the
        // tag lookup below would find nothing.
        TestPhone.idle();
        return creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":" + position).getView();
    }

    @Test
    public void anEmptyPhoneHasNoSongsAndEveryTabSaysSo() throws Exception {
        Phone.boot(new File("/no/such/folder"));
        // Checks that the library is empty before the screen opens, so an empty tab points at the
        // screen and not at leftover songs.
        assertEquals(0, SongLoader.getAllSongs(RuntimeEnvironment.getApplication()).size());
        MyCreationActivity creations = TestPhone.start(MyCreationActivity.class);
        // Positions 0 to 3 are the four tabs; the "tab i" message names the one that fails.
        for (int i = 0; i < 4; i++) {
            assertEquals("tab " + i, View.VISIBLE, tab(creations, i).findViewById(R.id.no_data_text).getVisibility());
        }
    }

    @Test
    public void trimmedTabListsTheTrimmedFolder() throws Exception {
        Phone.boot(null);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "cut");
        // The DATA path puts the only song under MyApplication.TRIMMED_AUDIO_PATH, so the trimmed
        // tab (0) lists it and tab 1 stays empty.
        values.put(MediaStore.Audio.Media.DATA, MyApplication.TRIMMED_AUDIO_PATH + "/cut.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        MyCreationActivity creations = TestPhone.start(MyCreationActivity.class);
        // rows lays the list out and reads each row's song_title, so exactly one row titled "cut"
        // must be shown.
        assertEquals(Arrays.asList("cut"), TestPhone.rows((RecyclerView) tab(creations, 0).findViewById(R.id.list), R.id.song_title));
        assertEquals(View.VISIBLE, tab(creations, 1).findViewById(R.id.no_data_text).getVisibility());
    }

    @Test
    public void listsLeftWhileTheyLoadDoNotCrashTheApp() throws Exception {
        Phone.boot(null);
        // The lists' loads wait until the screens are left.
        ArrayList<Runnable> loads = new ArrayList<>();
        // Each AsyncTask's runnable goes into loads instead of running, so no list finishes
        // loading while its screen is alive.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MyCreationActivity> creations = Robolectric.buildActivity(MyCreationActivity.class).setup();
        ((ViewPager) creations.get().findViewById(R.id.MusicViewPager)).setCurrentItem(2);
        ActivityController<RecoderActivity> recorder = Robolectric.buildActivity(RecoderActivity.class).setup();
        // Idling lets the screens post their loads; they only pile up in loads.
        TestPhone.idle();
        // Each screen is finished and taken through pause, stop and destroy before any of its
        // loads has run.
        for (ActivityController<?> screen : Arrays.asList(creations, recorder)) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // The held loads now run after their screens are gone.
        for (Runnable load : loads) {
            load.run();
        }
        // Idling delivers the results the loads posted to the main looper; the test passes as long
        // as nothing throws.
        TestPhone.idle();
    }
}

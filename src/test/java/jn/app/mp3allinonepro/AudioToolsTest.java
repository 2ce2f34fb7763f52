/*
 * Drives the merge, mix, record, preview and chooser screens under Robolectric, starting each
 * activity by hand from the intent the previous screen started. Each test then checks the files
 * written, the media store row, the My Creation tabs and the shared MusicPlayer. Output files are
 * read by stripping their ADTS headers: a merge is expected to equal the songs' PCM joined in pick
 * order, and a mix to equal mixOf of the two. Some tests queue AsyncTask work with
 * ShadowPausedAsyncTask.overrideExecutor, so a back press lands while work is still pending.
 */
package jn.app.mp3allinonepro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import jn.app.mp3allinonepro.models.Song;
import phone.Wav;

/** Merge, mix, record and preview: the audio tools, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the phone state TestPhone.boot sets up.
        TestPhone.boot();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The payload of an AAC stream's ADTS frames, joined. */
    private static byte[] adtsPayload(File file) throws Exception {
        // Assumes the file is a run of whole frames with 7-byte headers; a file not ending on a
        // frame boundary would index past the array.
        byte[] data = Files.readAllBytes(file.toPath());
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; ) {
            // The 13-bit frame length spans three header bytes: the low 2 bits of byte 3, all of
            // byte 4 and the top 3 bits of byte 5. For bytes 0x01, 0x00, 0x20 it is 2048 + 0 + 1 =
            // 2049.
            int length = ((data[i + 3] & 3) << 11) | ((data[i + 4] & 0xff) << 3) | ((data[i + 5] & 0xff) >> 5);
            // The frame length includes the 7-byte header, so 2049 leaves 2042 payload bytes.
            payload.write(data, i + 7, length - 7);
            i += length;
        }
        return payload.toByteArray();
    }

    /** The library's titles of the songs listed by My Creation's tab. */
    private static List<String> myCreationTab(int position) throws Exception {
        // Returns the titles in row order, so callers compare them as an ordered list.
        MyCreationActivity creations = TestPhone.start(MyCreationActivity.class);
        ((ViewPager) creations.findViewById(R.id.MusicViewPager)).setCurrentItem(position);
        // Idling after the page change lets the pager attach the fragment before it is looked up
        // by tag.
        TestPhone.idle();
        // The fragment is found by the tag format FragmentPagerAdapter gives its pages: pager id
        // plus position.
        View tab = creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":" + position).getView();
        return TestPhone.rows((RecyclerView) tab.findViewById(R.id.list), R.id.song_title);
    }

    /** Picks the song of the chooser's row for the merge screen, through the row's sheet. */
    private static void addToMerge(MergeMp3 merge, int row) throws Exception {
        // The add button starts the chooser for a result; that request is replayed by hand,
        // because Robolectric does not start the activity itself.
        merge.findViewById(R.id.AddAudiolayout).performClick();
        Intent request = shadowOf(merge).getNextStartedActivityForResult().intent;
        ChooseSongForMergeActivity chooser = TestPhone.start(ChooseSongForMergeActivity.class, request);
        // getChildAt only sees laid-out rows, so the list goes through TestPhone.layout first.
        TestPhone.layout((RecyclerView) chooser.findViewById(R.id.DialogSongListView)).getChildAt(row).performClick();
        // Tapping the row opens a sheet; its add entry sets the chooser's result.
        ShadowDialog.getLatestDialog().findViewById(R.id.AddInListTextView).performClick();
        // The chooser's result code and intent are handed back to the merge screen, as a real
        // return would do.
        shadowOf(merge).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void mergingTwoSongsMakesOneRingtoneOfBoth() throws Exception {
        MergeMp3 merge = TestPhone.start(MergeMp3.class);
        addToMerge(merge, 0);
        merge.findViewById(R.id.MergeAudioLayout).performClick();
        TestPhone.idle();
        // With a single song, tapping merge only shows the min_songs snackbar and starts nothing.
        TestPhone.snackbarShows(merge, R.string.min_songs);
        TestPhone.idleFor(2500);
        addToMerge(merge, 1);
        // Row 1 picked a second time must be refused with song_already_present.
        addToMerge(merge, 1);
        TestPhone.idle();
        TestPhone.snackbarShows(merge, R.string.song_already_present);
        // Two rows remain, rows 0 and 1, so the duplicate was not added.
        assertEquals(2, ((LinearLayout) merge.findViewById(R.id.Mp3ContentLayout)).getChildCount());

        merge.findViewById(R.id.MergeAudioLayout).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.filename)).setText("both");
        ((Spinner) save.findViewById(R.id.ringtone_type)).setSelection(3);
        // Saving starts MergingNowActivity; the filename "both" and ringtone selection 3 travel in
        // that intent.
        save.findViewById(R.id.save).performClick();
        final MergingNowActivity merging = TestPhone.start(MergingNowActivity.class, shadowOf(merge).getNextStartedActivity());
        // The play button becomes visible only when the merge has finished, which is the wait
        // condition here.
        TestPhone.idleUntil(() -> merging.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);

        File both = new File(MyApplication.MERGED_AUDIO_PATH, "both.mp3");
        assertEquals(both.getPath(), text(merging, R.id.songpathTextView));
        // The screen shows 5 seconds, matching the 5000 ms duration stored in the media store
        // below.
        assertEquals("00:05", text(merging, R.id.songduration));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Each song is expected at 44.1 kHz stereo whatever its source format, joined in pick
        // order.
        joined.write(TestPhone.pcmAt44kStereo("alpha.wav"));   // mono 22.05 kHz
        joined.write(TestPhone.pcmAt44kStereo("bravo.wav"));   // stereo 44.1 kHz
        assertArrayEquals(joined.toByteArray(), adtsPayload(both));
        // The temporary merge folder must be empty once the merge ends.
        assertEquals(0, new File(MyApplication.TEMP_AUDIO_MERGED_PATH).list().length);
        // The row is found by file path; spinner choice 3 must appear as is_ringtone = 1.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"is_ringtone", "duration"}, "_data = ?", new String[]{both.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals(5000, row.getInt(1));
        row.close();

        merging.findViewById(R.id.ShareImageView).performClick();
        // The started intent is a chooser; the send intent it wraps is in EXTRA_INTENT.
        Intent share = shadowOf(merging).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.net.Uri.parse("file:///" + both.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        merging.findViewById(R.id.PlayButton).performClick();
        // The player needs time on the looper to start the track before its name and state are
        // read.
        TestPhone.idleFor(300);
        assertEquals("both", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        // Tab 2 of My Creation lists the merge by its file name.
        assertEquals(java.util.Arrays.asList("both"), myCreationTab(2));
    }

    /** What the merge screen sends to merge Alpha and Bravo into "both", saved as music. */
    private static Intent mergeAlphaAndBravo() {
        // Builds the intent MergingNowActivity reads directly, without the merge screen; the keys
        // and the "sav_as" value 0 must match what the activity expects.
        return new Intent(RuntimeEnvironment.getApplication(), MergingNowActivity.class)
                .putParcelableArrayListExtra("Mergerlist", new java.util.ArrayList<>(java.util.Arrays.asList(TestPhone.song("Alpha"), TestPhone.song("Bravo"))))
                .putExtra("FileName", "both").putExtra("sav_as", 0);
    }

    @Test
    public void backingOutOfAMergeInProgressAsksFirst() throws Exception {
        // The decoding waits, so that the merge is still in progress when the user backs out.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.ArrayList<Runnable>()::add);
        final MergingNowActivity merging = TestPhone.start(MergingNowActivity.class, mergeAlphaAndBravo());
        // Backing out during the merge asks for confirmation before leaving.
        merging.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(merging.getString(R.string.cancel_merge), ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming must lead to DashBoard, and the output file must never be written.
        TestPhone.idleUntil(() -> shadowOf(merging).peekNextStartedActivity() != null);
        assertEquals(DashBoard.class.getName(), shadowOf(merging).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(MyApplication.MERGED_AUDIO_PATH, "both.mp3").exists());
    }

    @Test
    public void storageGrantedInSettingsAfterARefusalStartsTheMerge() throws Exception {
        // With storage denied, MergingNowActivity asks for the permission as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final MergingNowActivity merging = TestPhone.start(MergingNowActivity.class, mergeAlphaAndBravo());
        ShadowActivity.PermissionsRequest request = shadowOf(merging).getLastRequestedPermission();
        // Robolectric does not answer permission requests itself, so the denial is delivered by
        // hand.
        merging.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPhone.idle();
        // After the refusal, the dialog's positive button opens the app's settings page for a
        // result.
        Intent settings = shadowOf(merging).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Permission is granted while away; the settings page returns RESULT_CANCELED, so the
        // merge must start from a fresh permission check, not from the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(merging).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestPhone.idleUntil(() -> merging.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);
        assertTrue(new File(MyApplication.MERGED_AUDIO_PATH, "both.mp3").exists());
    }

    /** The samples of two tracks added together, as the mixer adds them; b is the longer. */
    private static byte[] mixOf(byte[] a, byte[] b) {
        // Precondition: b is at least as long as a and has an even length, because the output and
        // the loop follow b.
        byte[] mix = new byte[b.length];
        for (int i = 0; i < b.length; i += 2) {
            // Low byte unsigned, high byte sign-extended by the shift; bytes 0x10, 0x27 give
            // 0x2710 = 10000.
            int sum = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
            // Past the end of a, the sample of b passes through alone.
            if (i < a.length) {
                sum += (short) ((a[i] & 0xff) | (a[i + 1] << 8));
            }
            // Clamps to the short range: 30000 + 10000 = 40000 becomes 32767.
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            // Written back low byte first; the cast keeps only the low 8 bits of each part.
            mix[i] = (byte) sum;
            mix[i + 1] = (byte) (sum >> 8);
        }
        return mix;
    }

    /** Picks Alpha and Bravo on the mixer screen and saves their mix under the name. */
    private static MixingActivity mix(String name) throws Exception {
        AudioMixer mixer = TestPhone.start(AudioMixer.class);
        RecyclerView list = TestPhone.layout((RecyclerView) mixer.findViewById(R.id.list));
        // Row 0 is the first song in the list and becomes the first pick.
        list.getChildAt(0).performClick();
        // Bravo is picked through the search screen.
        TestPhone.pickThroughSearch(mixer, "bravo");
        // On the mixer screen this button starts the preview activity.
        mixer.findViewById(R.id.MergeAudioLayout).performClick();
        // A phone parcels the intent as it starts the preview; Robolectric keeps the list itself,
        // which the mixer empties right after, so the picks are put back as they were sent.
        Intent intent = shadowOf(mixer).getNextStartedActivity();
        assertEquals(MixerPreviewActivity.class.getName(), intent.getComponent().getClassName());
        intent.putParcelableArrayListExtra("MixerList", new java.util.ArrayList<>(java.util.Arrays.asList(TestPhone.song("Alpha"), TestPhone.song("Bravo"))));
        MixerPreviewActivity preview = TestPhone.start(MixerPreviewActivity.class, intent);
        // The second pick is shown as song 2, so pick order survives the intent.
        assertEquals("Bravo", text(preview, R.id.song2));
        // The save dialog is already showing as the preview starts.
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.filename)).setText(name);
        save.findViewById(R.id.save).performClick();
        // Returns the started MixingActivity; callers wait for it to finish or cancel it.
        return TestPhone.start(MixingActivity.class, shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void mixingTwoSongsMakesAnMp3OfThemMixed() throws Exception {
        final MixingActivity mixing = mix("mixed");
        TestPhone.idleUntil(() -> mixing.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);

        File mixed = new File(MyApplication.MIXED_AUDIO_PATH, "mixed.mp3");
        assertEquals(mixed.getPath(), text(mixing, R.id.songpathTextView));
        // Bravo is passed as b, the longer track, so the mix runs for its length.
        assertArrayEquals(mixOf(TestPhone.pcmAt44kStereo("alpha.wav"), TestPhone.pcmAt44kStereo("bravo.wav")), adtsPayload(mixed));
        // The temporary folder of the mix must be empty once the mix ends.
        assertEquals(0, new File(MyApplication.TEMP_AUDIO_PATH).list().length);
        // Tab 1 of My Creation lists mixes.
        assertEquals(java.util.Arrays.asList("mixed"), myCreationTab(1));
    }

    @Test
    public void aWmaTypedSongIsMergedAndMixedFromTheSamplesCopiedPastItsHeader() throws Exception {
        // Marks Alpha's media store row with a WMA type, which sends it down the path that copies
        // samples without decoding.
        ContentValues wma = new ContentValues();
        wma.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-ms-wma");
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, wma,
                "_id = ?", new String[]{String.valueOf(TestPhone.song("Alpha").id)});
        byte[] file = Files.readAllBytes(new File(TestPhone.music, "alpha.wav").toPath());
        // Alpha's expected samples are its file bytes after the 44-byte WAV header, kept at 22.05
        // kHz mono, while Bravo is still decoded to 44.1 kHz stereo.
        byte[] alpha = java.util.Arrays.copyOfRange(file, 44, file.length), bravo = TestPhone.pcmAt44kStereo("bravo.wav");

        final MergingNowActivity merging = TestPhone.start(MergingNowActivity.class, mergeAlphaAndBravo());
        TestPhone.idleUntil(() -> merging.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(alpha);
        joined.write(bravo);
        // The merge joins the copied samples and the decoded ones as they are.
        assertArrayEquals(joined.toByteArray(), adtsPayload(new File(MyApplication.MERGED_AUDIO_PATH, "both.mp3")));

        final MixingActivity mixing = mix("mixed");
        TestPhone.idleUntil(() -> mixing.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);
        // The mix adds the copied samples to Bravo's in the same way as in mixOf.
        assertArrayEquals(mixOf(alpha, bravo), adtsPayload(new File(MyApplication.MIXED_AUDIO_PATH, "mixed.mp3")));
    }

    @Test
    public void aMixCancelledAtItsEncodeStepIsFollowedByOneThatIsMade() throws Exception {
        // The mix's tasks wait, so that it is cancelled once it has reached the encode step.
        java.util.ArrayList<Runnable> tasks = new java.util.ArrayList<>();
        // Queued tasks run only when the test takes them from this list.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MixingActivity cancelled = mix("first");
        // Tasks run one at a time until MixingActivity's private finalMixPath is set, read by
        // reflection; renaming that field would loop this test forever.
        while (ReflectionHelpers.getField(cancelled, "finalMixPath") == null) {
            tasks.remove(0).run();
            TestPhone.idle();
        }
        // The cancel is confirmed through the dialog's positive button.
        cancelled.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The remaining tasks of the cancelled mix run out, so none is left over when the next mix
        // starts.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            TestPhone.idle();
        }
        // The executor override persists beyond this test's mix, so the real pool is put back
        // before the second mix.
        ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

        final MixingActivity mixing = mix("second");
        TestPhone.idleUntil(() -> mixing.findViewById(R.id.PlayButton).getVisibility() == View.VISIBLE);
        assertTrue(new File(MyApplication.MIXED_AUDIO_PATH, "second.mp3").exists());
        // Only "second" is listed, so the cancelled mix left no entry.
        assertEquals(java.util.Arrays.asList("second"), myCreationTab(1));
    }

    @Test
    public void twoRecordingsInOneSecondAreBothSavedAndListed() throws Exception {
        RecoderActivity recorder = TestPhone.start(RecoderActivity.class);
        // Page 0 of the recorder's pager holds the record button.
        View record = recorder.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":0").getView();
        // Sleeps to the start of the next wall-clock second, so both takes begin in the same
        // second; at 12.300 s it sleeps 700 ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);   // both takes start in the next second
        // Start, stop, start: the first take is almost empty, and the second begins right away.
        record.findViewById(R.id.record_button).performClick();
        record.findViewById(R.id.record_button).performClick();
        record.findViewById(R.id.record_button).performClick();
        // The second take lasts about two seconds before the last tap stops it.
        Thread.sleep(2000);
        record.findViewById(R.id.record_button).performClick();
        TestPhone.idle();

        File[] recordings = new File(MyApplication.RECORDER_AUDIO_PATH).listFiles();
        // Sorted by file name, the two-second take comes last.
        java.util.Arrays.sort(recordings);
        assertEquals(2, recordings.length);
        // Its length must be within 300 ms of 2000.
        assertEquals(2000, Wav.read(recordings[1]).durationMs(), 300);
        // Lists are expected newest first: the second take's title, then the first's.
        List<String> titles = java.util.Arrays.asList(recordings[1].getName().replace(".wav", ""), recordings[0].getName().replace(".wav", ""));
        View recorded = recorder.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":1").getView();
        assertEquals(titles, TestPhone.rows((RecyclerView) recorded.findViewById(R.id.list), R.id.song_title));
        // Tab 3 of My Creation lists the same recordings in the same order.
        assertEquals(titles, myCreationTab(3));
    }

    @Test
    public void chooserSearchesAndItsSheetActsOnTheSong() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<ChooseSongForMergeActivity> screen = Robolectric.buildActivity(ChooseSongForMergeActivity.class).setup();
        ChooseSongForMergeActivity chooser = screen.get();
        chooser.search("char");
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.DialogSongListView);
        assertEquals(java.util.Arrays.asList("Charlie"), TestPhone.rows(list, R.id.song_title));
        // A query with no match empties the list, and searching again restores it.
        chooser.search("nothing like it");
        assertEquals(java.util.Collections.emptyList(), TestPhone.rows(list, R.id.song_title));
        chooser.search("char");
        TestPhone.layout(list);
        Song charlie = TestPhone.song("Charlie");

        list.getChildAt(0).performClick();
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.PlayPreviewTextView);
        preview.performClick();
        // The chooser's private player field is read by reflection after the first preview tap.
        MediaPlayer first = ReflectionHelpers.getField(chooser, "player");
        preview.performClick();
        preview.performClick();
        TestPhone.idle();
        // After three taps the field holds a different player that plays, and the first must have
        // reached END, so it was released.
        MediaPlayer second = ReflectionHelpers.getField(chooser, "player");
        assertTrue(second.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        ShadowDialog.getLatestDialog().findViewById(R.id.ShareTextView).performClick();
        Intent share = shadowOf(chooser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DetailInfoTextView).performClick();
        // The detail dialog's path must end with the song's stored location.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.SongPathTextView)).getText().toString().endsWith(charlie.location));

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DeleteTextView).performClick();
        assertFalse(new File(charlie.location).exists());
        // Deleting removes the file and the media store row; getSongForID then answers a song with
        // id -1.
        assertEquals(-1, jn.app.mp3allinonepro.dataloaders.SongLoader.getSongForID(chooser, charlie.id).id);
        assertEquals(java.util.Collections.emptyList(), TestPhone.rows(list, R.id.song_title));
        chooser.onBackPressed();
        screen.pause().stop().destroy();
        // Destroying the screen must release the player still in use.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void songPreviewShowsPlaysAndShares() throws Exception {
        Song alpha = TestPhone.song("Alpha");
        // The "newsonguri" extra carries the song's file path, not a content URI.
        SongPreviewActivity preview = TestPhone.start(SongPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongPreviewActivity.class).putExtra("newsonguri", alpha.location));
        assertEquals("Alpha", text(preview, R.id.songName));
        assertEquals("00:02", text(preview, R.id.songduration));
        // Play sets the shared MusicPlayer going on Alpha and opens NowPlayingActivity.
        preview.findViewById(R.id.PlayButton).performClick();
        TestPhone.idleFor(300);
        assertEquals("Alpha", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.ShareImageView).performClick();
        // Share starts a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).getNextStartedActivity().getAction());
    }
}

/*
 * Robolectric tests of playback, checked through MusicPlayer's static getters and the texts on the
 * screens. Each test boots a fresh TestPhone with the songs Alpha, Bravo and Charlie. Most tests
 * start from tapSong, which opens MusicPlayerActvity and clicks one row of the Songs tab. The main
 * looper's clock is then moved on with TestPhone.idleFor so that songs advance and end. The
 * observers helper counts live threads whose stacks contain NowPlayingActivity$MediaObserver.
 * Tests compare that count with one taken earlier, to check that now playing starts one observer
 * and stops it again on destroy.
 */
package jn.app.mp3allinonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Playback: the song list, the mini player, now playing, the equalizer and opened files. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new temporary music folder and a freshly booted phone.
        TestPhone.boot();
    }

    /** Opens the player and taps the row of the Songs tab (Alpha, Bravo, Charlie). */
    private MusicPlayerActvity tapSong(int row) throws Exception {
        MusicPlayerActvity player = TestPhone.start(MusicPlayerActvity.class);
        // The Songs tab is pager page 0, found by the same "android:switcher" tag scheme the
        // pager's fragments use.
        View songs = player.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":0").getView();
        // Laying the list out 8000 px tall makes all rows children, so the row index follows the
        // list order: 0 Alpha, 1 Bravo, 2 Charlie.
        TestPhone.layout((RecyclerView) songs.findViewById(R.id.list)).getChildAt(row).performClick();
        // Idling runs the work the click posted, so playback has started when the player is
        // returned.
        TestPhone.idle();
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How many of now playing's position observers are running. */
    private static long observers() {
        // Counts each live thread once if any frame of its stack belongs to the observer class; it
        // is a snapshot, so callers compare it with an earlier count.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("NowPlayingActivity$MediaObserver"))).count();
    }

    @Test
    public void tappedSongPlaysAndTheMiniPlayerControlsIt() throws Exception {
        MusicPlayerActvity player = tapSong(1);
        assertEquals("Bravo", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Bravo", text(player, R.id.textNowPlayingTitle));

        // Skip moves from Bravo to the next row, Charlie.
        player.findViewById(R.id.skipButton).performClick();
        TestPhone.idle();
        assertEquals("Charlie", text(player, R.id.textNowPlayingTitle));
        // Because the song is playing, the play button acts as pause here.
        player.findViewById(R.id.playButton).performClick();
        TestPhone.idle();
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void nowPlayingControlsThePlayer() throws Exception {
        MusicPlayerActvity player = tapSong(1);
        // Tapping the mini player starts NowPlayingActivity; its intent is read back from the
        // player's shadow below.
        player.findViewById(R.id.mainplayerlayout).performClick();
        // Taken before now playing exists, so observer threads left over from earlier tests do not
        // skew the check.
        long observersBefore = observers();
        ActivityController<NowPlayingActivity> nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        final NowPlayingActivity now = nowPlaying.get();
        TestPhone.idle();
        assertEquals(observersBefore + 1, observers());
        assertEquals("Bravo", text(now, R.id.songTitle));
        assertEquals("ArtistA", text(now, R.id.songsubTitle));
        // Bravo lasts 3 s, so the total shows as "00:03".
        assertEquals("00:03", text(now, R.id.totaltime));
        // Moving the clock on 1200 ms is what makes position reach at least 1200 before the pause.
        TestPhone.idleFor(1200);
        now.findViewById(R.id.playSong).performClick();
        assertFalse(MusicPlayer.isPlaying());
        final long position = MusicPlayer.position();
        assertTrue(position >= 1200);
        // The label is mm:ss, e.g. a position of 1234 ms must read "00:01"; the loop waits until
        // the observer has written it.
        TestPhone.idleUntil(() -> String.format("00:%02d", position / 1000).equals(text(now, R.id.currentplaytime)));

        SeekBar progress = (SeekBar) now.findViewById(R.id.MusicProgress);
        // Calls the listener directly with fromUser true, as a drag to 500 ms would.
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 500, true);
        TestPhone.idle();
        // Allows 100 ms either way around the requested 500 ms.
        assertEquals(500, MusicPlayer.position(), 100);
        now.findViewById(R.id.nextSong).performClick();
        TestPhone.idle();
        assertEquals("Charlie", text(now, R.id.songTitle));
        now.findViewById(R.id.prevSong).performClick();
        TestPhone.idle();
        assertEquals("Bravo", text(now, R.id.songTitle));

        // The three arrays run in parallel: after tap i the repeat mode is (i + 1) % 3, so 1, 2,
        // then back to 0. The last state keeps the repeat icon but dims it to alpha 100.
        int[] repeatModes = {R.string.confirm_enable_repeat_one, R.string.confirm_enable_repeat, R.string.confirm_disable_repeat};
        int[] repeatIcons = {R.drawable.ic_repeat_one_24dp, R.drawable.ic_repeat_24dp, R.drawable.ic_repeat_24dp};
        int[] repeatAlphas = {255, 255, 100};
        ImageView repeat = (ImageView) now.findViewById(R.id.RepeateInmagView);
        for (int i = 0; i < repeatModes.length; i++) {
            // Waiting 2500 ms lets the previous snackbar go first, since a snackbar queued behind
            // another is held only weakly.
            TestPhone.idleFor(2500);
            repeat.performClick();
            TestPhone.idle();
            assertEquals((i + 1) % 3, MusicPlayer.getRepeatMode());
            TestPhone.snackbarShows(now, repeatModes[i]);
            assertEquals(repeatIcons[i], shadowOf(repeat.getDrawable()).getCreatedFromResId());
            assertEquals(repeatAlphas[i], repeat.getImageAlpha());
        }
        // Same wait, so the shuffle snackbar is not queued behind the last repeat one.
        TestPhone.idleFor(2500);
        now.findViewById(R.id.shuffle).performClick();
        TestPhone.idle();
        assertEquals(1, MusicPlayer.getShuffleMode());
        TestPhone.snackbarShows(now, R.string.confirm_enable_shuffle);

        ((SeekBar) now.findViewById(R.id.volumeBar)).setProgress(3);
        // The volume bar sets STREAM_MUSIC directly; progress 3 becomes volume 3.
        assertEquals(3, ((AudioManager) now.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        now.findViewById(R.id.EQEffectImageView).performClick();
        // Kept so the equalizer can be reopened with the very same intent below.
        Intent openEqualizer = shadowOf(now).getNextStartedActivity();
        ActivityController<EqualizerActivity> equalizer = Robolectric.buildActivity(EqualizerActivity.class, openEqualizer).setup();
        // Child 1 of the bands layout is taken as the SeekBar of band 0.
        SeekBar firstBand = (SeekBar) ((LinearLayout) equalizer.get().findViewById(R.id.bands)).getChildAt(1);
        // Read through reflection from the activity's private field; the shadowed device starts
        // every band flat at 0 mB.
        Equalizer device = ReflectionHelpers.getField(equalizer.get(), "equalizer");
        short before = device.getBandLevel((short) 0);
        // A SeekBar at its max must map to a band level above the flat 0 mB start.
        firstBand.setProgress(firstBand.getMax());
        assertNotEquals(before, device.getBandLevel((short) 0));
        equalizer.pause().stop().destroy();
        // After the screen is destroyed, MusicPlayer's own equalizer still holds band 0 at the top
        // of the range, so the setting outlives the screen.
        assertEquals(device.getBandLevelRange()[1], MusicPlayer.getEqualizer().getBandLevel((short) 0));
        EqualizerActivity reopened = TestPhone.start(EqualizerActivity.class, openEqualizer);
        firstBand = (SeekBar) ((LinearLayout) reopened.findViewById(R.id.bands)).getChildAt(1);
        // The reopened screen shows the kept level as the SeekBar at its max.
        assertEquals(firstBand.getMax(), firstBand.getProgress());

        nowPlaying.pause().stop().destroy();
        // idleUntil polls up to 3000 times, 10 ms apart, until destroying now playing has stopped
        // its observer thread.
        TestPhone.idleUntil(() -> observers() == observersBefore);
    }

    @Test
    public void shuffleNeverReplaysTheCurrentSong() throws Exception {
        tapSong(0);
        MusicPlayer.cycleShuffle();
        // With three songs, each next must still pick one other than the current song.
        for (int i = 0; i < 10; i++) {
            String current = MusicPlayer.getTrackName();
            MusicPlayer.next();
            assertNotEquals(current, MusicPlayer.getTrackName());
        }
    }

    @Test
    public void aSongThatEndsMovesOnOrRepeats() throws Exception {
        tapSong(0);
        // Alpha lasts 2 s, so after 2100 ms it has ended and playback has moved on to Bravo.
        TestPhone.idleFor(2100);
        assertEquals("Bravo", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        // One cycle sets repeat mode 1, which the earlier test pairs with repeat one; Bravo (3 s)
        // is still playing after 3100 ms.
        MusicPlayer.cycleRepeat();
        TestPhone.idleFor(3100);
        assertEquals("Bravo", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        // A second cycle gives mode 2; next goes to Charlie (1 s), whose end after 1100 ms wraps
        // round to Alpha.
        MusicPlayer.cycleRepeat();
        MusicPlayer.next();
        TestPhone.idleFor(1100);
        assertEquals("Alpha", MusicPlayer.getTrackName());
    }

    @Test
    public void audioFileOpenedFromAnotherAppPlays() throws Exception {
        Intent byPath = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(TestPhone.music, "bravo.wav")));
        ActivityController<MusicPlayerActvity> opened = Robolectric.buildActivity(MusicPlayerActvity.class, byPath).setup();
        TestPhone.idle();
        assertEquals("Bravo", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());
        // Turning the phone recreates the screen; the song plays on from where it was.
        TestPhone.idleFor(1000);
        // recreate rebuilds the activity as rotation would; a position of at least 1000 ms shows
        // the song was not restarted.
        opened.recreate();
        TestPhone.idle();
        assertTrue(MusicPlayer.isPlaying());
        assertTrue(MusicPlayer.position() >= 1000);

        File inExternalFolder = new File(TestPhone.music, "external/delta.wav");
        inExternalFolder.getParentFile().mkdirs();
        // The copy is made after boot, and the expected track name is its file name, not the title
        // Bravo it carries inside.
        java.nio.file.Files.copy(new File(TestPhone.music, "bravo.wav").toPath(), inExternalFolder.toPath());
        TestPhone.start(MusicPlayerActvity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(inExternalFolder)));
        assertEquals("delta.wav", MusicPlayer.getTrackName());
        assertTrue(MusicPlayer.isPlaying());

        long alpha = TestPhone.song("Alpha").id;
        // Opens a song by its MediaStore id instead of by a file path.
        Intent byLibraryId = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, alpha));
        TestPhone.start(MusicPlayerActvity.class, byLibraryId);
        assertEquals("Alpha", MusicPlayer.getTrackName());
    }

    @Test
    public void refusingStoragePermissionClosesThePlayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicPlayerActvity player = TestPhone.start(MusicPlayerActvity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // The recorded permission request is answered by hand, with both permissions denied.
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(player.isFinishing());
    }
}

package jn.app.mp3allinonepro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.models.Song;
import phone.Phone;
import phone.Wav;

/**
 * The tests' phone, booted with three songs over two artists, two albums and two genres:
 * Alpha (ArtistA, Album1, Rock, 2 s, mono 22.05 kHz), Bravo (ArtistA, Album1, Pop, 3 s, stereo
 * 44.1 kHz), Charlie (ArtistB, Album2, Rock, 1 s, mono 44.1 kHz).
 */
final class TestPhone {

    static File music;

    static void boot() throws IOException {
        music = Files.createTempDirectory("music").toFile();
        Wav.write(new File(music, "alpha.wav"), "Alpha", "ArtistA", "Album1", "Rock", 2, 22050, 1);
        Wav.write(new File(music, "bravo.wav"), "Bravo", "ArtistA", "Album1", "Pop", 3, 44100, 2);
        Wav.write(new File(music, "charlie.wav"), "Charlie", "ArtistB", "Album2", "Rock", 1);
        Phone.boot(music);
    }

    /** The PCM of a song file at 44.1 kHz stereo, as the app's decoder is to hand it out. */
    static byte[] pcmAt44kStereo(String name) {
        Wav.Info info = Wav.read(new File(music, name));
        ByteBuffer pcm = ByteBuffer.allocate((int) (info.dataSize / (2 * info.channels) * 44100 / info.rate * 4)).order(ByteOrder.LITTLE_ENDIAN);
        for (long frame = 0; pcm.hasRemaining(); frame++) {
            short sample = Wav.sampleAt(frame * info.rate / 44100);
            pcm.putShort(sample).putShort(sample);
        }
        return pcm.array();
    }

    static Song song(String title) {
        for (Song song : SongLoader.getAllSongs(RuntimeEnvironment.getApplication())) {
            if (song.title.equals(title)) {
                return song;
            }
        }
        throw new AssertionError("no song " + title);
    }

    /** Starts the screen with a copy of the intent, parcelled as the system hands intents on. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        if (intent != null) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) throws Exception {
        return start(screen, null);
    }

    /** Runs the main looper until the work posted so far, and AsyncTasks it waits for, is done. */
    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run on, then runs what is due. */
    static void idleFor(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the screen's search from its menu, searches and hands the first row found back to it. */
    static SearchActivity pickThroughSearch(Activity screen, String query) throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchActivity search = start(SearchActivity.class, request);
        search.search(query);
        idle();
        layout((RecyclerView) search.findViewById(R.id.list)).getChildAt(0).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return search;
    }

    /** Lays the list out tall enough to show all its rows. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The texts of the given TextView in each row of a list, top to bottom. */
    static List<String> rows(RecyclerView list, int textId) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits until the screen shows a snackbar with the string's text. A snackbar that waits behind
     * another is held only weakly by the support library, so tests let the last one go first.
     */
    static void snackbarShows(final Activity activity, int stringId) throws Exception {
        final String expected = activity.getString(stringId);
        for (int i = 0; i < 100 && !shows(activity.getWindow().getDecorView(), expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(expected, shows(activity.getWindow().getDecorView(), expected));
    }

    private static boolean shows(View view, String text) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

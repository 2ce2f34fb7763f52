// Stands in for switching on the phone and tapping the app's icon: the README's start command
//   mvn -q test -Dtest=Phone -Dmusic=DIR
// boots this phone with the songs (PCM .wav files) of DIR, starts the launcher DashBoard
// (Robolectric creates MyApplication from the manifest), prints the texts on the screen and
// saves target/screenshots/DashBoard.png. Tests boot the same phone with Phone.boot(dir).
// (Its name does not end in Test, so plain `mvn test` skips it.)
package phone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jn.app.mp3allinonepro.DashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    /**
     * Boots the phone: mounted storage, the media library with the PCM .wav files of
     * {@code musicDir} indexed (null, missing or empty: an empty library), codecs, extractor
     * tracks, media-player durations, microphone, granted permissions, the bound music service.
     * Call it in every test (Robolectric clears these settings between tests), before starting
     * an activity.
     */
    public static void boot(File musicDir) {
        PhoneBoot.boot(musicDir);
    }

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        File dir = music == null || music.isEmpty() ? null : new File(music).getAbsoluteFile();
        boot(dir);
        System.out.println("phone: " + PhoneBoot.songs.size() + " song(s) indexed from "
                + (dir == null ? "(no folder given)" : dir + (dir.isDirectory() ? "" : " (no such folder)")));
        for (MediaScanner.Song s : PhoneBoot.songs) {
            System.out.println("  " + s.uri + "  " + s.file.getName() + "  "
                    + s.info.durationMs() + " ms");
        }

        // the launcher's intent for the app's icon, as the manifest declares it
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + (launch == null ? "none declared" : launch.getComponent()));
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        launch.setClass(app, DashBoard.class);
        Activity activity = Robolectric.buildActivity(DashBoard.class, launch)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) { // not laid out by a window: lay it out by hand
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"),
                activity.getClass().getSimpleName() + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + w + "x" + h);
    }

    /** Prints every shown TextView's (and so Button's) text, top to bottom, left to right. */
    static void printTexts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        collectTexts(root, places, lines);
        Integer[] order = new Integer[lines.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1])
                : Integer.compare(places.get(a)[0], places.get(b)[0]));
        for (Integer i : order) System.out.println("  " + lines.get(i));
    }

    private static void collectTexts(View view, List<int[]> places, List<String> lines) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                places.add(xy);
                lines.add("[" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), places, lines);
            }
        }
    }
}

/*
 * Tests of the DashBoard launcher and of the Setting_Activity screen it opens. Each test boots a
 * fresh TestPhone. Clicks are checked by reading the intent each one starts from the activity's
 * shadow, instead of running the target screen. The language and change log tests then start the
 * target with that intent, through TestPhone.start, to check what the next screen shows.
 */
package jn.app.mp3allinonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.Prefs;

/** The launcher and the Settings screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.boot();
    }

    @Test
    public void launcherOpensEveryFeature() throws Exception {
        DashBoard dashBoard = TestPhone.start(DashBoard.class);
        // buttons and screens are parallel arrays: clicking buttons[i] must start screens[i].
        int[] buttons = {R.id.musicPlayerButton, R.id.mergeButton, R.id.mixerButton, R.id.recorderButton, R.id.myCreationButton, R.id.settingButton};
        Class<?>[] screens = {MusicPlayerActvity.class, MergeMp3.class, AudioMixer.class, RecoderActivity.class, MyCreationActivity.class, Setting_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashBoard.findViewById(buttons[i]).performClick();
            // Each intent is read right after its click, so every button is matched with the
            // screen it starts.
            assertEquals(screens[i].getName(), shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void chosenLanguageIsSavedAndShown() throws Exception {
        Setting_Activity settings = TestPhone.start(Setting_Activity.class);
        // Opens the language dialog; its radio button and OK button are then found on the latest
        // dialog.
        settings.findViewById(R.id.change_language_layout).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.german)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The choice is saved under "change_language"; the "" default makes a missing value fail
        // the check.
        assertEquals(Constant.LANGUAGE_GERMAN, Prefs.getPrefs(settings).getString("change_language", ""));

        // Confirming the language starts Setting_Activity again; that intent is used to reload the
        // screen.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        Setting_Activity reloaded = TestPhone.start(Setting_Activity.class, restart);
        // The reloaded screen must name the stored choice in the current language text.
        assertEquals(reloaded.getString(R.string.german), ((TextView) reloaded.findViewById(R.id.current_language)).getText().toString());
    }

    @Test
    public void changeLogOpens() throws Exception {
        Setting_Activity settings = TestPhone.start(Setting_Activity.class);
        settings.findViewById(R.id.change_log_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Change_Log_Activity.class.getName(), intent.getComponent().getClassName());
        Change_Log_Activity changeLog = TestPhone.start(Change_Log_Activity.class, intent);
        // Only checks that the change log text is not empty, not what it says.
        assertTrue(((TextView) changeLog.findViewById(R.id.text1)).getText().length() > 0);
    }

    @Test
    public void feedbackOffersAMailChooser() throws Exception {
        Setting_Activity settings = TestPhone.start(Setting_Activity.class);
        settings.findViewById(R.id.send_feedback_layout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Feedback starts a chooser; the mail intent it offers is carried inside as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A SENDTO intent with a mailto scheme limits the chooser to mail apps.
        assertEquals("mailto", mail.getData().getScheme());
    }
}

/*
 * Shared app-wide constants and small view helpers: preference keys and tags, language codes, font
 * file names, a global ads switch, a font-applying helper and a listener that clears a label
 * whenever an edit field changes. The fields are all static, so any screen reads the same values.
 */
package jn.app.mp3allinonepro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Constant {


    /**
     * Mutable static flag, not a constant, so any code can switch ads off for the rest of the
     * process.
     */
    public static boolean isAdsDisabled = false ;


    public static final String HELP_TAG = "helpPref";
    public static final String PREFERENCE_TAG = "userPref";
    public static final String ISPLAYING = "isPlayingSong";
    public static final String ISSHUFFLE = "isshuffle";
    public static final String ADD_SHOW = "fulladshow";
    public static final String ADD_SHOW_SAVE = "fulladshowsavedialog";
    /**
     * Language codes are numeric strings, from "0" for English up to "10" for Turkish. They are
     * compared as text, so "10" is a distinct key and not a number.
     */
    public static String LANGUAGE_ENGLISH = "0";
    public static String LANGUAGE_ARABIC = "1";
    public static String LANGUAGE_GERMAN = "2";
    public static String LANGUAGE_SPANISH = "3";
    public static String LANGUAGE_FRENCH = "4";
    public static String LANGUAGE_INDONESSIAN = "5";
    public static String LANGUAGE_ITALIAN = "6";
    public static String LANGUAGE_JAPANESE = "7";
    public static String LANGUAGE_KOREAN = "8";
    public static String LANGUAGE_RUSSIAN = "9";
    public static String LANGUAGE_TURKISH = "10";

    public static final String LASTSONGINDEX = "lastsongindex";
    public static final String LAST_SONGPLAYED = "lastSongplayed";
    public static final String EFFECT = "effectPref";


    /**
     * Font file names passed to setFont, which hands them to FontManager.get.
     */
    public static final String HELVETICA_LIGHT = "HelveticaNeue Light.ttf";
    public static final String HELVETICA = "Helvetica Neue LT Com 35 Thin.ttf";
    public static final String HELVETICA_BOLD="Helvetica Neue LT Com 77 Bold Condensed V1.ttf";


    /**
     * Each instanceof check is independent, so a view matching more than one type gets the same
     * typeface set again. The application context is passed to FontManager rather than the view's
     * own context.
     */
    public static void setFont(View v, String fontName) {
        if (v instanceof TextView)
            ((TextView) v).setTypeface(FontManager.get(fontName, v
                    .getContext().getApplicationContext()));
        if (v instanceof EditText)
            ((EditText) v).setTypeface(FontManager.get(fontName, v
                    .getContext().getApplicationContext()));
        if (v instanceof Button)
            ((Button) v).setTypeface(FontManager.get(fontName, v
                    .getContext().getApplicationContext()));
    }

    /**
     * After any edit to the field, the attached watcher empties the given label, so a message
     * shown there disappears as soon as the user types.
     */
    public static void textchangeListnerOnEdittext(EditText edittext, final TextView textview) {
        edittext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

                textview.setText("");

            }
        });
    }
}

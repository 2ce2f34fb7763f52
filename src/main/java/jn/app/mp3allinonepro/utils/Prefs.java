package jn.app.mp3allinonepro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's preferences file, the same "userPref" file the fragments open by name.
 */
public class Prefs {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constant.PREFERENCE_TAG, Context.MODE_PRIVATE);
    }
}

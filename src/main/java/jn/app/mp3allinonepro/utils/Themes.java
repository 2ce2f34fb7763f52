package jn.app.mp3allinonepro.utils;

import android.graphics.Color;

/**
 * Colours of the app's theme that code paints with.
 */
public class Themes {
    public static int getBackgroundElevated() {
        return Color.WHITE;
    }
}

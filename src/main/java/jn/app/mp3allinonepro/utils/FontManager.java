package jn.app.mp3allinonepro.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the font files in assets, each loaded once and then kept.
 */
public class FontManager {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}

package com.alberio.bpraak_songs.preferences;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces with a font from the assets, so that views
 * using that default (e.g. a theme asking for serif) show the asset font.
 */
public class FontOverride {

    /**
     * The name must match a static Typeface field exactly, e.g. "SERIF".
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A wrong name or a refused write only prints the trace, and the default stays
            // unchanged.
            e.printStackTrace();
        }
    }
}

/*
 * Both methods change the TextView's paint and typeface in place and invalidate it so it redraws;
 * each undoes the other.
 */
package com.weldeno.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Marks the selected item's text with a gold gradient in bold; setDefaultStyles takes it off.
 */
public class TextMuuUtils {
    private static final int GOLD_LIGHT = 0xFFFFE08A;
    private static final int GOLD_DARK = 0xFFD98E1C;

    public static void setTextViewStyles(TextView textView) {
        // The gradient spans y 0 to the text size in pixels, light at the top; CLAMP holds the
        // dark end colour below that span.
        LinearGradient gradient = new LinearGradient(0, 0, 0, textView.getTextSize(), GOLD_LIGHT, GOLD_DARK, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(gradient);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.invalidate();
    }

    public static void setDefaultStyles(TextView textView) {
        textView.getPaint().setShader(null);
        textView.setTypeface(Typeface.DEFAULT);
        textView.invalidate();
    }
}

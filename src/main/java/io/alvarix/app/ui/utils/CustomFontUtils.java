/*
 * Reads the font family and text style attributes from a view's XML attribute set and applies the
 * matching typeface from FontCache to a TextView, leaving its current typeface unchanged when no
 * typeface loads.
 */
package io.alvarix.app.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.alvarix.app.R;

public class CustomFontUtils {

    public static void applyCustomFont(TextView target, Context context, AttributeSet set) {
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.CustomFontTextView);

        // An absent attribute yields -1, which FontType.getByIndex maps to ROBOTO.
        int fontIndex = typedArray.getInt(R.styleable.CustomFontTextView_fontType, -1);
        int textStyle = typedArray.getInt(R.styleable.CustomFontTextView_fontTextStyle, -1);

        Typeface customFont = FontCache.getTypeface(context, fontIndex, textStyle);
        if (customFont != null) {
            target.setTypeface(customFont);
        }

        // The TypedArray is recycled only after both values are read.
        typedArray.recycle();
    }
}

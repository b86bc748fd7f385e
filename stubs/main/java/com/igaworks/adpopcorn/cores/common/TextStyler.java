// Stand-in for the IGAWorks AdPOPcorn SDK's TextStyler: sets a text view's text and look in one call.
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TextStyler {
    /**
     * sizePx is in reference pixels, times scale; typeface null means the default one; gravity 0
     * keeps the view's gravity.
     */
    public static void applyText(TextView view, String text, int sizePx, int style, int color, Typeface typeface,
            int gravity, boolean singleLine, TextUtils.TruncateAt ellipsize, boolean includeFontPadding, double scale) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (sizePx * scale));
        view.setTypeface(typeface, style);
        view.setTextColor(color);
        if (gravity != 0) view.setGravity(gravity);
        view.setSingleLine(singleLine);
        view.setEllipsize(ellipsize);
        view.setIncludeFontPadding(includeFontPadding);
    }
}

package com.veldevik.games.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the sdk's dialogs.
 */
public class VeldevikUtil {

    /**
     * Scales an inflated layout drawn for a 1024 x 640 screen (640 x 1024 in portrait) to this
     * screen, with the same scale as DialogVeldevikReview: paddings and text sizes of the root and
     * of every view below it, and the sizes and margins of the views below it. The root's own size
     * is left alone, because the dialog has already set it.
     */
    public static void setViewScale(final Context context, final View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean landscape = Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
        float scaleX = metrics.widthPixels / (landscape ? 1024.0F : 640.0F);
        float scaleY = metrics.heightPixels / (landscape ? 640.0F : 1024.0F);
        scaleView(view, (scaleX > scaleY) ? scaleX : scaleY, false);
    }

    private static void scaleView(final View view, final float scale, final boolean withParams) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (withParams && params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
            if (params.width > 0) {
                params.width = (int)(params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int)(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)params;
                margins.setMargins((int)(margins.leftMargin * scale), (int)(margins.topMargin * scale),
                        (int)(margins.rightMargin * scale), (int)(margins.bottomMargin * scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding((int)(view.getPaddingLeft() * scale), (int)(view.getPaddingTop() * scale),
                (int)(view.getPaddingRight() * scale), (int)(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView)view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale, true);
            }
        }
    }

}

/*
 * Shows a centred review prompt, inflated from veldevik_review_layout, over a translucent black
 * backdrop. onCreate measures the screen against a 1024 by 640 reference, swapped to 640 by 1024
 * in portrait, and sizes the prompt at 517 by 240 units times that scale. It then wires the two
 * buttons and passes the layout to VeldevikUtil.setViewScale. Confirming opens the stored address
 * through an ACTION_VIEW intent and reports completion to the current session; declining or
 * touching outside only closes the dialog.
 */
package com.veldevik.games.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class DialogVeldevikReview extends Dialog {

    private FrameLayout layout;
    /**
     * Starts at 1 and is replaced in onCreate by the larger of the two screen-to-reference ratios.
     */
    private float scale = 1;
    private final String url;

    public DialogVeldevikReview(final Context context, final String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
        Veldevik.log("review -> " + url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            float scaleX = (width / 1024.0F);
            float scaleY = (height / 640.0F);
            // The larger ratio wins: landscape 1920 by 1080 gives 1.875 and 1.6875, so the scale
            // is 1.875 and the prompt is (int)969.375 = 969 by 450 pixels.
            scale = (scaleX > scaleY) ? scaleX : scaleY;
        } else {
            float scaleX = (width / 640.0F);
            float scaleY = (height / 1024.0F);
            scale = (scaleX > scaleY) ? scaleX : scaleY;
        }
        width = (int)(517.0F * scale);
        height = (int)(240.0F * scale);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = android.view.Gravity.CENTER;

        layout = (FrameLayout)View.inflate(this.getContext(), R.layout.veldevik_review_layout, null);
        this.setContentView(layout, layoutParams);
        // Touching the dimmed area outside the prompt dismisses it without reporting completion,
        // just like the decline button.
        this.setCanceledOnTouchOutside(true);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0xD9000000));

        this.createButton();
        VeldevikUtil.setViewScale(this.getContext(), layout);
    }

    /**
     * Looks up views inside layout, so it only works after onCreate has inflated and set it.
     */
    public void createButton() {
        FrameLayout layoutYes = layout.findViewById(R.id.veldevik_review_confirm);
        layoutYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
                // Completion is reported as soon as the intent is started, before the dialog
                // closes.
                Veldevik.getCurrentSession().onResultCompleted();
                DialogVeldevikReview.this.dismiss();
            }

        });

        FrameLayout layoutNo = layout.findViewById(R.id.veldevik_review_cancel);
        layoutNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogVeldevikReview.this.dismiss();
            }

        });
    }

}

/*
 * Shows a strip-shaped dialog pinned to the top of the screen. The strip loads a caller-given
 * address into a VeldevikWebView and has a close button over its lower-right corner. The
 * constructor only stores and logs the address. onCreate runs when the dialog is first shown: it
 * sizes the strip from the display and orientation, sets a FrameLayout as content, then calls
 * createWebView and createButton, which both add children to that layout and so must run after it
 * exists. Because the window is transparent, undimmed and not touch-modal, touches outside the
 * strip still reach the screen behind.
 */
package com.veldevik.games.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DialogVeldevikPromoSmall extends Dialog {

    private ImageView btClose;
    /**
     * Created in onCreate and shared by createWebView and createButton as the parent of both
     * children.
     */
    private FrameLayout layout;
    private final String url;

    public DialogVeldevikPromoSmall(final Context context, final String url) {
        super(context, R.style.Veldevik_styles_promo);
        this.url = url;
        Veldevik.log("promo small -> " + url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics outdisplayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outdisplayMetrics);

        int layoutWidth;
        int layoutHeight;
        // Landscape sizes the strip from the screen height and portrait from its width; a
        // 1080-pixel height gives 1242 by 270 in landscape, and a 1080-pixel width gives 1080 by
        // 234 in portrait, the cast truncating 234.78.
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            layoutWidth = (int)(outdisplayMetrics.heightPixels * 0.23F * 5.0f);
            layoutHeight = (int)(outdisplayMetrics.heightPixels / 4.0F);
        } else {
            layoutWidth = outdisplayMetrics.widthPixels;
            layoutHeight = (int)(outdisplayMetrics.widthPixels / 4.6F);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        // Gravity TOP keeps the content at the top of the dialog window, matching the window
        // gravity set below.
        layoutParams.gravity = Gravity.TOP;
        layout = new FrameLayout(this.getContext());
        layout.setBackgroundResource(R.drawable.veldevik_bot_box);
        this.setContentView(layout, layoutParams);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Passing the flag as its own mask changes only that bit, so touch events outside the
        // dialog go to the windows behind it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setGravity(Gravity.TOP);

        this.createWebView();
        this.createButton();
    }

    private void createWebView() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A negative right margin of 43 pixels lets the web view run past the layout's right edge.
        layoutParams.setMargins(0,0,-43,0);
        VeldevikWebView webView = new VeldevikWebView(this.getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        layout.addView(webView, layoutParams);

        webView.loadUrl(url);
    }

    private void createButton() {
        // Ten density-scaled units divided by 1.5, rounded to nearest: at density 3.0 this is
        // (int)(20.5) = 20 pixels. It is applied only to left and top, so the icon stays flush
        // with the bottom-right corner.
        int padding = (int)(10 * this.getContext().getResources().getDisplayMetrics().density / 1.5f + 0.5f);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        btClose = new ImageView(this.getContext());
        btClose.setImageResource(R.drawable.veldevik_bt_exit_3);
        btClose.setPadding(padding, padding, 0, 0);
        btClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Closing the dialog is the only effect; no result is reported to the caller.
                DialogVeldevikPromoSmall.this.dismiss();
            }

        });

        layout.addView(btClose, layoutParams);
    }

}

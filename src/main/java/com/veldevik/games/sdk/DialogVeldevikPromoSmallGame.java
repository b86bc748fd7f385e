/*
 * Shows a small borderless promo dialog whose address is built in the constructor from the given
 * mtype. The address loads into a transparent VeldevikWebView with a close button in the
 * lower-right corner. onCreate sizes the window from the display and orientation, and makes it
 * transparent, undimmed and not touch-modal so that touches outside reach the screen behind. It
 * then anchors the window to the left edge with a vertical offset of a quarter of the screen
 * height. Finally it adds the web view and the button to the layout it created, so both helpers
 * depend on onCreate having run first.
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

public class DialogVeldevikPromoSmallGame extends Dialog {

    private ImageView btClose;
    /**
     * Assigned in onCreate before createWebView and createButton add their views to it.
     */
    private FrameLayout layout;
    private final String[] url1 = {
        "http://gate.game.publisher.example/applink_dv2.html",
        "http://gate.game.publisher.example/app_link.php",
        "http://gate.game.publisher.example/app_link.php"
    };
    private final String[] url2 = {
        "http://gate.game.publisher.example/applink_dv1.html",
        "http://gate.game.publisher.example/app_link.php",
        "http://gate.game.publisher.example/app_link.php"
    };
    private final String[] url3 = {
        "http://gate.game.publisher.example/applink_dv1.html",
        "http://gate.game.publisher.example/applink_dv2.html",
        "http://gate.game.publisher.example/app_link.php"
    };
    private final String url;

    public DialogVeldevikPromoSmallGame(final Context context, final String mtype) {
        super(context, R.style.Veldevik_styles_promo);
        // mtype is appended to the query as given, so a null argument becomes the text null in the
        // address.
        url = "https://gate.game.publisher.example/app_link.php?gtype=D2&mtype=" + mtype;
        Veldevik.log("promo game -> " + url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics outdisplayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outdisplayMetrics);

        int layoutWidth;
        int layoutHeight;
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        // Landscape gives a small box sized from the screen height; a 1080-pixel height yields 216
        // by 162. Portrait gives a full-width strip; a 1080-pixel width yields 1080 by 234.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            layoutWidth = (int)(outdisplayMetrics.heightPixels * 0.2f);
            layoutHeight = (int)(outdisplayMetrics.heightPixels * 0.15F);
        } else {
            layoutWidth = outdisplayMetrics.widthPixels;
            layoutHeight = (int)(outdisplayMetrics.widthPixels / 4.6F);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.gravity = Gravity.TOP;
        layout = new FrameLayout(this.getContext());
        this.setContentView(layout, layoutParams);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Gravity LEFT anchors the window to the left edge of the screen.
        this.getWindow().setGravity(Gravity.LEFT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The cast binds before the division, so this divides the truncated half-height as an
        // integer: a 1080-pixel height gives 540 / 2 = 270, and 1081 also gives 270.
        params.y =  (int) (outdisplayMetrics.heightPixels * 0.5f) / 2;

        // The attributes are edited in place, and setting them back is what applies the changed
        // offset to the window.
        getWindow().setAttributes(params);

        this.createWebView();
        this.createButton();
    }

    private void createWebView() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        VeldevikWebView webView = new VeldevikWebView(this.getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The layout has no background here, so a transparent web view lets the page show directly
        // over whatever is behind the dialog.
        webView.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(webView, layoutParams);

        webView.loadUrl(url);
    }


    private void createButton() {
        // Same rounding as elsewhere: at density 2.0 this is (int)(13.33 + 0.5) = 13 pixels,
        // applied to left and top only so the icon keeps to the bottom-right corner.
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
                DialogVeldevikPromoSmallGame.this.dismiss();
            }

        });

        layout.addView(btClose, layoutParams);
    }

}

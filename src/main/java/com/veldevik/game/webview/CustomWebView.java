/*
 * Builds the dialog's views when it is created: a black vertical column in which the web view
 * takes all the height left over by a right-aligned row of two buttons. It then sizes and moves
 * the window from the screen's pixel size and starts loading the page. The constructor and
 * setWebNo only store values that onCreate and the click handler read later, so setWebNo has to be
 * called before the click for the saved key to carry the right number.
 */
package com.veldevik.game.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldevik.games.sdk.VeldevikWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A page in a dialog sized and placed by LayoutData, with "Not today" and "Close" buttons under
 * it. "Not today" saves today's date (yyyy-MM-dd) under WEBVIEW_TODAY_<webNo> in
 * Cocos2dxPrefsFile, where the game looks before showing the page again.
 */
public class CustomWebView extends Dialog {

    private final String url;
    private final LayoutData layoutData;
    /**
     * Suffix of the preference key written by "Not today"; it stays 0 unless setWebNo is called
     * first.
     */
    private int webNo;

    public CustomWebView(final Context context, final String url, final LayoutData layoutData) {
        // The translucent full-screen theme lets the window be smaller than the screen; onCreate
        // sets the real size.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
        this.layoutData = layoutData;
    }

    public void setWebNo(final int webNo) {
        this.webNo = webNo;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        VeldevikWebView webView = new VeldevikWebView(this.getContext());
        // Height 0 with weight 1 gives the web view only the height the button row leaves, so the
        // buttons stay in view below the page.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        LinearLayout buttons = new LinearLayout(this.getContext());
        buttons.setGravity(Gravity.RIGHT);
        layout.addView(buttons);
        this.addButton(buttons, "Not today", true);
        this.addButton(buttons, "Close", false);
        this.setContentView(layout);

        // For example, LayoutData(80, 60, 10, 20) on a 1920 x 1080 screen gives a 1536 x 648
        // window whose top-left corner is at (192, 216).
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // With TOP|LEFT gravity, x and y count from the screen's top-left corner and not from its
        // centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = (int)(metrics.widthPixels * layoutData.widthPercent / 100.0F);
        params.height = (int)(metrics.heightPixels * layoutData.heightPercent / 100.0F);
        params.x = (int)(metrics.widthPixels * layoutData.xPercent / 100.0F);
        params.y = (int)(metrics.heightPixels * layoutData.yPercent / 100.0F);
        this.getWindow().setAttributes(params);

        webView.loadUrl(url);
    }

    private void addButton(final LinearLayout buttons, final String text, final boolean notToday) {
        Button button = new Button(this.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(final View v) {
                if (notToday) {
                    // The date uses the device's default time zone, so the saved day follows the
                    // local calendar.
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // apply() writes in the background, so the dialog closes without waiting for
                    // the write to finish.
                    CustomWebView.this.getContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                            .edit().putString("WEBVIEW_TODAY_" + webNo, today).apply();
                }
                CustomWebView.this.dismiss();
            }

        });
        buttons.addView(button);
    }

}

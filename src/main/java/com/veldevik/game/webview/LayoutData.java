package com.veldevik.game.webview;

/**
 * Size and place of a CustomWebView, each in percent of the screen: width and height, and the
 * left and top offsets.
 */
public class LayoutData {

    final float widthPercent;
    final float heightPercent;
    final float xPercent;
    final float yPercent;

    public LayoutData(final float widthPercent, final float heightPercent, final float xPercent, final float yPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
    }

}

// Stand-in for the IGAWorks AdPOPcorn SDK's ScreenScale: the screen against the 720 x 1280 px
// reference that RewardDetailDialog's sizes are laid out for (658 px wide, about 1040 px high).
package com.igaworks.adpopcorn.cores.common;

import android.content.res.Resources;

public class ScreenScale {
    private static final double REFERENCE_WIDTH = 720, REFERENCE_HEIGHT = 1280;

    public static double getWidthScale() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / REFERENCE_WIDTH;
    }

    public static double getHeightScale() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / REFERENCE_HEIGHT;
    }
}

// Stand-in for the IGAWorks AdPOPcorn SDK's AdPOPcornStyler: the theme colours an app may set.
package com.igaworks.adpopcorn.style;

public class AdPOPcornStyler {
    public static class themeStyle {
        /** RewardDetailDialog's own green (#00a681) and title text colour (#262626). */
        public static final int DEFAULT_THEME = 0xff00a681;
        public static final int DEFAULT_TEXT_THEME = 0xff262626;
        /** Set with an opaque colour (non-zero alpha) to re-theme; the defaults keep the dialog's look. */
        public static int themeColor = DEFAULT_THEME;
        public static int textThemeColor = DEFAULT_TEXT_THEME;
    }
}

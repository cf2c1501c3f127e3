/*
 * Copies the density and size fields of a DisplayMetrics into a subclass and adds the screen width
 * and height in density-independent pixels.
 */
package no.vg.android.os;

import android.util.DisplayMetrics;

    /**
     * Get display metrics and dimensions
     */
    public class ExtendedDisplayMetrics extends DisplayMetrics {
        public final float widthDip;
        public final float heightDip;

        public ExtendedDisplayMetrics(DisplayMetrics m) {
            super();
            scaledDensity = m.scaledDensity;
            widthPixels = m.widthPixels;
            heightPixels = m.heightPixels;
            xdpi = m.xdpi;
            ydpi = m.ydpi;
            densityDpi = m.densityDpi;
            density = m.density;

            // Dimensions in DIP, relative to the 160 dpi baseline
            widthDip = widthPixels / (m.densityDpi / 160f);
            // The height is scaled the same way as the width; for example, 1920 pixels at 480 dpi
            // is divided by 3, giving 640 dip.
            heightDip = heightPixels / (m.densityDpi / 160f);
        }
    }

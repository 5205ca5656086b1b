// Stand-in for the expandable-layout library (no registry serves it): its interpolator factory.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static final int LINEAR_INTERPOLATOR = 8;

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        return interpolatorType == LINEAR_INTERPOLATOR ? new LinearInterpolator() : new AccelerateDecelerateInterpolator();
    }
}

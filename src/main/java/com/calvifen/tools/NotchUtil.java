/*
 * Detects a display cutout from the decor view's root window insets. getDisplayCutout exists only
 * from API 28, so older versions answer false.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtil {

    /**
     * Whether the screen has a display cutout (API 28+).
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the view is attached, so a call made before that answers
        // false.
        return insets != null && insets.getDisplayCutout() != null;
    }
}

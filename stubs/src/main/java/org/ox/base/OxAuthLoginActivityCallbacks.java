package org.ox.base;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the one-key login SDK's auth page callbacks: told when the app's dialog layout has
 * been put on the page, or why it could not be.
 */
public abstract class OxAuthLoginActivityCallbacks {

    public abstract void onLayoutCompleted(Activity activity, View view);

    public abstract void onLayoutError(String message, Exception e);
}

/*
 * Runs GameActivity once and prints what start-up produced: the application and activity classes,
 * the URL the web view loaded, the latest toast, and which of the web view, splash and progress
 * text are showing.
 */
package com.calvifen.start;

import android.os.Looper;
import android.view.View;

import com.calvifen.base.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: GameActivity built from the manifest with
 * GameApplication, the start-up work run, then what the screen shows. It drives nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // Log output, including each SDK's log lines, goes to standard output.
        ShadowLog.stream = System.out;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Thirty rounds of 100 ms looper time plus 100 ms real sleep give background start-up work
        // about three seconds to post its results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== activity: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        // getView returns the system WebView inside the X5 wrapper, which is the view the shadow
        // can read.
        android.webkit.WebView webView = (android.webkit.WebView) activity.mGameWebView.getView();
        System.out.println("== web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== web view " + visibility(activity.mGameWebView) + ", splash "
                + visibility(activity.mSplashImageView) + ", progress text " + visibility(activity.mText));
    }

    /**
     * Only VISIBLE counts as visible; INVISIBLE and GONE both print as hidden.
     */
    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}

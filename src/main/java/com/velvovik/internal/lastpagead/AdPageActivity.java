/*
 * Hands a page object to an activity through a static slot, because an intent carries no object:
 * start stores the page and onCreate takes it. close clears the slot, so the page's close is
 * reported at most once. This holds whether the close comes from the close button, the back key,
 * or the activity being finished elsewhere.
 */
package com.velvovik.internal.lastpagead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The library's full-screen activity for the test ads: it shows one page (the last page ad or
 * the integration page) at a time and tells it when it closes.
 */
public final class AdPageActivity extends Activity {

    /** The content of the page on screen. */
    public interface Page {
        /** Fills the activity; called on every create. */
        void onCreate(AdPageActivity activity);

        /** The page was closed by its close button or the back key. */
        void onClosed();
    }

    /**
     * The page waiting to be shown or on screen; null once it has been closed.
     */
    private static Page current;
    /** The page this activity shows. */
    private Page page;

    /** Opens the page over the given activity. */
    public static void start(Activity from, Page page) {
        current = page;
        from.startActivity(new Intent(from, AdPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = current;
        if (page == null) {
            // Nothing to show, for example after the process was restarted.
            finish();
            return;
        }
        page.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finished without close(), for example by the app or the system: the page closes too.
        if (isFinishing() && page != null && page == current) close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /** Finishes the activity and reports the close once. */
    public void close() {
        // The page is taken from the static slot, not from this activity's field, and the slot is
        // cleared before the callback, so a second close finds null and reports nothing.
        Page page = current;
        current = null;
        finish();
        if (page != null) page.onClosed();
    }
}

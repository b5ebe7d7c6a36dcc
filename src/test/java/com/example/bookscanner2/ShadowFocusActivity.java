package com.example.bookscanner2;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: on a device, Activity.getCurrentFocus() is the window's focused view. Robolectric's
 * Activity shadow answers only what a test set, so this shadow asks the window as a device does.
 */
@Implements(Activity.class)
public class ShadowFocusActivity extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}

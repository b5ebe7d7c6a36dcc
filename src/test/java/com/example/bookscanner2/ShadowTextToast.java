package com.example.bookscanner2;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host stand-in: on a device at targetSdk below 30, Toast.makeText gives a text toast whose view
 * is a LinearLayout with the message TextView first, and the app casts it that way. Robolectric's
 * Toast shadow gives no view, so this shadow adds the platform's own text toast view.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}

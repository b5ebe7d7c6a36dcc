package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the app's static state put back as a new process has it, the app started
 * as its host starts it, and the steps a cashier takes on its dialogs.
 */
final class AppTestSupport {

    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    private AppTestSupport() {
    }

    /** Puts every static field of the app's classes back to its value in a new process. */
    static void resetStatics() throws Exception {
        if (FIRST_VALUES.isEmpty()) {
            File dir = new File("target/classes/com/example/bookscanner2");
            for (String name : dir.list()) {
                if (!name.endsWith(".class") || name.startsWith("R.") || name.startsWith("R$")) {
                    continue;
                }
                Class<?> type = Class.forName("com.example.bookscanner2." + name.replace(".class", ""));
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        FIRST_VALUES.put(field, copy(field.get(null)));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : FIRST_VALUES.entrySet()) {
            entry.getKey().set(null, copy(entry.getValue()));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        if (value instanceof ArrayList) {
            return new ArrayList((ArrayList) value);
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).clone();
        }
        return value;
    }

    /** Starts the app from a new process's state and waits until its book list is loaded. */
    static MainActivity startMain() throws Exception {
        resetStatics();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("BEGIN SHOPPING"));
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Types into a field and ends it with Enter, as a scanner does. */
    static void scan(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Clicks a button of the showing dialog: DialogInterface.BUTTON_POSITIVE and so on. */
    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Chooses one item of a list dialog. */
    static void chooseItem(AlertDialog dialog, int position) {
        Shadows.shadowOf(dialog).clickOnItem(position);
        idle();
    }

    /** Types into the first text field of a dialog's own view. */
    static void typeIntoDialog(AlertDialog dialog, String text) {
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the screen that the caller asked for with startActivityForResult, lets the step run on
     * it, and hands its result back to the caller, as the host does.
     */
    static <T extends Activity> T startedActivity(Activity caller, Class<T> type) {
        Intent intent = Shadows.shadowOf(caller).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** The text of one of the app's files, "" when the app has not written it. */
    static String readFile(Context context, String name) throws IOException {
        try (FileInputStream in = context.openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    /** What the main screen's cart area shows. */
    static String cartShown(Activity main) {
        return ((TextView) main.findViewById(R.id.shopping_cart_display_area)).getText().toString();
    }

    static String titleOf(AlertDialog dialog) {
        return String.valueOf(Shadows.shadowOf(dialog).getTitle());
    }

    static ListView listOf(AlertDialog dialog) {
        return dialog.getListView();
    }

    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
}

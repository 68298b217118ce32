/*
 * Single test that acts as the launcher. It polls for the activity the guide opens, builds that
 * activity from the intent, and lets it run for two seconds. It then prints the visible text of
 * its view tree and any alert dialog that is showing, and writes a PNG of the decor view under
 * target. If the guide finishes without opening anything, the test prints a note and returns.
 */
package com.prirevex.babydrawer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Does the Android launcher's part: starts ActivityGuide with the permissions granted (as a user
 * answers the dialog), follows it to the activity it opens, prints that screen and writes its PNG.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        Intent next = null;
        // Runs up to 100 rounds of 100 ms and stops as soon as an intent appears or the guide is
        // finishing.
        for (int i = 0; i < 100 && next == null && !guide.isFinishing(); i++) {
            settle(100);
            next = shadowOf(guide).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("ActivityGuide finished without opening another screen");
            return;
        }
        // The class named by the intent's component is loaded and checked to be an Activity, so
        // whichever screen the guide picks can be built.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(2000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        // The latest dialog may already have been dismissed, which is why isShowing is checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; dialogs are separate windows and do
        // not appear in it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = "target/" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    private static void settle(int millis) throws InterruptedException {
        // Same stepping as the test base's settle, but in 50 ms slices.
        for (int waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list of texts in tree
                // order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

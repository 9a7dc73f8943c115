/*
 * Test helpers that start a Python web service process, point the system property verifier.url at
 * it, and drive the activities through Robolectric. start builds an activity from an intent and
 * waits until its progress dialog is gone. scan and openCertificate lead from one screen to the
 * next. screen flattens visible views and any open error dialog into text for assertions. The
 * process is kept in a static field, so at most one runs until stopStandIn.
 */
package com.ixbevan.verifierapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevan.verifierapp.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric as the phone, the scanner and the user would, against the stand-in web service. */
final class AppDriver {

    private static Process standIn;

    /** Starts the stand-in in stubs/, on the port of verifier.url once that is set. */
    static void startStandIn() throws Exception {
        // AppTest calls this before every test, so only the first call, or the first call after
        // stopStandIn, starts a process.
        if (standIn != null) return;
        // Reuses the port of an earlier verifier.url so a restarted service listens where the app
        // already points; the first start passes port 0 to the script.
        int port = URI.create(System.getProperty("verifier.url", "http://127.0.0.1:0/")).getPort();
        standIn = new ProcessBuilder("python3", "stubs/verifier_ws.py", String.valueOf(port)).start();
        // Blocks until the script prints its first line, which becomes verifier.url.
        System.setProperty("verifier.url", new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine());
    }

    static void stopStandIn() throws Exception {
        if (standIn == null) return;
        standIn.destroy();
        // waitFor returns only once the process has ended, so the next launch finds the service
        // unreachable.
        standIn.waitFor();
        standIn = null;
    }

    /** Starts the activity of the manifest's launcher intent. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Sends the scanner's broadcast and starts the screen that MainActivity opens for it. */
    static DisplayResultActivity scan(MainActivity main, String scanned) throws Exception {
        // The broadcast carries the scanned text the same way a scanner broadcast would.
        main.sendBroadcast(new Intent(Constants.scanAction).putExtra(Constants.scanData, scanned));
        // Idling runs the queued broadcast on the main looper, so the receiver's startActivity is
        // recorded before getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started intent, so start builds the activity from it.
        return start(shadowOf(main).getNextStartedActivity());
    }

    static MoreInfoActivity openCertificate(DisplayResultActivity result) throws Exception {
        result.findViewById(R.id.more_info).performClick();
        final MoreInfoActivity moreInfo = start(shadowOf(result).getNextStartedActivity());
        // The image download finishes off the main looper, so this polls until one of three end
        // states: an error dialog, the no-certificate view or a loaded image.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return dialog() != null || moreInfo.findViewById(R.id.no_certificate).isShown()
                        || ((ImageView) moreInfo.findViewById(R.id.certificate)).getDrawable() != null;
            }
        });
        return moreInfo;
    }

    /** Starts the intent's activity and waits until the progress dialog of its request is gone. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The component's class name chooses the activity type; the unchecked cast relies on the
        // caller expecting the matching type.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Requests run off the main thread, so the check passes once the latest dialog is no
        // longer a showing ProgressDialog.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return !(latest instanceof ProgressDialog && latest.isShowing());
            }
        });
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times at 25 ms, about five seconds, and then returns without failing;
        // each sleep is followed by idling so posted callbacks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The error dialog on screen, if any. */
    static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it is excluded explicitly.
        return latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing() ? (AlertDialog) latest : null;
    }

    /** What the screen shows: its texts and images, one a line, then its dialog's message. */
    static String screen(Activity activity) {
        StringBuilder screen = new StringBuilder();
        describe(activity.findViewById(android.R.id.content), screen);
        // The dialog message is appended after all view texts.
        if (dialog() != null) screen.append("dialog: ").append(shadowOf(dialog()).getMessage()).append('\n');
        return screen.toString().trim();
    }

    private static void describe(View view, StringBuilder screen) {
        // isShown also checks ancestors, and returning here skips the whole subtree, which is how
        // a GONE image drops out of the text.
        if (!view.isShown()) return;
        // Buttons extend TextView, so their labels are listed too.
        if (view instanceof TextView) screen.append(((TextView) view).getText().toString().trim()).append('\n');
        // Only bitmap drawables are reported, by size, for example image 60x40.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
            screen.append("image ").append(image.getBitmap().getWidth()).append('x').append(image.getBitmap().getHeight()).append('\n');
        }
        // For a view that is not a ViewGroup the loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}

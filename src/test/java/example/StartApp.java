/*
 * Runs the app from a fresh install to its FirstAct screen on a fake phone, printing each activity
 * and service it starts, then prints the visible text and saves a screenshot. The loop stands in
 * for the system: it drains the main looper, builds any service the app asked for, and moves the
 * current activity to the background before building the next one. The test fails after sixty
 * seconds of wall time if FirstAct never shows.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.Pelmedex.Tara.CBX.BlackList.FirstAct;

import host.AppTest;
import host.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: the host's part only. A phone with a few contacts, the app's permissions
 * granted, the launcher starting the app; then the activities and services the app itself starts
 * are run until it shows FirstAct, whose screen is printed and saved as target/FirstAct.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install: no app database yet.
        AppTest.noDb();

        PhoneData.install();
        PhoneData.addContact("Alice Smith", "+1 555 0101");
        PhoneData.addContact("Bob Jones", "+1 555 0102");
        PhoneData.addContact("Carol White", "+1 555 0103");
        // Every permission the manifest requests is granted up front, so no permission request
        // stops the run.
        String[] perms = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(perms);

        // The launcher's intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = start(launch);
        // Each started service gets a new start id, counting from 1.
        int serviceId = 0;
        long end = System.currentTimeMillis() + 60_000;
        while (!(shown.get() instanceof FirstAct)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("FirstAct not reached; stuck at " + shown.get().getClass().getName());
            // Moving the looper's clock 50 ms ahead lets posted and delayed work fire, so the app
            // can request its next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("service: " + service.getComponent().getClassName());
                // The service is created and started once, with the intent the app sent. It is
                // never stopped or destroyed here.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, ++serviceId);
            }
            if (next != null) {
                // The screen shown so far goes to the background, as on a phone.
                shown.pause().stop();
                // Only an activity that called finish is destroyed; the others stay stopped, like
                // activities left under a newer one.
                if (shown.get().isFinishing())
                    shown.destroy();
                shown = start(next);
            } else if (service == null) {
                // Nothing was started this round, so a short real sleep gives background threads
                // time to finish before the loop checks again.
                Thread.sleep(20); // background work (AsyncTask) of the app
            }
        }

        Activity act = shown.get();
        System.out.println("Activity: " + act.getClass().getName());
        View root = act.getWindow().getDecorView();
        printText(root);

        // The bitmap takes the decor view's size after setup; native graphics mode makes draw
        // produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/FirstAct.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /**
     * Builds and fully sets up the activity class the intent names. A class that is not an
     * Activity fails asSubclass with a ClassCastException.
     */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        System.out.println("activity: " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Walks the views depth first and prints each non-empty TextView text; a hidden view ends the
     * walk for its whole subtree.
     */
    static void printText(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printText(((ViewGroup) v).getChildAt(i));
    }
}

/*
 * Runs the game under Robolectric and saves two screens as PNG files. The @BeforeClass method
 * starts the local servers and points the event reporter, tracker, platform API and offer wall SDK
 * at them through static fields and system properties, before the test touches the app. The test
 * launches the launcher activity, then opens the offer wall through the SDK and polls for the wall
 * activity it starts. It builds that activity from the captured intent and shoots each screen
 * after letting queued work run.
 */
package com.beldaza.h5.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beldaza.h5.GameActivity;
import com.beldaza.h5.GameApplication;

import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import core.EventReporter;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import standin.GalveDexServer;
import standin.OfferWallServer;
import standin.PlatformServer;
import standin.TrackerReceiver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -q test -Pstart, not part of the tests): the app under Robolectric with the stand-ins from stubs/
 * running, each server's address set through its part's setting. It opens the launcher, then the offer wall through
 * YoumiOffersWallSdk's entry as the game would, and writes a PNG of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static GalveDexServer galvedex;
    private static PlatformServer platform;
    private static OfferWallServer offerWall;

    @BeforeClass
    public static void startStandIns() throws Exception {
        galvedex = new GalveDexServer(GameApplication.GALVEDEX_PLACEMENT_ID, GameApplication.ACTIVE_PLACEMENT_ID);
        EventReporter.baseUrl = galvedex.url();
        System.setProperty("TrackerReceiverUrl", new TrackerReceiver().url());
        platform = new PlatformServer();
        System.setProperty("ApiHost", platform.start());
        offerWall = new OfferWallServer();
        // Registers two ads with the offer wall server, each with a name, package and store link.
        offerWall.addAd(1, "Puzzle Quest", "com.example.puzzle", "https://play.google.com/store/apps/details?id=com.example.puzzle", null, 3, 0, 0, 50, 100);
        offerWall.addAd(2, "City Builder", "com.example.city", "https://play.google.com/store/apps/details?id=com.example.city", null, 3, 0, 0, 80);
        // Set in @BeforeClass, so it is in place before the test asks the SDK to open the wall.
        YoumiOffersWallSdk.apiBaseUrl = offerWall.url();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume.
        Activity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        settle();
        shoot(game, "launcher");

        // The started intent is polled for below instead of read at once, giving main-looper tasks
        // and background threads time to start the wall.
        YoumiOffersWallSdk.openOffersWall(game, "1001", "player-1");
        Intent wall = null;
        // At most 500 rounds of 10 ms, about 5 seconds; wall stays null if nothing started in that
        // time.
        for (int i = 0; i < 500 && wall == null; i++) {
            // Under Robolectric's paused looper, posted main-thread work runs only when idled; the
            // sleep lets background threads such as network calls move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // getNextStartedActivity removes the intent from the queue, so each started intent is
            // returned once.
            wall = shadowOf(app).getNextStartedActivity();
        }
        Activity offers = Robolectric.buildActivity(YoumiOffersWallActivity.class, wall).setup().get();
        settle();
        shoot(offers, "offer-wall");
    }

    private static void settle() throws InterruptedException {
        // A fixed 300 rounds of 10 ms, about 3 seconds, with no check that pending work has ended.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The activity's window with its dialogs showing over it, as target/start/NAME.png. */
    private static void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size, so it needs the earlier settle; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context is often a wrapper, so base contexts are unwrapped until an
            // Activity or a non-wrapper is reached, letting the owner check match the activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                View window = dialog.getWindow().getDecorView();
                // Dims everything drawn so far with black at alpha 0x99 before the dialog is drawn
                // on top.
                canvas.drawARGB(0x99, 0, 0, 0);
                canvas.save();
                // Centres the dialog: a 1080x1920 decor with a 900x600 dialog draws it at (90,
                // 660); save and restore undo the shift for the next dialog.
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File out = new File("target/start/" + name + ".png");
        // Creates target/start if it is missing, relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Start: " + name + " screen written to " + out.getAbsolutePath());
    }
}

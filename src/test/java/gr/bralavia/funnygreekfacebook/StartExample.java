/*
 * Launches whatever activity the manifest marks as launcher, optionally runs a refresh through the
 * About screen, and saves a picture of the final screen. The refresh path keeps MainActivity
 * stopped while About runs and restarts it afterwards, so its onResume reloads the new posts
 * before drawing.
 */
package gr.bralavia.funnygreekfacebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the launcher activity of the manifest) and writes a picture
 * of its screen to target/main-screen.png. With the system property "feeds.index" set, it first
 * refreshes the posts from that feeds server. Run with the README's start command; the test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is found by name from the launch intent, so the example follows the
        // manifest instead of naming MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(launcher, launch).setup().visible();
        Activity activity = main.get();
        // Runs pending main thread work before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        if (System.getProperty("feeds.index") != null) {
            // Refreshes from the feeds server with the About screen's button, then comes back.
            shadowOf(activity).clickMenuItem(R.id.action_about);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            main.pause().stop();
            // About is built from the intent MainActivity started, and its refresh button is found
            // by position as in RefreshTest.
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
            TextView lastUpdate = (TextView) about.findViewById(R.id.tvLU);
            ((ViewGroup) lastUpdate.getParent()).getChildAt(2).performClick();
            // No limit here: the loop waits as long as the progress dialog stays up.
            while (about.pd.isShowing()) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            main.restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}

/*
 * Launches whichever activity the package manager names as the launcher, with its launch intent,
 * and lets the main looper settle. It then renders the decor view into an ARGB bitmap at the
 * configured 360x640 dp xhdpi screen. If a dialog is showing, its window is first saved alone as
 * dialog.png, then the screen is dimmed with half-transparent black and the dialog is drawn
 * centred on top before screen.png is written. Native graphics mode makes these draws produce real
 * pixels.
 */
package de.zenratra.pogomap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as its launcher does and saves what the screen shows under
 * target/screen: the activity with an open dialog over it, and the dialog's window alone. Not a
 * test (Surefire's patterns leave it out): run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by the name in the intent, so the run follows whichever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling lets posted work, such as a dialog shown during start, finish before anything is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was created, and a dismissed dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            save(draw(window), "dialog.png");
            // An alpha of 128 out of 255 dims the screen to about half brightness.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // The shift centres the dialog: on this 720 px wide xhdpi screen a 600 px wide window
            // starts at x = 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        save(bitmap, "screen.png");
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screen", name);
        // mkdirs creates target/screen when it is missing; its false result when the folder
        // already exists is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}

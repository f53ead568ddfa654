/*
 * Runs the app's start from the launcher through splash, consent, start screen and home. At each
 * step it prints the visible texts and, with native graphics, writes a PNG of the window. The
 * custom runner Host picks the graphics mode from the CPU architecture before Robolectric starts.
 * AppHost supplies the launch, the clock steps and the move to each next screen.
 */
package fmradio.musicplayer.radioapp.alishan;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fmradio.musicplayer.radioapp.alishan.AppStartActivity.HomeActivity;
import fmradio.musicplayer.radioapp.alishan.AppStartActivity.SplashActivity;
import fmradio.musicplayer.radioapp.alishan.AppStartActivity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher as a new user would, with Robolectric as its host: splash,
 * the consent dialog (answered Yes), then each screen up to home. Prints what each screen shows
 * and, where native graphics run (linux x86_64), saves it as target/screens/NAME.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(AppStart.Host.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * True only when os.arch reads amd64 or x86_64. Both idle the app the same way; only the
     * property and the PNG step depend on it.
     */
    private static final boolean NATIVE_GRAPHICS = "amd64".equals(System.getProperty("os.arch"))
            || "x86_64".equals(System.getProperty("os.arch"));

    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            // useGraphics runs inside the super call's argument, before the parent constructor, so
            // the property is set before Robolectric reads its configuration.
            super(useGraphics(testClass));
        }

        private static Class<?> useGraphics(Class<?> testClass) {
            System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = AppHost.launch();
        show("splash", splash.getWindow().getDecorView());
        // Running the due main-looper tasks lets the splash show the consent dialog.
        AppHost.idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.lin_yes).performClick();
        // Advancing 4000 ms passes the splash's delay, so StartActivity has been requested before
        // follow looks for it.
        AppHost.idleFor(4000);
        Activity start = AppHost.follow(splash, StartActivity.class);
        show("start", start.getWindow().getDecorView());
        HomeActivity home = AppHost.follow(start, HomeActivity.class);
        AppHost.idle();
        show("home", home.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + String.join(" | ", texts));
        // Texts are printed in every mode. The bitmap step is skipped without native graphics or
        // when the root has not been laid out (width 0).
        if (!NATIVE_GRAPHICS || root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped. Visible views are read depth-first, parents
        // before children, and empty texts are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

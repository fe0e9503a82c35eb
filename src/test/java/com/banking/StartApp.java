package com.banking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.utils.FeatureRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric: the bank's backend stand-in, the launcher screen, a sign-in
 * and the logged-in home; prints what each screen shows and, where the machine can draw (x86),
 * saves it as target/screens/*.png. Run alone: mvn -q -B test -Dtest=StartApp
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** Draws with Robolectric's native graphics where its library exists (x86 only). */
    public static class Runner extends RobolectricTestRunner {
        static final boolean DRAWS = System.getProperty("os.arch").matches("x86_64|amd64");

        static {
            if (DRAWS) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws IOException {
        LoginActivity login = ShellTestSupport.launch();
        show("login", login);
        Activity home = ShellTestSupport.start(FeatureRouter.accountsActivity,
                ShellTestSupport.signIn(login, ShellTestSupport.USER, ShellTestSupport.PASSWORD));
        show("home", home);
    }

    private static void show(String name, Activity activity) throws IOException {
        System.out.println("=== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
        System.out.print(ShellTestSupport.screenText(activity));
        if (Runner.DRAWS) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + file + ")");
        }
    }
}

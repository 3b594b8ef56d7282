package com.lanridex.consumer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the backend stand-in and the app under
 * Robolectric as a device would, prints the screen in front as text and writes it as a PNG to
 * target/start-screen.png (another folder with -Dstart.out=DIR). "--first-run" (or
 * -Dstart.firstRun=true) keeps the first-run intro; otherwise the app starts as it does from then on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        if (Arrays.asList(args).contains("--first-run")) {
            System.setProperty("start.firstRun", "true");
        }
        run(StartApp.class);
    }

    /** Runs a command written as a Robolectric test class and exits with its outcome. */
    public static void run(Class<?> command) {
        Result result = new JUnitCore().run(command);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport device = new AppTestSupport();
        if (!Boolean.getBoolean("start.firstRun")) {
            device.introSeen();
        }
        Activity front = launch(device);
        System.out.println(AppTestSupport.screen(front));

        View screen = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.out", "target"), "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        device.finish();
    }

    /** Starts the app from the launcher intent and returns the screen in front once it has filled. */
    public static Activity launch(AppTestSupport device) throws Exception {
        System.out.println("backend stand-in: " + AppTestSupport.backend().url());
        device.launch();
        device.waitFor("the screen in front to fill", () -> {
            Activity front = device.follow();
            return !(front instanceof RootActivity) || ((RootActivity) front).getFilterAdapter().getAdapter().getCount() > 1;
        });
        return device.follow();
    }
}

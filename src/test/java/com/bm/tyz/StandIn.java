package com.bm.tyz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server, waiting on the app's threads, screenshots. */
public final class StandIn {

    private StandIn() {
    }

    /** The stand-in server, with the market state of its config as given. */
    public static StandInServer server(int marketState) {
        StandInServer server = TestServer.get();
        server.setMarketState(marketState);
        return server;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (network calls answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws an activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File shoot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

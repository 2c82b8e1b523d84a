package com.cyletia.ibb.ibcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric, the host, for a person: not a test, and left out of the
 * default run. mvn -q test -Dtest=Play -Dtaps="540,1395 540,1650" taps at each x,y in turn and
 * writes target/play/screen0.png (after start), screen1.png (after the first tap) and so on;
 * a dialog is printed, then closed before the next tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private Toast lastToast;

    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GameView gv = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Relative to the working directory, so run from the project root.
        new File("target/play").mkdirs();
        show(gv, 0);
        // With no taps only screen0.png is written.
        String taps = System.getProperty("taps", "").trim();
        int n = 0;
        // Taps are separated by whitespace, each as x,y in pixels.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            String[] xy = tap.split(",");
            float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
            gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // The release comes 50 ms after the press, on the same spot.
            gv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs posted work so a dialog or toast from the tap exists before show reads it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("tap " + tap);
            show(gv, ++n);
        }
    }

    private void show(GameView gv, int n) throws Exception {
        Bitmap screen = Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888);
        gv.draw(new Canvas(screen));
        File file = new File("target/play/screen" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + gv.screenType + " (" + file + ")");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf(dialog);
            System.out.println("dialog: " + shown.getTitle() + ": "
                    + (dialog.getListView() != null ? Arrays.toString(shown.getItems()) : shown.getMessage()));
            dialog.dismiss(); // closed, as a person would before the next tap
        }
        Toast toast = ShadowToast.getLatestToast();
        // The latest toast stays the same across later screens, so only a new one is printed.
        if (toast != null && toast != lastToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
    }
}

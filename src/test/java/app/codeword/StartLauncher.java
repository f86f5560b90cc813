package app.codeword;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.res.Ids;
import app.storage.ServerUrls;

import gameserver.StandInGameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in game server on loopback (its folder:
 * target/screens/server), points the platform's server setting and the dictionary.server setting
 * at it, builds CodewordActivity through its lifecycle and writes what
 * the main view shows to target/screens/step-N.png, once at the start and after each step of the
 * tap script in the system property "taps": steps separated by ';', each "x,y" (a tap), "BACK",
 * "MENU" or "wait:ms".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class StartLauncher {

    /**
     * The server starts first because its port goes into both settings; the finally block stops it
     * even when a step throws.
     */
    @Test
    public void run() throws Exception {
        File out = new File("target/screens");
        out.mkdirs();
        File files = new File("target/screens/server");
        files.mkdirs();
        StandInGameServer server = new StandInGameServer(files);
        int port = server.start();
        try {
            Context context = org.robolectric.RuntimeEnvironment.getApplication();
            // commit() writes synchronously, so the port is stored before the activity is built
            // and reads it.
            context.getSharedPreferences("platform", Context.MODE_PRIVATE).edit()
                .putString("server.host", "localhost").putString("server.port", String.valueOf(port)).commit();
            System.setProperty(ServerUrls.SERVER_PROPERTY, "http://localhost:" + port);
            ActivityController controller = Robolectric.buildActivity(CodewordActivity.class).setup();
            CodewordActivity activity = (CodewordActivity)controller.get();
            View view = activity.findViewById(Ids.mainView);
            // The first snapshot waits until the main looper has run its due work and the view has
            // drawn at least once.
            settle(view, 500);
            snapshot(view, new File(out, "step-0.png"));
            String script = System.getProperty("taps", "").trim();
            if (script.length() > 0) {
                // Each step is trimmed, so "10,20; BACK" works, and step i is saved as
                // step-(i+1).png.
                String[] steps = script.split(";");
                for (int i = 0; i < steps.length; i++) {
                    play(activity, view, steps[i].trim());
                    settle(view, 500);
                    snapshot(view, new File(out, "step-" + (i + 1) + ".png"));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A step that is neither BACK, MENU nor wait: is read as "x,y" in the main view's own
     * coordinates. A step without a comma throws and ends the run.
     */
    private static void play(CodewordActivity activity, View view, String step) throws Exception {
        if (step.equals("BACK") || step.equals("MENU")) {
            int code = step.equals("BACK") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
            if (!activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                System.out.println("start: " + step + " not taken by the game");
            }
        } else if (step.startsWith("wait:")) {
            // "wait:" is five characters, so "wait:1200" lets about 1200 ms pass.
            settle(view, Integer.parseInt(step.substring(5)));
        } else {
            String[] xy = step.split(",");
            float x = Float.parseFloat(xy[0].trim());
            float y = Float.parseFloat(xy[1].trim());
            long t = SystemClock.uptimeMillis();
            // Both events share the down time t, and UP is stamped 50 ms later, so the pair reads
            // as one short tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Lets real time pass (the game ignores touches just after a resume and times its popups by
     * the clock), runs what the main looper has due and, as the device's frame loop would, draws
     * the view whenever it asked to be drawn again (Robolectric itself never calls onDraw).
     */
    private static void settle(View view, long ms) throws InterruptedException {
        // The frame is reused every round and its pixels are never kept; what matters is that
        // onDraw runs.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + ms;
        // Each round takes 50 ms, so 500 ms gives about ten rounds. Any ms above zero gives at
        // least one round, and zero gives none.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // The looper clock moves by the same 50 ms that was slept, so looper time keeps pace
            // with the real clock.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (view.isDirty()) {
                view.draw(new android.graphics.Canvas(frame));
            }
        }
    }

    /**
     * This draws afresh whether or not the view is dirty. PNG is lossless, so the quality argument
     * 100 has no effect.
     */
    private static void snapshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("start: " + file.getAbsolutePath());
    }
}

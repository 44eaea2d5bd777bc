/*
 * Runs MainActivity under Robolectric as a scripted session. One activity is built and taken
 * through setup, and each nonblank line of the calls file becomes a reflective call on that same
 * instance, so state left by one call is seen by the next. Around each call the log is cleared and
 * the main looper drained. Then the Unity lines logged and the activities started since the call
 * are printed.
 */
package com.eltator.yslzxsjzb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, not a test: launches MainActivity as the launcher does, then plays the Unity scripts' part.
 * It reads the file named by -Dcalls, one call a line: a public method name of MainActivity, optionally
 * followed by a space and one string argument. For each call it prints what the call returned or threw,
 * every message Unity was sent and every activity that was started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCalls {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Limit 2 keeps all text after the first space as the one argument, so "m x y" calls
            // m("x y").
            String[] call = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            // Cleared first so that the Unity lines printed below belong to this call only.
            ShadowLog.clear();
            try {
                Object result = call.length == 1
                        ? MainActivity.class.getMethod(call[0]).invoke(activity)
                        : MainActivity.class.getMethod(call[0], String.class).invoke(activity, call[1]);
                // Runs work the call posted to the main thread, so the messages that work sends
                // are printed under this call.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  returned: " + result);
            } catch (InvocationTargetException e) {
                System.out.println("  threw: " + e.getCause());
            } catch (ReflectiveOperationException e) {
                System.out.println("  threw: " + e);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
                System.out.println("  unity: " + item.msg);
            }
            Intent started;
            // Each call removes the activity it returns, so the loop empties the queue and no
            // activity is printed twice.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  started: " + started
                        + " extras=" + started.getExtras());
            }
        }
    }
}

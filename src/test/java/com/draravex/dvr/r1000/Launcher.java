package com.draravex.dvr.r1000;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import recorder.RecorderStandIn;

/**
 * The start command (README): the recorder stand-in on 127.0.0.1, the host's part (permissions, Wi-Fi state), then
 * MainApplication + MainActivity under Robolectric, printing what the screen shows. Steps given with
 * -Dsteps="step;step;..." run one after another, each followed by the screen:
 * tap TEXT, more TEXT (the menu button of the row showing the text), menu (the screen's menu button, which opens the
 * drawer), back, wait MILLIS. -Doffline=true starts without the recorder's Wi-Fi.
 */
@RunWith(Host.Runner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        Activity activity = Host.startApp(!Boolean.getBoolean("offline"));
        print("start", activity);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String argument = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
            if (step.startsWith("tap ")) {
                if (!Host.tap(activity, argument)) {
                    System.out.println("(nothing shows \"" + argument + "\")");
                }
            } else if (step.startsWith("more ")) {
                if (!Host.rowMenu(activity, argument)) {
                    System.out.println("(no row menu beside \"" + argument + "\")");
                }
            } else if (step.equals("menu")) {
                activity.findViewById(R.id.menu).performClick();
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("wait ")) {
                Host.settle(Long.parseLong(argument));
            }
            // three seconds pass, with the downloads the app starts run as Android would
            Host.waitFor(() -> !Host.runDownloadService(), 3000);
            print(step, activity);
        }
        System.out.println("== recorder requests ==\n" + String.join("\n", recorder.requests()));
        recorder.stop();
    }

    private static void print(String step, Activity activity) {
        System.out.println("== " + step + " ==\n" + Host.screen(activity));
    }
}

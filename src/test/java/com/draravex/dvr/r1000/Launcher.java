package com.draravex.dvr.r1000;

import android.app.Activity;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import recorder.RecorderStandIn;

/**
 * The start command (README): the recorder stand-in on 127.0.0.1, the host's part (permissions, Wi-Fi state), then
 * MainApplication + MainActivity under Robolectric, printing what the screen shows. Steps given with
 * -Dsteps="step;step;..." run one after another, each followed by what the app asked Android to open and the screen.
 * The person: tap TEXT (a text or a control's description), more TEXT (the menu button of the row showing the text),
 * menu (the screen's menu button, which opens the drawer), back, type TEXT (into the text field shown), scroll (the
 * list shown, to its end), refresh (pull the list shown down), return (back to the app from another one), restart (the
 * app ended and started again), wait MILLIS.
 * Android: join (the network the app asked for is joined), leave (the phone leaves the recorder's Wi-Fi), internet
 * (mobile data with internet access comes up), boot (the phone has booted), alarms (the app's alarms come due).
 * -Doffline=true starts without the recorder's Wi-Fi; -Dfirmware=IMAGE [-Dfirmware.version=V]
 * [-Dfirmware.device=ID] has the stand-in's firmware server and FTP offer that image for that device id (default: the
 * stand-in's own).
 */
@RunWith(Host.Runner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        String firmware = System.getProperty("firmware", "");
        if (!firmware.isEmpty()) {
            byte[] image = Files.readAllBytes(new File(firmware).toPath());
            recorder.setFirmware(System.getProperty("firmware.device", RecorderStandIn.DEVICE_ID),
                    System.getProperty("firmware.version", "1.0.0"), image);
            recorder.setFtpFirmware(image);
        }
        Activity started = Host.startApp(!Boolean.getBoolean("offline"));
        print("start", started);
        Integer exit = Host.exitStatus(() -> {
            Activity activity = started;
            for (String step : System.getProperty("steps", "").split(";")) {
                activity = step(activity, step.trim());
            }
        });
        if (exit != null) {
            System.out.println("== the app ended itself (System.exit(" + exit + ")) ==");
        }
        System.out.println("== recorder requests ==\n" + String.join("\n", recorder.requests()));
        recorder.stop();
    }

    /** Runs the step and prints what follows; returns the activity on screen then. */
    private static Activity step(Activity activity, String step) {
        if (step.isEmpty()) {
            return activity;
        }
        String argument = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
        boolean done = true;
        if (step.startsWith("tap ")) {
            done = Host.tap(activity, argument);
        } else if (step.startsWith("more ")) {
            done = Host.rowMenu(activity, argument);
        } else if (step.equals("menu")) {
            activity.findViewById(R.id.menu).performClick();
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("type ")) {
            done = Host.type(argument);
        } else if (step.equals("scroll")) {
            done = Host.scrollToEnd();
        } else if (step.equals("refresh")) {
            done = Host.pullToRefresh();
        } else if (step.equals("return")) {
            Host.comeBack(activity);
        } else if (step.equals("restart")) {
            activity = Host.restartApp();
        } else if (step.startsWith("wait ")) {
            Host.settle(Long.parseLong(argument));
        } else if (step.equals("join")) {
            done = Host.qConnector() != null;
            if (done) {
                Host.joinRequestedNetwork();
            }
        } else if (step.equals("leave")) {
            Host.leaveRecorderWifi();
        } else if (step.equals("internet")) {
            Host.internetAppears(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else if (step.equals("boot")) {
            Host.boot();
        } else if (step.equals("alarms")) {
            done = Host.fireAlarms() > 0;
        } else {
            System.out.println("(no step \"" + step + "\")");
        }
        if (!done) {
            System.out.println("(\"" + step + "\" found nothing to act on)");
        }
        // three seconds pass, with the services the app starts run as Android would
        Host.settle(3000);
        for (String started : Host.startedActivities()) {
            System.out.println("(opened: " + started + ")");
        }
        print(step, activity);
        return activity;
    }

    private static void print(String step, Activity activity) {
        System.out.println("== " + step + " ==\n" + Host.screen(activity));
    }
}

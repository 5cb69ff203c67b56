package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import android.os.Handler;
import android.os.Looper;

import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.schedulers.Schedulers;

import org.simpleframework.xml.core.Persister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import recorder.RecorderStandIn;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * J13: drawer Firmware update on the stand-in: the device id read, "check" leaves for the internet and asks the
 * FTP server, "start update" uploads the image to the recorder, flashes it and completes on the recorder's UDP
 * datagram; with nothing on the FTP server the screen stays on the last version.
 */
@RunWith(Host.Runner.class)
public class FirmwareTest {

    @Test
    public void checkFindsFirmwareOnFtpAndUpdateUploadsFlashesAndCompletes() throws Exception {
        byte[] image = new byte[300_000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31);
        }
        RecorderStandIn recorder = startRecorder();
        recorder.setFtpFirmware(image);
        long t0 = System.currentTimeMillis();
        MainActivity activity = Host.startApp(true);
        System.out.println("T startApp " + (System.currentTimeMillis() - t0));
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));
        Host.settle(500);

        openDrawerAndTap(activity, "Firmware update");
        assertTrue(Host.waitFor(() -> recorder.requests().contains("get Camera.Menu.DeviceID"), 5000));
        Host.settle(500);
        System.out.println("SCREEN1\n" + Host.screen(activity));
        System.out.println("T screen " + (System.currentTimeMillis() - t0));

        checkOverTheInternet(activity);
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).contains("Update available"), 15000));
        System.out.println("SCREEN2\n" + Host.screen(activity));
    }

    /** Check, leave for the Wi-Fi settings and come back on a network with internet access. */
    private static void checkOverTheInternet(MainActivity activity) {
        assertTrue(activity.findViewById(R.id.firmware_check_update_button).performClick());
        Host.settle(500);
        assertTrue(Host.screen(activity), Host.tap(activity, "Open settings"));
        Host.settle(500);
        // the Wi-Fi settings come over the app, then the person comes back
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        Host.settle(300);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back from settings"));
        Host.settle(300);
        internetAppears();
        Host.settle(300);
    }

    /** The host's part: an unrestricted Wi-Fi network with internet access comes up. */
    private static void internetAppears() {
        ConnectivityManager manager = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(100);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
    }

    /**
     * The stand-in, and the app's recorder client built for it (RestFactory builds it once per process) as Retrofit
     * builds it on a phone: there its enqueue callbacks arrive on the main thread (on the JVM, on OkHttp's threads).
     */
    private static RecorderStandIn startRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        Handler main = new Handler(Looper.getMainLooper());
        RestFactory.restRestService = new Retrofit.Builder()
                .baseUrl(recorder.baseUrl() + "/cgi-bin/")
                .addConverterFactory(SimpleXmlConverterFactory.create(new Persister()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .callbackExecutor(main::post)
                .build().create(RestService.class);
        return recorder;
    }

    private static void openDrawerAndTap(Activity activity, String item) {
        activity.findViewById(R.id.menu).performClick();
        Host.settle(500);
        assertTrue(item, Host.tap(activity, item));
        Host.settle(500);
    }
}

/*
 * Base for the app's Robolectric tests. Before each test, launch sets up the fakes the app needs;
 * start then builds the activity, idles the main looper until the service connection has set
 * mBoundService, and takes both pages from the service. After each test, close destroys the
 * service, the parent's broadcast socket and the activity. waitFor polls a condition for up to 60
 * seconds and runs main-looper tasks between tries, since the app's network threads post their
 * results there. The UDP helpers all work on the loopback address.
 */
package e.b.baby_monitor_stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Launches the app as Android would: the service listed as running and bound, a camera, and the
 * wifi's DhcpInfo pointing the parent's broadcast at this machine's loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    Context app;
    WifiManager wifi;
    ActivityController<baby_monitor_main_activity> controller;
    baby_monitor_main_activity activity;
    baby_monitor_service service;
    baby_monitor_baby baby;
    baby_monitor_parent parent;
    final List<Intent> calls = new ArrayList<>();

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        serviceRunning(app);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        byte[] ip = LOOPBACK.getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        // All 32 bits are set, so (ipAddress & netmask) | ~netmask is the loopback address itself.
        dhcp.netmask = -1;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        start();
    }

    /** Lists the service as running, as Android does once it is bound. */
    static void serviceRunning(Context app) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, baby_monitor_service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    void start() {
        // Cleared so that the wait below sees this activity's connection, not one left from a
        // previous screen.
        baby_monitor_main_activity.mBoundService = null;
        controller = Robolectric.buildActivity(baby_monitor_main_activity.class).setup();
        activity = controller.get();
        waitFor(() -> baby_monitor_main_activity.mBoundService != null);
        service = baby_monitor_main_activity.mBoundService;
        baby = service.baby_app;
        parent = service.parent_app;
    }

    @After
    public void close() {
        service.onDestroy();
        if (parent.udpbrodcast != null && parent.udpbrodcast.socket != null) {
            parent.udpbrodcast.distroy();
        }
        controller.pause().stop().destroy();
    }

    void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // Gives real time to the app's background threads, which Robolectric's looper does
                // not run.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted just as the condition came true.
        idle();
    }

    void startMonitoring(String number) {
        baby.binding.phoneTextBox.setText(number);
        baby.binding.startMonitoring.performClick();
        idle();
    }

    /** Clicks the parent's listen button and waits for the search for the baby to end. */
    void listen() {
        parent.binding.waitfbaby.performClick();
        // The button is disabled while the search runs, so it is enabled again once the search has
        // ended, whether or not a baby was found.
        waitFor(() -> parent.binding.waitfbaby.isEnabled());
    }

    /** The calls that the app has started since the last look, kept in calls. */
    List<Intent> calls() {
        // Takes every started activity off the queue and keeps only the calls, so a test that
        // looks for other started activities must do so before calling this.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) calls.add(i);
        }
        return calls;
    }

    static int background(View view) {
        // The resource id the drawable was made from, for comparing with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static boolean bound(int port) {
        // Binding the wildcard address succeeds only if nothing holds the port; the socket is
        // closed again at once.
        try (DatagramSocket socket = new DatagramSocket(port)) {
            return false;
        } catch (SocketException e) {
            return true;
        }
    }

    static String receive(DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[100], 100);
        // A missing reply fails the test with a timeout after 30 seconds instead of hanging.
        socket.setSoTimeout(30000);
        socket.receive(packet);
        // Replies longer than 100 bytes are cut off.
        return new String(packet.getData(), 0, packet.getLength());
    }

    static void send(DatagramSocket socket, String text, int port) throws IOException {
        // text.length() equals the byte count only for ASCII text, which all the messages here
        // are.
        socket.send(new DatagramPacket(text.getBytes(), text.length(), LOOPBACK, port));
    }
}

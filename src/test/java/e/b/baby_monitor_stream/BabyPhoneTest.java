/*
 * Drives the baby page of the running app: starting and stopping monitoring, the UDP handshake
 * with a parent, where the alarm goes, the settings screen and the timing of the noise check. A
 * socket standing in for the parent phone sends to the baby's port 30150 from port 30333, and
 * another on port 20150 receives alarms and goodbyes, all on loopback. microphone scripts the
 * amplitude each read returns, and reads counts the reads so a test can wait for a given sample.
 */
package e.b.baby_monitor_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class BabyPhoneTest extends AppTestBase {
    /** Amplitudes whose noise levels are 24, 30 and 91. */
    static final int QUIET = 100, LOUDER = 200, LOUD = 20000;
    /**
     * Atomic because the mic is read off the test thread while the test polls the count.
     */
    final AtomicInteger reads = new AtomicInteger();

    /** The microphone gives read n the amplitude at n, and the last one after the end. */
    void microphone(int... amplitudes) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The whole request gets one value, so a read's peak is that amplitude; with three
                // amplitudes, read 2 and every read after it give the third.
                Arrays.fill(data, offset, offset + size, (short) amplitudes[Math.min(reads.getAndIncrement(), amplitudes.length - 1)]);
                return size;
            }
        });
    }

    /**
     * samples(QUIET, 11, LOUD) gives eleven QUIETs, then LOUD, which repeats from then on.
     */
    static int[] samples(int first, int count, int then) {
        int[] amplitudes = new int[count + 1];
        Arrays.fill(amplitudes, first);
        amplitudes[count] = then;
        return amplitudes;
    }

    void settings(String seconds, String action, String reactivation) {
        // The fields follow the order of entry "0": key, phone, seconds, action, reactivation.
        baby_monitor_configuration_file.getinstance().writeNoteByKey("0", new ArrayList<>(Arrays.asList("0", "", seconds, action, reactivation)));
        // Delivered by hand so the service reads the new rules, as
        // settingsRulesAreSavedAndReadByTheService checks.
        service.onStartCommand(new Intent(app, baby_monitor_service.class), 0, 1);
    }

    String label() {
        return baby.binding.startMonitoringText.getText().toString();
    }

    @Test
    public void startWithAnEmptyPhoneBoxIsRefused() {
        startMonitoring("");
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.Start_Monitoring), label());
        // Port 30150 stays free, so the baby is not waiting for a parent.
        assertFalse(bound(30150));
        assertNull(service.mic);
    }

    @Test
    public void startMonitoringStoresTheNumberAndRunsTheNoiseCheck() {
        microphone(QUIET);
        startMonitoring("5551234");
        assertEquals(activity.getString(R.string.Stop_Monitoring), label());
        // Field 1 of entry "0" holds the phone number.
        assertEquals("5551234", baby_monitor_configuration_file.getinstance().getKeyConfiguration("0").get(1));
        assertTrue(bound(30150));
        waitFor(() -> baby.binding.noiseLevel.getText().toString().equals("24"));
        // Every sample is at level 24, so the threshold is 24 plus one.
        waitFor(() -> baby.binding.averageNoiseLevel.getText().toString().equals("25"));

        // A new screen shows the number stored in the settings file.
        controller.pause().stop().destroy();
        start();
        assertEquals("5551234", baby.binding.phoneTextBox.getText().toString());
    }

    @Test
    public void alarmGoesToTheConnectedParentElseToACall() throws Exception {
        // Action "2" alerts the parent device and falls back to a call when no parent is
        // connected; reactivation is 0.
        settings("2", "2", "0");
        microphone(samples(QUIET, 11, LOUD));
        startMonitoring("5551234");
        try (DatagramSocket parentPhone = new DatagramSocket(30333, LOOPBACK);
             DatagramSocket parentServer = new DatagramSocket(20150, LOOPBACK)) {
            // The parent's name opens the link, and the welcome comes back to the sending port.
            send(parentPhone, "robin", 30150);
            assertEquals("Welcome Robin", receive(parentPhone));
            waitFor(() -> background(baby.binding.parentConnected) == R.drawable.parent_icon_connected);

            // The loud sample after the calibration reaches the parent's port 20150 as an alarm,
            // and no call is made.
            assertEquals("Alarm", receive(parentServer));
            waitFor(() -> background(baby.binding.startMonitoring) == R.drawable.baby_crying);
            assertTrue(calls().isEmpty());

            // Once the parent leaves, the noise goes on and the next alarm becomes a call to the
            // stored number.
            send(parentPhone, "robin close", 30150);
            assertEquals("GoodBay Robin", receive(parentServer));
            waitFor(() -> !calls().isEmpty());
            assertEquals("tel:5551234", calls.get(0).getData().toString());
            assertEquals(R.drawable.parent_icon_default, background(baby.binding.parentConnected));
        }
    }

    @Test
    public void commandsFromAnotherPhoneAreIgnored() throws Exception {
        startMonitoring("5551234");
        try (DatagramSocket parentPhone = new DatagramSocket(30333, LOOPBACK);
             DatagramSocket parentServer = new DatagramSocket(20150, LOOPBACK);
             DatagramSocket otherPhone = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            send(parentPhone, "robin", 30150);
            assertEquals("Welcome Robin", receive(parentPhone));
            // otherPhone sits on another loopback address, 127.0.0.2. Its command is dropped
            // because it does not come from the parent's address, so the noise check keeps the
            // mic.
            send(otherPhone, "start baby mic", 30150);
            send(parentPhone, "robin close", 30150);
            assertEquals("GoodBay Robin", receive(parentServer));
        }
        assertNotNull(service.mic);
    }

    @Test
    public void stopMonitoringStopsTheNoiseCheckAndTellsTheParent() throws Exception {
        startMonitoring("5551234");
        try (DatagramSocket parentPhone = new DatagramSocket(30333, LOOPBACK);
             DatagramSocket parentServer = new DatagramSocket(20150, LOOPBACK)) {
            send(parentPhone, "robin", 30150);
            assertEquals("Welcome Robin", receive(parentPhone));
            // Waits until the noise check shows a reading, so monitoring is under way.
            waitFor(() -> baby.binding.noiseLevel.getText().toString().equals("2"));

            // A second click on the same button stops monitoring.
            startMonitoring("5551234");
            assertEquals("GoodBay Robin", receive(parentServer));
        }
        assertEquals(activity.getString(R.string.Start_Monitoring), label());
        assertNull(service.mic);
        assertFalse(bound(30150));
        assertEquals("0", baby.binding.noiseLevel.getText().toString());
        assertEquals("0", baby.binding.averageNoiseLevel.getText().toString());

        // Monitoring can start again and take the port back.
        startMonitoring("5551234");
        assertEquals(activity.getString(R.string.Stop_Monitoring), label());
        assertTrue(bound(30150));
    }

    @Test
    public void settingsRulesAreSavedAndReadByTheService() {
        shadowOf(activity).clickMenuItem(0);
        baby_monitor_setting_activity settings = Robolectric.buildActivity(baby_monitor_setting_activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SeekBar seconds = settings.findViewById(R.id.AudioseekBar);
        // A value below 5 is raised to 5.
        seconds.setProgress(2);
        assertEquals(5, seconds.getProgress());
        seconds.setProgress(12);

        // Each group keeps one box checked: checking one clears the others.
        settings.AlarmcheckBox.performClick();
        assertTrue(settings.AlarmcheckBox.isChecked());
        assertFalse(settings.AlarmcheckBox2.isChecked());
        settings.Alarmreactivation20.performClick();
        assertTrue(settings.Alarmreactivation20.isChecked());
        assertFalse(settings.Alarmreactivation0.isChecked());
        assertFalse(settings.Alarmreactivation10.isChecked());

        settings.findViewById(R.id.Alarm_help_info).performClick();
        assertEquals(activity.getString(R.string.Noisedurationinfo), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.Alarm_Trigger_help_info).performClick();
        assertEquals(activity.getString(R.string.AlarmAction), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.Alarm_Reactivation_help_info).performClick();
        assertEquals(activity.getString(R.string.reactivating), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.save_setting).performClick();
        // Key "0", empty phone, 12 seconds, action "1" from AlarmcheckBox, reactivation "20".
        assertEquals(Arrays.asList("0", "", "12", "1", "20"), baby_monitor_configuration_file.getinstance().getKeyConfiguration("0"));
        assertTrue(settings.isFinishing());
        // Saving asks the service to start again, and the test delivers that intent by hand.
        Intent restart = shadowOf(settings).getNextStartedService();
        assertEquals(baby_monitor_service.class.getName(), restart.getComponent().getClassName());
        service.onStartCommand(restart, 0, 2);
        assertEquals(12, baby_monitor_service.noise_duration);
        assertEquals(20, baby_monitor_service.noise_reactivation);
    }

    @Test
    public void noiseCheckCalibratesThenAlarmsOnlyOnLongRunsAndAfterReactivation() {
        settings("2", "1", "3");
        // Reads 1 to 10 hold five QUIETs and five LOUDERs. Read 11 is a lone LOUD, reads 13 to 19
        // are a run of seven LOUDs, and read 20 and every read after it are QUIET.
        int[] amplitudes = {QUIET, QUIET, LOUDER, QUIET, LOUDER, QUIET, LOUDER, QUIET, LOUDER, QUIET, LOUDER,
                LOUD, QUIET, LOUD, LOUD, LOUD, LOUD, LOUD, LOUD, LOUD, QUIET};
        microphone(amplitudes);
        startMonitoring("5551234");
        // Ten samples of levels 24 and 30: the threshold is their mean plus one.
        waitFor(() -> reads.get() > 11);
        // Five samples of each level: (5 × 24 + 5 × 30) / 10 = 27, and 27 plus one is 28.
        assertEquals("28", baby.binding.averageNoiseLevel.getText().toString());
        // One loud sample is shorter than the noise duration of two.
        waitFor(() -> reads.get() > 13);
        // Read 11 is loud but read 12 is quiet, so that run has a length of one.
        assertTrue(calls().isEmpty());
        waitFor(() -> reads.get() > 15);
        // Reads 13 and 14 make a loud run of two, which meets the duration and gives one call.
        assertEquals(1, calls().size());
        // Three loud samples pass before the alarm is active again.
        waitFor(() -> reads.get() > 18);
        // Reads 15 to 17 are loud but fall within the three reactivation samples.
        assertEquals(1, calls().size());
        waitFor(() -> reads.get() > 20);
        // Reads 18 and 19 make the next run of two, so a second call follows.
        assertEquals(2, calls().size());
    }
}

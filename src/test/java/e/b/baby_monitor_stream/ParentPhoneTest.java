/*
 * Drives the parent page against the baby page of the same app over loopback: finding the baby,
 * the alarm, the camera pictures, the mic sound, stopping and restarting, and the failure cases.
 * babyAndParent starts monitoring on the baby and waits for the parent's search to end, so most
 * tests begin with the two linked. One test acts as the baby itself on port 30150 to feed the
 * parent an oversized picture size, and ShadowJpegCamera gives the camera a picture to send.
 */
package e.b.baby_monitor_stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParentPhoneTest extends AppTestBase {
    /** Robolectric's camera hands over no bytes: this one takes a picture red on the left, blue on the right. */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // 40 by 30, wider than tall, so the quarter turn shows in the picture on screen.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 30; y++) {
                    picture.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Top quality keeps the colours close to pure, which the checks for values above 200
            // rely on.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Only the jpeg callback is called; shutter and raw are ignored.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    String label() {
        return parent.binding.waitfbabytext.getText().toString();
    }

    /**
     * The parent's state before any baby is found: the start label, connect false, and all three
     * buttons off.
     */
    void assertAtStart() {
        assertEquals(activity.getString(R.string.start_listen), label());
        assertFalse(activity.getobservable().connect.get());
        assertFalse(parent.binding.GetCamera.isEnabled());
        assertFalse(parent.binding.Getmic.isEnabled());
        assertFalse(parent.binding.SALARM.isEnabled());
    }

    void babyAndParent() {
        startMonitoring("5551234");
        listen();
        assertEquals(activity.getString(R.string.Listening), label());
    }

    @Test
    public void startListeningFindsTheBaby() {
        babyAndParent();
        waitFor(() -> background(parent.binding.babyConnected) == R.drawable.parent_icon_connected);
        assertTrue(parent.binding.GetCamera.isEnabled());
        assertTrue(parent.binding.Getmic.isEnabled());
        assertTrue(parent.binding.SALARM.isEnabled());
        assertEquals(R.drawable.parent_icon_connected, background(baby.binding.parentConnected));
    }

    @Test
    public void alarmPlaysUntilStopped() {
        // Robolectric's player needs media info for its source; 600000 ms is long enough to keep
        // the alarm playing for the whole test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        babyAndParent();
        // Sent straight from the baby page, without any noise.
        baby.sendAlarmNotification();
        // The alarm's player is made and started on the listening thread.
        waitFor(() -> parent.mp != null && parent.mp.isPlaying() && background(parent.binding.waitfbaby) == R.drawable.baby_crying);
        MediaPlayer alarm = parent.mp;
        assertTrue(alarm.isLooping());

        parent.binding.SALARM.performClick();
        // Stopping drops the player and releases it, which leaves it in END.
        assertNull(parent.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        // The button goes back to the sleeping baby.
        assertEquals(R.drawable.sleeping_baby, background(parent.binding.waitfbaby));
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void babyCamShowsThePicturesUntilStopped() {
        // A screen made again opens the camera again.
        controller.pause().stop().destroy();
        start();
        babyAndParent();
        // Kept so the test can tell when the first picture replaces it.
        Drawable placeholder = parent.binding.babycameraImageView.getDrawable();
        parent.binding.GetCamera.performClick();
        assertEquals("Stop Baby Cam", parent.binding.GetCamera.getText().toString());
        waitFor(() -> parent.binding.babycameraImageView.getDrawable() != placeholder);
        Bitmap shown = ((BitmapDrawable) parent.binding.babycameraImageView.getDrawable()).getBitmap();
        // The picture is scaled to the view's size.
        assertEquals(parent.binding.babycameraImageView.getWidth(), shown.getWidth());
        assertEquals(parent.binding.babycameraImageView.getHeight(), shown.getHeight());
        // Turned a quarter clockwise: the picture's left half is now on top.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, 2)) > 200);
        assertTrue(Color.blue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3)) > 200);

        parent.binding.GetCamera.performClick();
        assertEquals("Get Baby Cam", parent.binding.GetCamera.getText().toString());
        waitFor(() -> !baby.cam_start);
        // The camera icon is shown again.
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(parent.binding.babycameraImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void babyCamDropsAConnectionThatSendsTooLargeAPicture() throws Exception {
        // Collects exceptions from every thread, since a crash on a background thread would not
        // fail the test by itself.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The test plays the baby, so the parent's messages arrive here.
        try (DatagramSocket babyPhone = new DatagramSocket(30150, LOOPBACK)) {
            parent.binding.waitfbaby.performClick();
            // The parent's search broadcast, which reaches loopback through the DhcpInfo set in
            // AppTestBase.
            assertEquals("robin", receive(babyPhone));
            // The welcome goes to the parent's port 30333 and ends the search as found.
            send(babyPhone, "Welcome Robin", 30333);
            waitFor(() -> parent.binding.waitfbaby.isEnabled());
            parent.binding.GetCamera.performClick();
            assertEquals("start taking pictures", receive(babyPhone));
            // The test connects to the parent's picture port 20000 over TCP.
            try (Socket other = new Socket(LOOPBACK, 20000)) {
                other.setSoTimeout(30000);
                // A four-byte size of 2147483647, far larger than any picture.
                new DataOutputStream(other.getOutputStream()).writeInt(Integer.MAX_VALUE);
                // -1 means the parent closed the connection instead of waiting for that many
                // bytes.
                assertEquals(-1, other.getInputStream().read());
            }
            parent.binding.GetCamera.performClick();
            assertEquals("stop taking pictures", receive(babyPhone));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread may have crashed on the oversized size.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void babyMicPlaysOnTheParentUntilStopped() {
        // Every recorded byte is 7, and the 20 ms sleep paces the reads like a real mic.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Called on the playing thread, so its writes and the test's copy share one lock.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
            synchronized (played) {
                played.write(bytes, 0, bytes.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            babyAndParent();
            parent.binding.Getmic.performClick();
            assertEquals("Stop Baby Mic", parent.binding.Getmic.getText().toString());
            waitFor(() -> played.size() > 0);
            // While the sound streams, the baby's noise check gives up the mic.
            assertNull(service.mic);
            byte[] sound;
            synchronized (played) {
                sound = played.toByteArray();
            }
            byte[] sevens = new byte[sound.length];
            Arrays.fill(sevens, (byte) 7);
            // Every byte played is a 7, so nothing but the recorded sound reaches the speaker.
            assertArrayEquals(sevens, sound);

            parent.binding.Getmic.performClick();
            assertEquals("Get Baby Mic", parent.binding.Getmic.getText().toString());
            // Stopping the sound gives the mic back to the noise check and frees the speaker port
            // 33333.
            waitFor(() -> service.mic != null);
            assertFalse(bound(33333));

            // Closing the screen while the sound plays stops it and the listening.
            parent.binding.Getmic.performClick();
            waitFor(() -> service.mic == null);
            // Destroying the screen must free both the sound port 33333 and the parent's port
            // 20150.
            controller.pause().stop().destroy();
            assertFalse(bound(33333));
            assertFalse(bound(20150));
            // A new screen is started so that close has a live activity and pages to tear down.
            start();
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    @Test
    public void stopListeningTellsTheBabyAndCanStartAgain() {
        babyAndParent();
        // The sound starts first, so stopping the listening must also stop it.
        parent.binding.Getmic.performClick();
        waitFor(() -> service.mic == null);
        // A second click on the listen button stops listening.
        listen();
        assertAtStart();
        // The baby took the stop of its sound, and measures the noise again.
        waitFor(() -> service.mic != null);
        assertFalse(bound(20150));
        waitFor(() -> background(baby.binding.parentConnected) == R.drawable.parent_icon_default);
        // The baby has forgotten the parent, so the alarm below becomes a call.
        assertNull(service.get_parent_address());
        baby.sendAlarmNotification();
        waitFor(() -> !calls().isEmpty());

        listen();
        assertEquals(activity.getString(R.string.Listening), label());
        // Listening again links the baby to the parent once more.
        assertNotNull(service.get_parent_address());
    }

    @Test
    public void parentReturnsToStartWhenTheBabyStops() {
        babyAndParent();
        // The baby's second click stops monitoring.
        startMonitoring("5551234");
        waitFor(() -> label().equals(activity.getString(R.string.start_listen)));
        assertAtStart();
    }

    @Test
    public void listeningWithWifiOffIsRefused() {
        // With wifi off, the search is refused at once.
        wifi.setWifiEnabled(false);
        listen();
        assertEquals("Please Turn On The Wifi", ShadowToast.getTextOfLatestToast());
        assertAtStart();
    }

    @Test
    public void listeningWithNoBabyGivesUpAfterThreeTries() {
        long clicked = System.currentTimeMillis();
        // The baby page is not monitoring, so nothing answers the search.
        parent.binding.waitfbaby.performClick();
        // The search does not hold the UI thread.
        assertTrue(System.currentTimeMillis() - clicked < 2000);
        assertFalse(parent.binding.waitfbaby.isEnabled());
        waitFor(() -> parent.binding.waitfbaby.isEnabled());
        assertEquals("Can't Find Baby Noise Monitor App(baby) on the network.", ShadowToast.getTextOfLatestToast());
        assertAtStart();
    }
}

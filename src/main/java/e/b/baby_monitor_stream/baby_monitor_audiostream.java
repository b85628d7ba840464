/*
 * Streams raw 16-bit mono PCM at 8000 Hz from the mic to address:port over UDP, and plays the
 * datagrams received on port, each side on its own thread. On the mic side, startmicstream sets
 * mic_running and starts a recording thread, and stopmicstream clears the flag and joins that
 * thread. On the speaker side, startSpeakersstream binds the port and starts a receiving thread,
 * and stopSpeakersstream closes the socket, which makes the blocked receive throw and so ends that
 * thread.
 */
package e.b.baby_monitor_stream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Live sound over UDP: the mic side records 16-bit mono PCM and sends it to address:port as
 * datagrams; the speaker side receives them on port and plays them.
 */
public class baby_monitor_audiostream {
    private static final String TAG = "baby_monitor_audiostream";
    /**
     * Both sides must use the same rate, since the datagrams carry bare samples with no header.
     */
    private static final int SAMPLE_RATE = 8000;
    private final InetAddress address;
    private final int port;
    /**
     * Volatile so the recording thread sees the false that stopmicstream writes.
     */
    private volatile boolean mic_running = false;
    private Thread mic_thread = null;
    private DatagramSocket speakers_socket = null;

    public baby_monitor_audiostream(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public baby_monitor_audiostream(InetAddress address) {
        this(address, 33333);
    }

    public void startmicstream() {
        mic_running = true;
        mic_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read fills at most this many bytes, so each datagram holds one read's worth
                // of sound.
                int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                byte[] buffer = new byte[size];
                try (DatagramSocket socket = new DatagramSocket()) {
                    recorder.startRecording();
                    while (mic_running) {
                        // A zero or negative result, which is an error code, sends nothing, and
                        // the loop reads again.
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            socket.send(new DatagramPacket(buffer, read, address, port));
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "mic stream: " + e.getMessage());
                } finally {
                    // Runs whether the loop ended by the flag or by a failed send, so the mic is
                    // released either way.
                    recorder.stop();
                    recorder.release();
                }
            }
        });
        mic_thread.start();
    }

    /**
     * Returns once the recorder is released.
     */
    public void stopmicstream() {
        mic_running = false;
        if (mic_thread != null) {
            try {
                // Blocks until the thread has released the recorder, so the mic is free once this
                // returns.
                mic_thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mic_thread = null;
        }
    }

    /**
     * The port is bound before this returns, so the sender can be told to start right after.
     */
    public void startSpeakersstream() {
        try {
            // If the port is taken this throws, no thread starts, and the error is only logged.
            final DatagramSocket socket = new DatagramSocket(port);
            speakers_socket = socket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                    // 65536 bytes holds any UDP payload whole, so no datagram is cut short.
                    byte[] buffer = new byte[65536];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    track.play();
                    try {
                        // The loop has no exit but an IOException, which closing speakers_socket
                        // causes.
                        while (true) {
                            socket.receive(packet);
                            track.write(buffer, 0, packet.getLength());
                        }
                    } catch (IOException e) {
                        Log.i(TAG, "speakers stream closed: " + e.getMessage());
                    } finally {
                        track.stop();
                        track.release();
                    }
                }
            }).start();
        } catch (IOException e) {
            Log.e(TAG, "speakers stream: " + e.getMessage());
        }
    }

    public void stopSpeakersstream() {
        if (speakers_socket != null) {
            // Closing is what ends the receive loop, and clearing the field makes a second stop do
            // nothing.
            speakers_socket.close();
            speakers_socket = null;
        }
    }
}

/*
 * Opens the mic on start, reports the peak of one buffer on each getAmplitudeint call, and
 * releases the mic on stop. After a stop, calls return 0 until start is called again.
 */
package e.b.baby_monitor_stream;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone that the service's noise check samples.
 */
public class baby_monitor_mic {
    private static final int SAMPLE_RATE = 8000;
    private AudioRecord recorder = null;
    private short[] buffer = null;

    public void start() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // The size is in bytes and each sample takes two, so this holds one minimum buffer of
        // samples.
        buffer = new short[size / 2];
        recorder.startRecording();
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The peak amplitude, 0 to 32767, of the samples read now; 0 when the mic is stopped.
     */
    public int getAmplitudeint() {
        // Read once, so the null check and the read use the same recorder.
        AudioRecord current = recorder;
        if (current == null) {
            return 0;
        }
        int peak = 0;
        int read = current.read(buffer, 0, buffer.length);
        for (int i = 0; i < read; i++) {
            peak = Math.max(peak, Math.abs(buffer[i]));
        }
        // Math.abs of -32768 gives 32768, so the cap keeps the result at 32767.
        return Math.min(peak, Short.MAX_VALUE);
    }
}

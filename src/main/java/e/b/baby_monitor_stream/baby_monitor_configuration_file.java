package e.b.baby_monitor_stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * The app's settings, entries of fields by key, kept in a file in the app's storage. Entry "0"
 * holds the key, the phone number, the noise duration, the alarm action and the reactivation.
 */
public class baby_monitor_configuration_file {
    private static baby_monitor_configuration_file instance = null;
    private final Properties entries = new Properties();
    private File file = null;

    public static synchronized baby_monitor_configuration_file getinstance() {
        if (instance == null) {
            instance = new baby_monitor_configuration_file();
        }
        return instance;
    }

    /**
     * Reads the entries kept in dir. With no file yet, entry "0" starts with the settings screen's
     * defaults: 5 seconds, alert the parent device, reactivation after 10 samples.
     */
    public synchronized void set_directory(File dir) {
        file = new File(dir, "baby_monitor_configuration.properties");
        entries.clear();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                entries.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            writeNoteByKey("0", new ArrayList<>(Arrays.asList("0", "", "5", "2", "10")));
        }
    }

    /**
     * Returns a copy of the entry's fields, or null when there is no entry under key.
     */
    public synchronized ArrayList<String> getKeyConfiguration(String key) {
        ArrayList<String> fields = new ArrayList<>();
        for (int i = 0; entries.containsKey(key + "." + i); i++) {
            fields.add(entries.getProperty(key + "." + i));
        }
        return fields.isEmpty() ? null : fields;
    }

    public synchronized void writeNoteByKey(String key, ArrayList<String> fields) {
        for (int i = 0; entries.remove(key + "." + i) != null; i++) {
        }
        for (int i = 0; i < fields.size(); i++) {
            entries.setProperty(key + "." + i, fields.get(i));
        }
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                entries.store(out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

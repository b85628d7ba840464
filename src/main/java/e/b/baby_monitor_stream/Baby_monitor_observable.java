package e.b.baby_monitor_stream;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

/**
 * Shared by both pages: baby and parent make their start buttons clickable, and connect enables
 * the parent's camera, mic and stop-alarm buttons once a baby is found.
 */
public class Baby_monitor_observable extends BaseObservable {
    public final ObservableBoolean baby = new ObservableBoolean(true);
    public final ObservableBoolean parent = new ObservableBoolean(true);
    public final ObservableBoolean connect = new ObservableBoolean(false);
}

package e.b.baby_monitor_stream;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad banner, which is not rebuilt here: it puts no ad in the layout.
 */
public class Adsbanner implements Runnable {
    public Adsbanner(Context context, Activity activity, LinearLayout layout) {
    }

    @Override
    public void run() {
    }
}

package e.b.baby_monitor_stream;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app's ad service, which is not rebuilt here: it loads and shows no ad.
 */
public class Adsruner {
    public Adsruner(Context context, Activity activity) {
    }

    public void run() {
    }

    public void showAds() {
    }
}

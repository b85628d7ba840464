package e.b.baby_monitor_stream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opens() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, baby_monitor_service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        baby_monitor_main_activity a = Robolectric.buildActivity(baby_monitor_main_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(baby_monitor_main_activity.mBoundService);
        assertNotNull(baby_monitor_main_activity.mBoundService.baby_app.binding);
        assertNotNull(baby_monitor_main_activity.mBoundService.parent_app.binding);
    }
}

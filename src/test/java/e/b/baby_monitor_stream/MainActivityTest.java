/*
 * Checks the main screen's wiring and how the settings screen loads. The pager must show the very
 * page objects the service holds, both bound to the activity's one observable, with the parent's
 * buttons off until a baby connects. The settings screen must show what entry "0" holds.
 */
package e.b.baby_monitor_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends AppTestBase {
    @Test
    public void mainScreenShowsBothPagesBoundToTheService() {
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Baby", pager.getAdapter().getPageTitle(0));
        assertEquals("Parent", pager.getAdapter().getPageTitle(1));
        // instantiateItem returns the same objects the service received, so the service and the
        // screen share the pages.
        assertSame(baby, pager.getAdapter().instantiateItem(pager, 0));
        assertSame(parent, pager.getAdapter().instantiateItem(pager, 1));
        assertSame(activity.getobservable(), baby.binding.getObservable());
        assertSame(activity.getobservable(), parent.binding.getObservable());
        assertEquals(activity.getString(R.string.Start_Monitoring), baby.binding.startMonitoringText.getText().toString());
        assertEquals(activity.getString(R.string.start_listen), parent.binding.waitfbabytext.getText().toString());
        // connect starts false, so the parent's three buttons start disabled.
        assertTrue(baby.binding.startMonitoring.isClickable());
        assertFalse(parent.binding.GetCamera.isEnabled());
        assertFalse(parent.binding.Getmic.isEnabled());
        assertFalse(parent.binding.SALARM.isEnabled());
    }

    @Test
    public void settingsOpenFromTheMenuShowingEntryZero() {
        // 7 seconds, action "1" and reactivation "20", each of which is checked below.
        baby_monitor_configuration_file.getinstance().writeNoteByKey("0", new ArrayList<>(Arrays.asList("0", "555", "7", "1", "20")));
        shadowOf(activity).clickMenuItem(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The menu's only item starts the settings activity.
        assertEquals(baby_monitor_setting_activity.class.getName(), opened.getComponent().getClassName());
        baby_monitor_setting_activity settings = Robolectric.buildActivity(baby_monitor_setting_activity.class, opened).setup().get();
        assertEquals(7, ((SeekBar) settings.findViewById(R.id.AudioseekBar)).getProgress());
        // The timer text mirrors the bar's value.
        assertEquals("7", ((TextView) settings.findViewById(R.id.chronoTimer)).getText().toString());
        // Action "1" shows as AlarmcheckBox checked.
        assertTrue(settings.AlarmcheckBox.isChecked());
        assertFalse(settings.AlarmcheckBox2.isChecked());
        assertTrue(settings.Alarmreactivation20.isChecked());
        assertFalse(settings.Alarmreactivation10.isChecked());
    }
}

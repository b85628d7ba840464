/*
 * Sets up the main screen: it loads the settings file, puts a Baby page and a Parent page in the
 * pager, and binds the service. When the binding arrives, the service gets both pages and is
 * stored in the static mBoundService, which the pages and the tests read. mBoundService is null
 * before that and after a disconnect.
 */
package e.b.baby_monitor_stream;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * The app's start: a Baby page and a Parent page over one observable, and the bound service that
 * both pages reach through mBoundService.
 */
public class baby_monitor_main_activity extends AppCompatActivity {

    /**
     * Static, so it outlives the activity; tests clear it before each launch so they can wait for
     * a fresh connection.
     */
    static baby_monitor_service mBoundService = null;
    private final Baby_monitor_observable observable = new Baby_monitor_observable();
    private Adsruner adsrun = null;
    private baby_monitor_baby baby_page = null;
    private baby_monitor_parent parent_page = null;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBoundService = ((baby_monitor_service.LocalBinder) service).getService();
            // Each new screen hands its own new pages to the service.
            mBoundService.receive_app_handle(baby_page, parent_page);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBoundService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before the pages are made, so entry "0" exists by the time anything reads it.
        baby_monitor_configuration_file.getinstance().set_directory(getFilesDir());
        setContentView(R.layout.baby_monitor_main);
        adsrun = new Adsruner(this, this);
        baby_page = new baby_monitor_baby();
        parent_page = new baby_monitor_parent();
        baby_monitor_parent.baby_monitor_page_adapter adapter = new baby_monitor_parent.baby_monitor_page_adapter(getSupportFragmentManager());
        adapter.addFragment(baby_page, "Baby");
        adapter.addFragment(parent_page, "Parent");
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
        // The connection arrives later on the main thread, by which time both pages exist.
        bindService(new Intent(this, baby_monitor_service.class), connection, Context.BIND_AUTO_CREATE);
        // Permissions are asked for only on a first launch, not when the screen is recreated.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE}, 1);
        }
    }

    public Baby_monitor_observable getobservable() {
        return observable;
    }

    public Adsruner getAdsClass() {
        return adsrun;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu has one item, so any selection opens the settings.
        startActivity(new Intent(this, baby_monitor_setting_activity.class));
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
        super.onDestroy();
    }
}

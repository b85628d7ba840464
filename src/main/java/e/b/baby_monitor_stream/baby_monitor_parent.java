/*
 * Parent side of the baby monitor: it finds the baby device with a UDP broadcast, then has a bound
 * service listen to it and send it text commands that start or stop the baby's pictures and
 * microphone. onClick checks Wi-Fi, then reads each button's current text to choose between
 * starting and stopping, so the visible labels double as on/off state. update_baby_image,
 * update_baby_connected_icon and update_ui move their view changes onto the UI thread.
 * perentStopListen undoes everything in a fixed order, and onDestroy calls it while still
 * connected. The nested pager adapter holds the fragments and titles shown as pages.
 */
package e.b.baby_monitor_stream;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import e.b.baby_monitor_stream.databinding.BabyMonitorParentLayoutBindingImpl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class baby_monitor_parent extends Fragment implements View.OnClickListener {
    private static final String TAG = "baby_monitor_parent";
    /**
     * Binding for the inflated layout, set in onCreateView; every view access below goes through
     * it, so no handler may run before the view is created.
     */
    BabyMonitorParentLayoutBindingImpl binding =null;
    /**
     * Observable shared with the host activity; connect records whether this parent is listening
     * and is read by onDestroy, and baby is set false when a baby is found and true otherwise.
     */
    Baby_monitor_observable parent_monitior=null;
    /**
     * Holds whichever audio stream setMic or startSpeak opened; null means none is open, which
     * both methods test before opening another.
     */
    private baby_monitor_audiostream parent_audio_sream;
    ImageView baby_connected=null;
    /**
     * Alarm player, non-null only while an alarm plays; playAlarm relies on that to avoid starting
     * a second one, and stopAlarm clears it.
     */
    MediaPlayer mp;
    ImageView babycam=null;
    /**
     * Reference to this fragment, set in onCreateView; setCamera refuses to start the camera
     * server while it is still null.
     */
    baby_monitor_parent _parent=null;
    WifiManager parent_wifiManager=null;
    /**
     * Non-null exactly while the camera is on, so setCamera uses it as its on/off state.
     */
    baby_monitor_tcp_server cam_tcp_server=null;
    /**
     * Broadcaster used to search for the baby; created in onCreateView and again in onClick if it
     * has become null.
     */
    baby_monitor_udp_brodcast udpbrodcast =null;
    baby_monitor_tcp_baby_server tcp_baby_server;

    Adsruner adsrun=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be baby_monitor_main_activity: the cast throws otherwise, and
        // requireNonNull throws if the fragment is not attached.
        parent_monitior = ((baby_monitor_main_activity) Objects.requireNonNull(getActivity())).getobservable();

        adsrun = ((baby_monitor_main_activity) getActivity()).getAdsClass();
        binding = DataBindingUtil.inflate(inflater, R.layout.baby_monitor_parent_layout, container, false);
        binding.setObservable(parent_monitior);
        _parent=this;
        // Fetched once; the click handlers and setCamera read it to refuse work while Wi-Fi is
        // off.
        parent_wifiManager = (WifiManager) Objects.requireNonNull(getContext()).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        tcp_baby_server= new baby_monitor_tcp_baby_server(this);
        binding.waitfbaby.setOnClickListener(this);
        binding.GetCamera.setOnClickListener(this);
        binding.Getmic.setOnClickListener(this);
        binding.SALARM.setOnClickListener(this);

        // The banner is loaded on its own thread so that creating the view does not wait for it.
        new Thread( new Adsbanner(getContext(),getActivity(),binding.perenetads)).start(); //AD表示


        //サービスの開始   ★
        if (!isMyServiceRunning()) {
            if (getActivity() != null) {
                Intent Sintent = new Intent(getActivity(), baby_monitor_service.class);
                getActivity().startService(Sintent);
            }
        }


        udpbrodcast = new baby_monitor_udp_brodcast();


        return binding.getRoot();
    }


    //サービス板ある確認
    public boolean isMyServiceRunning() {
        // Walks the running services looking for the monitor service's fully qualified class name.
        // Any exception, such as a detached fragment leaving getActivity null, is swallowed and
        // reported as not running.
        try {
            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ("e.b.baby_monitor_stream.baby_monitor_service".equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            //Contex Error
        }
        return false;
    }


    /**
     * Needs the fragment to be attached, since getActivity is dereferenced before the work is
     * posted to the UI thread.
     */
    public void update_baby_image(final Bitmap bitmap_baby_image)
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (binding.babycameraImageView != null) {
                    // rotate the received frame and scale it to the view size
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);

                    // Rotating by 90 degrees swaps the sides, so a 640x480 frame comes out 480x640
                    // before it is stretched to the view's current width and height.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap_baby_image, 0, 0, bitmap_baby_image.getWidth(), bitmap_baby_image.getHeight(), matrix, true);
                    binding.babycameraImageView.setImageBitmap(Bitmap.createScaledBitmap(rotatedBitmap,
                            binding.babycameraImageView.getWidth(), binding.babycameraImageView.getHeight(), true));
                }
            }
        });
    }


    /**
     * Maps state 0 to the default icon, 1 to connected and 2 to alarm, and sets it as the icon's
     * background on the UI thread. Any other state leaves drawable_id at 0; the lookup failure
     * this causes is caught and printed. If the fragment is detached, the update is only logged.
     */
    void update_baby_connected_icon(final int state)
    {
        FragmentActivity app = getActivity();
        if(app != null)app.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (binding.babyConnected != null) {
                        int drawable_id = 0;
                        if (state == 0) {
                            drawable_id = R.drawable.parent_icon_default;
                        } else if (state == 1) {
                            drawable_id = R.drawable.parent_icon_connected;
                        } else if (state == 2) {
                            drawable_id = R.drawable.parent_icon_alarm;
                        }
                        // API 16 and above take a Drawable through setBackground; older versions
                        // take the resource id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            binding.babyConnected.setBackground(getResources().getDrawable(drawable_id));
                        } else {
                            binding.babyConnected.setBackgroundResource(drawable_id);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        else
        {
            Log.e(TAG,"update_ui app == null");
        }
    }

    /**
     * Only id 1 is handled: it switches the start button to the crying picture on the UI thread.
     * Other ids and info are ignored.
     */
    public void update_ui(int id, final String info)
    {
        if(id == 1)//alarm
        {
            FragmentActivity app = getActivity();
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            update_start_button_pic(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the default alarm ringtone in a loop after raising the music stream to its maximum
     * volume; a call while one plays does nothing.
     */
    public void playAlarm() {

        if (mp == null) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            mp = MediaPlayer.create(getActivity(), notification);
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mp.setLooping(true);
            mp.start();
        }
    }

    /**
     * 1 shows the crying picture on the start button; any other value shows the sleeping picture.
     */
    public void update_start_button_pic(int animation_on)
    {
        if(animation_on == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                binding.waitfbaby.setBackground(getResources().getDrawable(R.drawable.baby_crying));
            } else {
                binding.waitfbaby.setBackgroundResource(R.drawable.baby_crying);
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                binding.waitfbaby.setBackground(getResources().getDrawable(R.drawable.sleeping_baby));
            } else {
                binding.waitfbaby.setBackgroundResource(R.drawable.sleeping_baby);
            }
        }
    }

    //audio 止める
    public void stopAlarm() {
        // The picture is reset even when no alarm plays, so perentStopListen and onDestroy can
        // call this at any time.
        update_start_button_pic(0);
        if (mp != null) {
            mp.stop();
            // Releasing frees the player, and nulling it lets playAlarm build a fresh one next
            // time.
            mp.release();
            mp = null;
        }
    }


    //onDestroy ：　アクティブの中断　
    @Override
    public void onDestroy() {
        // Stopping the alarm first keeps a looping player from outliving the fragment.
        stopAlarm();
        // A parent that still listens stops its camera, mic and server, and tells the baby, so
        // nothing keeps running for a screen that is gone.
        if (parent_monitior != null && parent_monitior.connect.get()) {
            perentStopListen();
        }
        super.onDestroy();
    }


    /**
     * Shares parent_audio_sream with startSpeak, so only one of them can hold a stream
     * at a time.
     */
    private void setMic(boolean dir) {
        // Starting opens a speakers stream, then asks the baby to start its microphone, and sets
        // the button to the stop label that onClick later reads to choose the stop branch. A
        // failure in any of these steps is caught and printed, so the button may keep its old
        // label.
        if (dir) {//ON AUDIO
            try {
                if (parent_audio_sream == null) {
                    parent_audio_sream = new baby_monitor_audiostream(null, 33333);
                    parent_audio_sream.startSpeakersstream();
                    baby_monitor_main_activity.mBoundService.sendCommandTobaby("start baby mic");
                    binding.Getmic.setText("Stop Baby Mic");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//STOP

            // With no stream open this does nothing, so perentStopListen can call it when the mic
            // was never started.
            if (parent_audio_sream != null)
            {
                binding.Getmic.setText("Get Baby Mic");
                parent_audio_sream.stopSpeakersstream();
                parent_audio_sream = null;
                baby_monitor_main_activity.mBoundService.sendCommandTobaby("stop baby mic");
            }
        }
    }


    /**
     * Same flow as setMic, but it opens a mic stream instead, and failures from either branch are
     * caught and printed.
     */
    private void startSpeak(boolean dir) {
        try {
            if (dir) {//ON
                if (parent_audio_sream == null) {
                    parent_audio_sream = new baby_monitor_audiostream(null);
                    parent_audio_sream.startmicstream();
                    baby_monitor_main_activity.mBoundService.sendCommandTobaby("start baby mic");
                    binding.Getmic.setText("Stop Baby Mic");
                }
            } else {//STOP
                if (parent_audio_sream != null) {
                    binding.Getmic.setText("Get Baby Mic");
                    parent_audio_sream.stopSpeakersstream();
                    parent_audio_sream = null;
                    baby_monitor_main_activity.mBoundService.sendCommandTobaby("stop baby mic");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Wi-Fi check runs before both branches, so with Wi-Fi off even a stop only shows the
     * toast and returns, leaving the camera state unchanged.
     */
    private void setCamera(boolean dir) {
        try {

            if(parent_wifiManager != null)
            {
                if(parent_wifiManager.isWifiEnabled() == false)
                {
                    Toast.makeText( getContext(), "Please Turn On The Wifi", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (dir) {//ON
                if (cam_tcp_server == null) {
                    if(_parent == null){
                        return;
                    }
                    // The server runs on its own thread and is handed this fragment; the baby is
                    // told to start taking pictures only after that thread has been started.
                    cam_tcp_server = new baby_monitor_tcp_server(20000, _parent);
                    new Thread(cam_tcp_server).start();
                    baby_monitor_main_activity.mBoundService.sendCommandTobaby("start taking pictures");
                    binding.GetCamera.setText("Stop Baby Cam");
                }
            } else {//STOP
                if (cam_tcp_server != null) {
                    binding.GetCamera.setText("Get Baby Cam");
                    baby_monitor_main_activity.mBoundService.sendCommandTobaby("stop taking pictures");
                    if (cam_tcp_server != null)cam_tcp_server.stopTcpServerTh();
                    cam_tcp_server = null;
                    // Puts the placeholder camera icon back so the last frame does not stay on
                    // screen.
                    binding.babycameraImageView.setImageResource(android.R.drawable.ic_menu_camera);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();

        // Clicks are ignored only while the service is neither found running nor bound; the
        // branches below call mBoundService directly.
        if(isMyServiceRunning() == false && baby_monitor_main_activity.mBoundService == null)
        {
            return;
        }

        switch (id) {

            case R.id.waitfbaby:
                if(parent_wifiManager != null)
                {
                    if(parent_wifiManager.isWifiEnabled() == false)
                    {
                        Toast.makeText( getContext(), "Please Turn On The Wifi", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                if(udpbrodcast == null) {
                    udpbrodcast = new baby_monitor_udp_brodcast();
                }

                // The label is the listen state: while it reads the start string a search begins,
                // otherwise the click stops listening.
                if(binding.waitfbabytext.getText().equals( getResources().getString(R.string.start_listen))){

                    Toast.makeText(getContext(), "Trying to connect Baby Noise Monitor App(baby),PLEASE WAIT.", Toast.LENGTH_LONG).show();
                    // The search runs on its own thread, so the UI does not wait for it. The button
                    // stays off until the result is shown on the UI thread.
                    binding.waitfbaby.setEnabled(false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                InetAddress baby_device_ip=null;
                                // Up to 3 broadcast attempts, 2 s apart.
                                for(int i = 0; i < 3; i++){
                                    baby_device_ip=udpbrodcast.send_Broadcast_command_to_baby_udp_server(getContext());
                                    if(baby_device_ip != null)break;
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Copied into a final local so the UI-thread runnable can capture
                                // it.
                                final InetAddress found_ip = baby_device_ip;
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        binding.waitfbaby.setEnabled(true);
                                        try {
                                            if(found_ip != null)
                                            {
                                                // The service's parent server is started before the
                                                // baby's address is handed over, because
                                                // parent_set_baby_address forwards the address only
                                                // to a server that already exists.
                                                baby_monitor_main_activity.mBoundService.start_listening();
                                                binding.waitfbabytext.setText( getResources().getString(R.string.Listening));
                                                parent_monitior.connect.set(true);
                                                parent_monitior.baby.set(false);
                                                update_baby_connected_icon(1);
                                                baby_monitor_main_activity.mBoundService.parent_set_baby_address(found_ip);

                                            }
                                            else
                                            {
                                                // No baby found: connect stays false and the label
                                                // stays on the start string, so the next click
                                                // searches again.
                                                parent_monitior.baby.set(true);

                                                Toast.makeText(getContext(), "Can't Find Baby Noise Monitor App(baby) on the network.", Toast.LENGTH_LONG).show();
                                            }
                                        }catch (Exception  e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }catch (Exception  e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else
                {
                    perentStopListen();
                }

                break;
            case R.id.Getmic:
                if(parent_wifiManager != null)
                {
                    if(parent_wifiManager.isWifiEnabled() == false)
                    {
                        Toast.makeText( getContext(), "Please Turn On The Wifi", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Compared with the exact label setMic writes, so the two strings must stay
                // identical.
                if(binding.Getmic.getText().equals( "Get Baby Mic")) {
                    setMic(true);
                }else
                {
                    setMic(false);
                }
                break;

            case R.id.GetCamera:
                if(parent_wifiManager != null)
                {
                    if(parent_wifiManager.isWifiEnabled() == false)
                    {
                        Toast.makeText( getContext(), "Please Turn On The Wifi", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Compared with the exact label setCamera writes, so the two strings must stay
                // identical.
                if(binding.GetCamera.getText().equals( "Get Baby Cam")) {

                    setCamera(true);
                }else
                {
                    setCamera(false);
                }

                break;

            case R.id.SALARM:
                stopAlarm();
                break;

        }
    }


    public void perentStopListen() {
        // Camera and mic are stopped first. Their stop commands travel through the parent server,
        // which is shut down only further below. The baby takes commands only from its connected
        // parent, so the close command goes out after them.
        setCamera(false);
        setMic(false);
        baby_monitor_main_activity.mBoundService.sendCommandTobaby("robin close");
        try {
            // The 2 s sleep blocks the calling thread between sending the close command and
            // stopping the parent server below.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (udpbrodcast != null) {
            udpbrodcast.distroy();
        }

        // After this the service has no parent server, so sendCommandTobaby returns 0 without
        // sending.
        baby_monitor_main_activity.mBoundService.stop_listening();
        parent_monitior.connect.set(false);
        parent_monitior.baby.set(true);
        update_start_button_pic(0);
        update_baby_connected_icon(0);
        // No server exists now to receive the address; the service only stores the null.
        baby_monitor_main_activity.mBoundService.parent_set_baby_address(null);
        stopAlarm();
        binding.waitfbabytext.setText( getResources().getString(R.string.start_listen));

    }


    //PAGEフェント作る
    public static class baby_monitor_page_adapter extends FragmentPagerAdapter {
        /**
         * addFragment keeps the two lists in step, so one position indexes both a fragment and its
         * title; a position past getCount throws.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public baby_monitor_page_adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
}
}

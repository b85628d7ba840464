/*
 * Baby-side screen of the monitor: it shows a camera preview and noise readings, keeps the
 * parent's phone number, and turns monitoring on and off through the bound service held by
 * baby_monitor_main_activity. While the camera is started, a background loop asks
 * baby_monitor_camera for a still once a second, and each JPEG the camera hands back goes through
 * runTcpClient to the parent's address on port 20000. update_ui and update_connected_icon post
 * their work to the UI thread, so they can be called from any thread. An alarm goes to the parent
 * over the service when possible and otherwise becomes a phone call to the number in the text box.
 */
package e.b.baby_monitor_stream;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import e.b.baby_monitor_stream.databinding.BabyMonitorBabyLayoutBindingImpl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;

public class baby_monitor_baby extends Fragment implements SurfaceHolder.Callback, View.OnClickListener  {

    private final static String TAG = "baby_monitor_baby";
    private static final int getline = Thread.currentThread().getStackTrace()[2].getLineNumber();
    private baby_monitor_camera _camera = null;
    private baby_monitor_audiostream baby_audio_sream = null;
    /**
     * Pause in milliseconds between capture requests, so at most one still is asked for each
     * second.
     */
    private final static int CAM_SAMPLE_DELAY = 1000;
    SurfaceHolder mHolder = null;
    View view = null;
    /**
     * Read by the capture thread and written by the UI thread, hence volatile; together with
     * cam_start_t it decides whether the capture loop keeps running.
     */
    volatile boolean cam_start = false;
    WifiManager wifiManager = null;
    Baby_monitor_observable baby_monitior = null;
    /**
     * Connection to the parent for camera frames, with dOut writing onto it; null means the next
     * frame opens a new connection.
     */
    Socket runTcpClient = null;
    DataOutputStream dOut = null;
    volatile Thread cam_start_t = null;
    parentTcpClient _babyTcpClient = null;
    BabyMonitorBabyLayoutBindingImpl  binding = null;
    Adsruner adsrun = null;

    /**
     * Shared settings store; entry "0" holds this screen's settings, with index 1 the phone number
     * and index 3 the call-first flag.
     */
    baby_monitor_configuration_file configuration_file = baby_monitor_configuration_file.getinstance();




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            Log.e(TAG, "baby_monitor_baby onCreate");
            // The hosting activity must be baby_monitor_main_activity; any other activity, or
            // none, lands in the catch below and the fragment gets no view.
            baby_monitior = ((baby_monitor_main_activity) Objects.requireNonNull(getActivity())).getobservable();
            adsrun = ((baby_monitor_main_activity)getActivity()).getAdsClass();

            binding = DataBindingUtil.inflate(inflater, R.layout.baby_monitor_baby_layout, container, false);
            binding.setObservable(baby_monitior);
            mHolder = binding.surfaceView.getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The camera object gets this fragment so its picture callbacks can hand frames back
            // to runTcpClient.
            _camera = new baby_monitor_camera(0,binding.surfaceView, this);
            wifiManager = (WifiManager) Objects.requireNonNull(getContext()).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Log.e(TAG, "baby_monitor ip " + Formatter.formatIpAddress(Objects.requireNonNull(wifiManager).getConnectionInfo().getIpAddress()));
            binding.startMonitoring.setOnClickListener(this);

            ArrayList<String> m = configuration_file.getKeyConfiguration("0");
            // When the entry is missing the box starts empty, and onClick then refuses to start
            // until a number is typed.
            if(m != null){
                binding.phoneTextBox.setText(m.get(1));
            }else
            {
                binding.phoneTextBox.setText("");
            }

            // Banner loading runs on its own thread so view creation does not wait for it.
            Thread bannerThread = new Thread(new Adsbanner(getContext(),getActivity(), binding.babyads));
            bannerThread.start();

            return binding.getRoot();

        }catch (Exception e)
        {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Scans every running service for the class name of baby_monitor_service. Any exception, such
     * as a detached fragment with no context, is swallowed and reported as not running. Callers
     * use this as a guard before touching mBoundService.
     */
    public boolean isMyServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) Objects.requireNonNull(getContext()).getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service :  Objects.requireNonNull(manager).getRunningServices(Integer.MAX_VALUE)) {
                if ("e.b.baby_monitor_stream.baby_monitor_service".equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if(_camera != null){
            // Portrait screens rotate the preview 90 degrees so it appears upright; landscape
            // applies no rotation.
            if( getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                _camera.setDisplayOrientation(90);
            }else
            {
                _camera.setDisplayOrientation(0);
            }
            _camera.setPreviewDisplay(holder);

        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stopping the preview here also reopens the camera's capture gate, so a later takePicture
        // is not blocked by a capture that never returned.
        if(_camera != null) {
            _camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled. An empty number shows a prompt, and without a bound
        // service the click does nothing. The button label decides the direction: the Start text
        // starts monitoring, any other text stops it.
        if(v.getId() == R.id.start_monitoring)
        {
            if(binding.phoneTextBox.getText().toString().equals("")){
                Toast.makeText(getContext(), "Please Enter Phone Number",Toast.LENGTH_SHORT).show();
            }else if( baby_monitor_main_activity.mBoundService != null ){
                // Saves the typed number back into entry "0" before toggling, but only when that
                // entry already exists.
                ArrayList<String> m = configuration_file.getKeyConfiguration("0");
                if(m != null){
                    m.set(1,binding.phoneTextBox.getText().toString());
                    configuration_file.writeNoteByKey("0",m);
                }
                if(binding.startMonitoringText.getText().equals(this.getResources().getString(R.string.Start_Monitoring))) {

                        try {
                            // Starting needs the service to be running; if it is not, the label
                            // and state stay as they were.
                            if (isMyServiceRunning()) {
                                Objects.requireNonNull(baby_monitor_main_activity.mBoundService).startmonitoring();
                                binding.startMonitoringText.setText(this.getResources().getString(R.string.Stop_Monitoring));
                                update_connected_icon(0);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    binding.startMonitoring.setBackground(getResources().getDrawable(R.drawable.sleeping_baby));
                                } else {
                                    binding.startMonitoring.setBackgroundResource(R.drawable.sleeping_baby);
                                }
                                baby_monitior.parent.set(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }else
                {

                        try{

                            if(isMyServiceRunning()) {
                                Objects.requireNonNull(baby_monitor_main_activity.mBoundService).stopmonitoring();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Stopping also ends any microphone stream opened by
                        // start_connectting_to_mic and sends the close command to the parent.
                        if(baby_audio_sream != null)
                        {
                            baby_audio_sream.stopmicstream();
                            baby_audio_sream = null;
                        }
                        sendCommandToparent("dana close");
                        baby_monitior.parent.set(true);
                        // onClick runs on the UI thread, where runOnUiThread runs its action at
                        // once, so these resets happen in order: sleeping image, both readings set
                        // to 0, and the grey set below is the final alarm colour after id 3 turned
                        // it green.
                        update_ui(6,null);
                        update_ui(3,"0");
                        update_ui(4,"0");
                        binding.Alarm.setTextColor(Color.GRAY);
                        binding.startMonitoringText.setText(this.getResources().getString(R.string.Start_Monitoring));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            binding.startMonitoring.setBackground(getResources().getDrawable(R.drawable.sleeping_baby));
                        } else {
                            binding.startMonitoring.setBackgroundResource(R.drawable.sleeping_baby);
                        }

                }

            }
        }
    }



    /**
     * Swaps the parent-status icon: 0 default, 1 connected, 2 alarm. Any other id keeps the
     * resource id at 0, getDrawable throws, and the catch leaves the icon unchanged. If the
     * fragment is detached the request is only logged.
     */
    void update_connected_icon(final int id){
        FragmentActivity app = getActivity();
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(binding.parentConnected != null){
                            int background_name = 0;
                            if(id == 0){
                                background_name = R.drawable.parent_icon_default;
                            }else if(id == 1) {
                                background_name = R.drawable.parent_icon_connected;
                            }else if(id == 2){
                                background_name = R.drawable.parent_icon_alarm;
                            }
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                binding.parentConnected.setBackground(getResources().getDrawable(background_name));
                            } else {
                                binding.parentConnected.setBackgroundResource(background_name);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            Log.e(TAG, "line:" + getline +  " update_ui app == null" );
        }
    }

    /**
     * Applies one UI change chosen by id: 3 sets the average noise text and turns the alarm label
     * green, 4 sets the current noise text, 5 marks an alarm with red text and the crying image,
     * and 6 clears it with green text and the sleeping image. Other ids change nothing, and buffer
     * is read only for 3 and 4.
     */
    public void update_ui(final int id,final String buffer ) {
        FragmentActivity app = getActivity();
            if(app != null){
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(id == 3){
                                if(binding.averageNoiseLevel != null){
                                    binding.averageNoiseLevel.setText(buffer);
                                    binding.Alarm.setTextColor(Color.GREEN);
                                }
                            }else if(id == 4){
                                if(binding.noiseLevel != null){
                                    binding.noiseLevel.setText(buffer);
                                }
                            }else if(id == 5){
                                binding.Alarm.setTextColor(Color.RED);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                    binding.startMonitoring.setBackground(getResources().getDrawable(R.drawable.baby_crying));
                                } else {
                                    binding.startMonitoring.setBackgroundResource(R.drawable.baby_crying);
                                }
                            }else if(id == 6){
                                binding.Alarm.setTextColor(Color.GREEN);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                    binding.startMonitoring.setBackground(getResources().getDrawable(R.drawable.sleeping_baby));
                                } else {
                                    binding.startMonitoring.setBackgroundResource(R.drawable.sleeping_baby);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                Log.e(TAG, "line:" + getline +  " update_ui app == null" );
            }
    }
    public void takepicture_ui() {
        update_ui(1,"");
    }

    /**
     * Shows the alarm on screen, then picks how to reach the parent. With index 3 of entry "0"
     * equal to "1" it calls at once; otherwise it tries the parent over Wi-Fi and falls back to a
     * call.
     */
    public void sendAlarmNotification() {
        try {
            update_ui(5,null);
            boolean method_call_fast = false;
            ArrayList<String> m = configuration_file.getKeyConfiguration("0");
            if(m != null){
                if(m.get(3).equals("1")){
                    method_call_fast = true;
                }
            }
            if(method_call_fast)
            {
                bayb_make_call();
            }else
            {
                // With Wi-Fi off it is switched on here and the choice is deferred to the delayed
                // task below, which runs on the main looper after 25000 ms.
                if(wifiManager != null && !wifiManager.isWifiEnabled() ){
                    wifiManager.setWifiEnabled(true);
                    // Give the wifi time to connect before choosing between the parent device and a phone call
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NetworkInfo.DetailedState connectionstate = WifiInfo.getDetailedStateOf(wifiManager.getConnectionInfo().getSupplicantState());
                            Log.e(TAG, "dana state" + connectionstate);
                            // Only a connected supplicant with a known parent address sends
                            // "Alarm"; every other outcome places the call.
                            if (connectionstate == NetworkInfo.DetailedState.CONNECTED) {
                                InetAddress parent_address = null;
                                if (isMyServiceRunning()) {
                                    parent_address = Objects.requireNonNull(baby_monitor_main_activity.mBoundService).get_parent_address();
                                }
                                if (parent_address != null) {
                                    sendCommandToparent("Alarm");
                                } else {
                                    bayb_make_call();
                                }
                            } else
                                bayb_make_call();
                        }
                    }, 25000);
                }else if(wifiManager != null){
                    InetAddress parent_address = null;
                    try {
                        if(isMyServiceRunning()) {
                            parent_address = Objects.requireNonNull(baby_monitor_main_activity.mBoundService).get_parent_address();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // sendCommandToparent returns 0 when the service is not running or the send
                    // throws, so any result but 1 counts as failure and falls back to a call.
                    if(sendCommandToparent("Alarm") != 1){
                        bayb_make_call();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hands the microphone from the service to a new stream toward the parent's address on port
     * 33333, stopping the service's own mic use first. Does nothing unless the service is running.
     */
    public void start_connectting_to_mic() {
        try{
            if(isMyServiceRunning()) {
                Objects.requireNonNull(baby_monitor_main_activity.mBoundService).stopMic();
                baby_audio_sream = new baby_monitor_audiostream(baby_monitor_main_activity.mBoundService.get_parent_address(),33333);
                baby_audio_sream.startmicstream();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverses start_connectting_to_mic: ends the outgoing mic and incoming speaker streams, then
     * gives the microphone back to the service.
     */
    public void stop_connectting_to_mic() {
        try{
            if(isMyServiceRunning()) {
                baby_audio_sream.stopmicstream();
                baby_audio_sream.stopSpeakersstream();
                baby_audio_sream = null;
                Objects.requireNonNull(baby_monitor_main_activity.mBoundService).startMic();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The capture thread is created only once per start. Its loop runs while cam_start stays true
     * and it is still cam_start_t.
     */
    public void start_connectting_to_camera() {
        if(_camera != null){
            _camera.startPreview();
            cam_start = true;
            if(cam_start_t == null){
                cam_start_t = new Thread(new takepicture());
                cam_start_t.start();
            }
        }
    }
    /**
     * Clearing cam_start ends the loop after its current sleep. Dropping the thread reference lets
     * the next start create a fresh thread, and ends the old loop even when that start comes
     * within its sleep. The TCP link is closed so the next frame reconnects.
     */
    public void stop_connectting_to_camera() {
        if(_camera != null) {
            _camera.stopPreview();
            cam_start = false;
            cam_start_t = null;
        }
        stopCamTCPClient();
    }

    /**
     * Capture loop run on cam_start_t. Each pass asks the camera for one still, and the camera
     * skips the request while an earlier capture is still pending.
     */
    public class takepicture implements  Runnable                   // Thread Class
    {
        @Override                                               // implementing the run() method, which is the entry point for the thread when it is started
        public void run()
        {
            try {
                if(_camera != null)
                {

                    while (cam_start && cam_start_t == Thread.currentThread()) {
                        if(_camera != null)
                        {
                            _camera.takePicture(); // Take a picture
                        }
                        // Wait before taking the next picture
                        Thread.sleep(CAM_SAMPLE_DELAY);  // Wait for 1 second
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
    InetAddress getBroadcastAddress(Context ctx) throws IOException {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = Objects.requireNonNull(wifi).getDhcpInfo();
        int ip = dhcp.ipAddress & dhcp.netmask;
        int b_ip = ip | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((b_ip >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }
    /**
     * A null context counts as airplane mode on, which suppresses the call in bayb_make_call.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        return context == null || Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }
    /**
     * Dials the number currently in the text box with ACTION_CALL, which places the call without a
     * dialer step and needs the CALL_PHONE permission; a refusal or other failure is caught and
     * printed. Skipped entirely while airplane mode is on.
     */
    public void bayb_make_call(){
        boolean isAirplaneModeOn = isAirplaneModeOn(getContext());
        Log.e(TAG, "bayb_make_call isAirplaneModeOn:" + isAirplaneModeOn);
        if(!isAirplaneModeOn) {
            try {
                Uri Number = Uri.parse("tel:" + binding.phoneTextBox.getText());
                Intent Call = new Intent(Intent.ACTION_CALL, Number);
                Call.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Call);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards a text command to the parent through the bound service and returns its result; 0
     * means the service is not running, not bound, or the send threw.
     */
    public int sendCommandToparent(String Command){
        try{
            if(isMyServiceRunning()) {
                if(baby_monitor_main_activity.mBoundService != null) {
                    return baby_monitor_main_activity.mBoundService.sendCommandToparent(Command);
                }else
                    return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Sends one camera frame to the parent as a 4-byte big-endian length followed by the bytes; a
     * 40000-byte JPEG goes out as the int 40000 and then 40000 bytes. Without a known parent
     * address the frame is dropped.
     */
    public void runTcpClient(byte[] buffer) {
        try {
            InetAddress parent_address = null;
            try {
                if(isMyServiceRunning()) {
                    parent_address = Objects.requireNonNull(baby_monitor_main_activity.mBoundService).get_parent_address();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parent_address != null) {
                // With no socket yet, this call only connects, and frames are written from the
                // next call on.
                if (runTcpClient == null) {
                    // Camera callbacks are delivered on the looper of the thread that opened the
                    // camera, here the UI thread in onCreateView, where Android otherwise refuses
                    // network calls; the policy is relaxed for that thread before the blocking
                    // connect.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    runTcpClient = new Socket(parent_address, 20000);
                    dOut = new DataOutputStream(runTcpClient.getOutputStream());
                } else {
                    dOut.writeInt(buffer.length); // write length of the message
                    dOut.write(buffer);           // write the message
                }
            }
        }  catch (UnknownHostException e) {
            // Any connect or write failure stops capture and closes the link; capture resumes only
            // through a new start_connectting_to_camera call.
            e.printStackTrace();
            stop_connectting_to_camera();
        } catch (IOException e) {
            e.printStackTrace();
            stop_connectting_to_camera();
        }
    }
    /**
     * Closes the stream and the socket, each in its own try so a failure closing one still closes
     * the other, then clears runTcpClient.
     */
    public void stopCamTCPClient()
    {
        if(runTcpClient != null) {
            try {
                if (dOut != null) dOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (runTcpClient != null) runTcpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            runTcpClient = null;
        }
    }
    @Override
    public void onDestroy() {
        // Teardown order: monitoring in the service, the parent client, capture and its link, the
        // mic stream, then the camera device itself.
        try{
            if(isMyServiceRunning()) {
                Objects.requireNonNull(baby_monitor_main_activity.mBoundService).stopmonitoring();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(_babyTcpClient != null){
            _babyTcpClient.stopParentTcpClient();
        }
        // Pictures and sound to the parent end with the screen, and the camera is released so the
        // next screen opens it again.
        stop_connectting_to_camera();
        if(baby_audio_sream != null){
            baby_audio_sream.stopmicstream();
        }
        if(_camera != null){
            _camera.onDestroy();
        }
        super.onDestroy();
    }

}

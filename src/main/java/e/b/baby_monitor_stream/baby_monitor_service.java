/*
 * Background service that hosts both sides of the monitor. On the baby side it runs a UDP server
 * and a microphone, and a noise-check thread turns the mic amplitude into an approximate dB level,
 * learns a baseline and raises an alarm on sustained noise. On the parent side it runs a parent
 * UDP server, through which commands go to the baby once its address is set. Clients bind through
 * LocalBinder and pass both screens in with receive_app_handle before starting either side, since
 * the servers and the noise check are built with those references. Alarm tuning is read from the
 * configuration on each start command.
 */
package e.b.baby_monitor_stream;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;

public class baby_monitor_service extends Service {


    private static final int SAMPLE_DELAY = 1000; //1 sample per second
    private static final String TAG="baby_monitor_service";

    private baby_udp_server baby_server;
    private parent_udp_server parent_server;
    /**
     * Screens to report to, set by receive_app_handle; the noise check calls baby_app without a
     * null test in most places.
     */
    baby_monitor_baby baby_app;
    baby_monitor_parent parent_app;

    private NotificationManager mNM = null;
    private int NOTIFICATION = 550;
    private final IBinder mBinder = new LocalBinder();
    /**
     * Volatile because startMic and stopMic change it on the caller's thread while the noise-check
     * thread reads it on every loop to decide whether to go on.
     */
    volatile baby_monitor_mic mic=null;



    public void receive_app_handle(baby_monitor_baby baby_app,baby_monitor_parent parent_app)
    {
        this.baby_app = baby_app;
        this.parent_app = parent_app;
    }


    @Override
    public void onCreate() {

        Log.d(TAG, "onCreate");
    }




    /**
     * Samples once per second. The first ten samples set mic_avarage; after that, duration counts
     * consecutive samples above it and resets on a quiet one. When duration reaches
     * noise_duration, the baby screen sends an alarm notification and noise is ignored for
     * noise_reactivation samples. Every AVARAGE_UPDATE consecutive quiet samples, the average may
     * be lowered.
     */
    public class noisecheck implements Runnable {
        //the mic that this check was started with: a later startMic gives the next check its own.
        final baby_monitor_mic own_mic = mic;
        public void run() {
            try {
                int sum = 0;
                boolean calibrate = true;//calibrating at the start
                int count=0;//saves the counter of the current calibration
                int duration= 0;//count the number of short consequent alarm
                int reactivation = 0;//the count of sleep cycles before alarm is reactivated
                boolean alert_on=false;//we have a current alarm

                if(mic != null) {
                    try {
                        // The first reading is discarded, followed by a 2 s wait, before sampling
                        // starts.
                        mic.getAmplitudeint();
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Ends when stopMic sets the flag or a newer mic replaces this one, so an
                    // older check thread stops instead of running alongside the new one's.
                    while (noisecheck_stop == false && mic == own_mic)
                    {
                        if(mic != null)
                        {
                            int amp = mic.getAmplitudeint();
                            // amp is the raw amplitude. For example, amp = 0 gives 2 and amp =
                            // 6171.04 gives 74 (about -143.25/2 + 145.73).
                            // convert the amplitude to an approximate dB level
                            int noise_level_db = (int) (-143.248558 / (1 + Math.pow(amp / 6171.04, 0.4168976)) + 145.7255);
                            baby_app.update_ui(4, Integer.toString(noise_level_db));
                            Thread.sleep(SAMPLE_DELAY);


                            if(noisecheck_stop == true || mic != own_mic) {
                                break;
                            }

                            //calibrating the noise level 10 seconds
                            if (calibrate == true) {

                                // Calibration ends on the tenth sample, so sum holds exactly ten
                                // samples. Count is then reset, and normal operation starts with
                                // count at 0.
                                sum += noise_level_db;
                                count++;
                                if (count == 10) {//10秒;保存
                                    // Example: a sum of 500 gives 50 + 1 = 51; integer division
                                    // drops the remainder, so 509 also gives 51.
                                    mic_avarage = (sum / 10) + 1;//ave ＋　1
                                    baby_app.update_ui(3, Integer.toString(mic_avarage));//get mic level avarage
                                    sum = 0;
                                    calibrate = false;
                                    count = 0;
                                }
                            } else //normal alarm operation
                            {
                                if (alert_on == false) {
                                    // Strictly above, so a sample equal to the average counts as
                                    // quiet.
                                    if (noise_level_db > mic_avarage)
                                    {
                                        duration++; //１を足す
                                        count = 0;
                                        sum = 0;
                                    }
                                    else
                                    {
                                        count++;
                                        sum += noise_level_db;
                                        duration = 0;
                                    }

                                    // With noise_duration 5, the alarm fires on the fifth
                                    // consecutive loud sample, about 5 s of noise.
                                    if(duration >= noise_duration){
                                        Log.d(TAG,"ALARM ALARM ALARM");
                                        if(noisecheck_stop == true) {
                                            break;
                                        }
                                        if(baby_app != null) {
                                            baby_app.sendAlarmNotification();
                                        }
                                        alert_on = true;
                                        duration=0;
                                        count = 0;//recomulating the lo noise level avarage
                                        sum = 0;
                                    }

                                    //let the avarage noiselevel go lower if is dell  low  ,no Noise
                                    if (count >= AVARAGE_UPDATE)
                                    {
                                        int new_average = sum / AVARAGE_UPDATE;
                                        Log.d(TAG,"Noise level is low then average recalculation: " + new_average);


                                        // Example: average 60 and new mean 52 differ by 8, so the
                                        // average becomes 52 + 3 = 55; a drop of 5 or less keeps
                                        // it. This step only ever lowers the average.
                                        if (mic_avarage - new_average > 5) {//if difference is bigger then 5
                                            mic_avarage = new_average + (5 - 2);
                                            Log.d(TAG,"mic_avarage:" + mic_avarage);

                                            if(noisecheck_stop == true) {
                                                break;
                                            }
                                            baby_app.update_ui(3, Integer.toString(mic_avarage));//update ui of new noise level
                                        }
                                        count = 0;
                                    }
                                } else {
                                    // During an alarm, samples are only counted; with
                                    // noise_reactivation 10, detection resumes after ten samples
                                    // with every counter cleared.
                                    reactivation++;
                                    if (reactivation >= noise_reactivation) {
                                        alert_on = false;
                                        reactivation = 0;
                                        duration = 0;
                                        sum = 0;
                                        count = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the configured values and the calibrated average are shared by every service
     * instance and every check thread.
     */
    static int noise_duration=5;
    static int noise_reactivation=10;
    static int mic_avarage=0;
    int AVARAGE_UPDATE=60;
    InetAddress baby_udp_server_ip=null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        // Items 2 and 4 of entry "0" become noise_duration and noise_reactivation; when there is
        // no entry, the previous values stay. A non-numeric or missing item throws out of
        // onStartCommand.
        ArrayList<String> m_parent_config =baby_monitor_configuration_file.getinstance().getKeyConfiguration("0");
        if( m_parent_config != null)
        {
            noise_duration=Integer.parseInt(m_parent_config.get(2));
            noise_reactivation=Integer.parseInt(m_parent_config.get(4));
            Log.i("LocalService", "noise_duration: "+noise_duration);
            Log.i("LocalService", "noise_reactivation: "+noise_reactivation);

        }
        // Not sticky: if the system kills the service, it is not recreated until something starts
        // it again.
        return START_NOT_STICKY;
    }


    //onDestroy()：システムがサービスを破棄するときに呼び出されます
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        try {
            noisecheck_stop=true;
            stopmonitoring();
            stop_listening();
        }
        catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    //MIC
    private volatile boolean noisecheck_stop=false;
    //AUDIO　音測る　-----------　
    public void stopMic()
    {
        // The flag is raised before mic is cleared, so the check thread leaves on its next test
        // whichever it sees first.
        noisecheck_stop=true;
        if(mic != null)
        {
            mic.stop();
            mic =null;
        }
    }
    public void startMic()
    {
        // Only one mic at a time; a call while one runs does nothing. The average is reset so the
        // new check calibrates from scratch, and the check is constructed after mic is assigned,
        // so its own_mic captures this mic.
        if(mic == null)
        {
            noisecheck_stop=false;
            mic_avarage=0;
            mic = new baby_monitor_mic();
            mic.start();
            new Thread(new noisecheck()).start();

        }
    }


    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so a client in the same process can call its methods
         * directly.
         */
        baby_monitor_service getService() {

            return baby_monitor_service.this;
        }
    }


    /**
     * Starts the baby server only if none exists, then the mic; repeated calls keep what is
     * already running.
     */
    public void startmonitoring()
    {
        Log.d(TAG,"startmonitoring ");

        //baby monitor
        if( baby_server == null) {
            baby_server = new baby_udp_server(baby_app);
            new Thread(baby_server).start();
        }

        startMic();

    }

    public void stopmonitoring()
    {

        Log.d(TAG,"stopmonitoring ");

        stopMic();


        //baby monitor
        if( baby_server != null)
        {
            baby_server.stop_listening();
            baby_server=null;
        }

    }

    //parent ---------------
    public void start_listening()
    {
        Log.d(TAG,"start_listening ");
        //parent
        if( parent_server == null) {
            parent_server = new parent_udp_server(parent_app);
            new Thread(parent_server).start();
        }
    }

    //parent戻す
    public void stop_listening()
    {
        Log.d(TAG,"stop_listening ");
        if( parent_server != null)
        {
            parent_server.stop_listening();
            parent_server=null;
        }

    }

    /**
     * Returns 0 without sending while no parent server runs; otherwise returns what the server
     * returns.
     */
    public int sendCommandTobaby(String command){
        int rc = 0;
        if(parent_server != null)
        {
            Log.d(TAG,"sendCommandTobaby: " + command);
            rc=parent_server.send_command_to_baby_udp_server(command);
        }
        return rc;

    }

    /**
     * Returns 0 without sending while no baby server runs; otherwise returns what the server
     * returns.
     */
    public int sendCommandToparent(String command){

        int rc = 0;
        if(baby_server != null)
        {

            Log.d(TAG,"sendCommandToparent: " + command);
            rc=baby_server.send_command_to_parent_udp_server(command, 20150);
        }
        return rc;
    }

    public InetAddress get_parent_address() {

        // Null until the baby server runs.
        if (baby_server != null) {
            return baby_server.get_parent_udp_server_ip();

        }
        return null;
    }

    public void parent_set_baby_address(InetAddress inetAddress) {
        // The address is stored even when no server exists, but start_listening does not pass it
        // to a server created later, so the parent screen starts listening first and sets the
        // address after.
        baby_udp_server_ip=inetAddress;
        if (parent_server != null) {
            parent_server.set_baby_udp_server_ip(baby_udp_server_ip);

        }
    }

}

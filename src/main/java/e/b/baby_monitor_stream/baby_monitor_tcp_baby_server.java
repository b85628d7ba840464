/*
 * Waits on TCP port 20150 for one connection from the baby device and reads its text line by line.
 * Each line equal to "Alarm" makes the parent update its UI with code 1 and play the alarm.
 * Reading ends at end of stream, on an I/O error or once the stop flag is cleared, and the finally
 * block closes both sockets.
 */
package e.b.baby_monitor_stream;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

//this class handle the in-coming tcp messages from the connected baby.
public class baby_monitor_tcp_baby_server implements Runnable {

    private static final String TAG = "tcp_parent_server";
    /**
     * Volatile so that a stop from another thread is seen by the loop.
     */
    volatile boolean runTcpServer_running = true;
    int Tcpportname = 20150;
    baby_monitor_parent parent=null;//parent interface
    boolean connection_allow = false;
    ServerSocket ss = null;
    Socket client = null;

    public baby_monitor_tcp_baby_server(baby_monitor_parent parent_app) {
        parent = parent_app;
    }

    @Override
    public void run() {

        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            Log.i(TAG, "Tcpportname :: " + Tcpportname);
            ss = new ServerSocket(Tcpportname);
            // Only one client is accepted; after it leaves, run returns and this object does not
            // listen again.
            client = ss.accept();

            InputStreamReader in = new InputStreamReader(client.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            String RcvData = "";
            // The flag is only tested between lines.
            while (runTcpServer_running) {
                RcvData = bufferedReader.readLine();
                Log.i(TAG, "RcvData :: " + RcvData);
                if (RcvData == null) {
                    //the baby closed the connection
                    break;
                }
                // Only an exact "Alarm" line acts; any other text is logged and ignored.
                if (RcvData.equals("Alarm")){
                    parent.update_ui(1,null);
                    parent.playAlarm();
                }
            }
        } catch (InterruptedIOException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ss != null) {
                    ss.close();
                }
                if (client != null) {
                    client.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    //closing the sockets also ends a blocked accept or read in run.
    public void stopTcpServerTh(){
        runTcpServer_running=false;
        try {
            if (ss != null) ss.close();
            if (client != null) client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

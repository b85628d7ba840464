/*
 * Keeps one TCP connection from the parent device to a given address and port. The constructor
 * connects and prepares an auto-flushing line writer, and sendTcpMessage writes one line per call.
 * run, meant for its own thread, reads lines until the peer closes, a read fails or the running
 * flag is cleared. stopParentTcpClient clears that flag and closes the socket; run calls it too on
 * exit. Received lines are only logged.
 */
package e.b.baby_monitor_stream;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class parentTcpClient implements Runnable{
    private static final String TAG = "babyTcpClient";

    Socket runTcpClient = null;
    PrintWriter out = null;
    DataOutputStream dOut = null;
    String RcvData = null;
    InputStreamReader inputStreamReader= null;
    OutputStreamWriter outputStreamWriter = null;
    DataInputStream dInput= null;
    /**
     * volatile so a stop requested from another thread is seen by the read loop.
     */
    volatile boolean babyTcpClient_running = true;
    int portname;

    public parentTcpClient(int portname, InetAddress ip2connect)
    {
        this.portname = portname;
        // Permits network access on the calling thread, since the connect below runs synchronously
        // inside the constructor.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //connect to server
        try {
            Log.i(TAG, "portname :: " + portname);
            runTcpClient = new Socket(ip2connect , portname);
            // Autoflush true makes each println go out at once instead of waiting in the buffer.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(runTcpClient.getOutputStream())), true);
        } catch (IOException e) {
            e.printStackTrace();
            // With the socket left null, sendTcpMessage writes nothing and run skips its read
            // loop.
            runTcpClient = null;
            dOut = null;
        }

    }

    public void sendTcpMessage(String message) {
        try {
            if (out != null) {
                if (runTcpClient != null){
                    out.println(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //closing the socket also ends a blocked read in run.
    public void stopParentTcpClient(){
        babyTcpClient_running = false;
        try {
            if (runTcpClient != null) runTcpClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            if(runTcpClient != null){
                inputStreamReader = new InputStreamReader(runTcpClient.getInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when no socket was connected or its stream could not be opened; the loop is skipped
        // but the stop call below still runs.
        if(inputStreamReader != null) {
            BufferedReader br = new BufferedReader(inputStreamReader);
            try {
                //read text from the server
                while (babyTcpClient_running) {
                    RcvData = br.readLine();
                    Log.i(TAG, "RcvData :: " + RcvData);
                    if (RcvData == null) {
                        // the server closed the connection
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after a peer close, a read error or a stop request, so the socket is closed
        // whichever way the loop ended.
        stopParentTcpClient();
    }
}

/*
 * Listens on UDP port 20150 for short text commands from the baby device and reacts through the
 * baby_monitor_parent it was given. An alarm command calls update_ui(1, null) and playAlarm and is
 * acknowledged to the sender. A welcome command records the sender as the baby's address and sets
 * the connected icon to 1. A goodbye command forgets the address, sets the icon to 0 and may stop
 * the parent listening. send_command_to_baby_udp_server sends to that recorded address on port
 * 30150. run is meant for its own thread, and stop_parent_udp_server ends it.
 */
package e.b.baby_monitor_stream;

import android.net.DhcpInfo;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class parent_udp_server implements Runnable {

    private static final String TAG = "baby_udp_server";
    public boolean stop_parent_udp_server = false;
    baby_monitor_parent parent_app = null;
    baby_monitor_service service = null;
    DatagramSocket parent_socket = null;
    InetAddress baby_udp_server_ip = null;


    public parent_udp_server(baby_monitor_parent p_app) {
        parent_app =p_app;
    }

    @Override
    public void run() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Log.i(TAG, "udp_rcv_server running ");
            parent_socket = new DatagramSocket(20150);
            // Commands longer than 100 bytes are cut to their first 100; the same buffer and
            // packet serve every receive.
            byte[] lMsg = new byte[100];
            DatagramPacket ds_receive = new DatagramPacket(lMsg, lMsg.length);
            while (!stop_parent_udp_server)
            {
                try {
                    parent_socket.receive(ds_receive);
                    // Decoding only the received length keeps leftover bytes from a longer earlier
                    // command out of this one.
                    String command = new String(lMsg, 0, ds_receive.getLength());
                    Log.i(TAG, "parent command " + " " + command );

                    if(command.equals ("Alarm")) {
                        parent_app.update_ui(1, null);
                        parent_app.playAlarm();

                        byte[] data = "Alarm Rcv".getBytes();
                        // The acknowledgement goes back to the sender's own address and port, not
                        // to the stored baby address on port 30150.
                        DatagramPacket pks = new DatagramPacket(data, data.length,ds_receive.getAddress(),ds_receive.getPort());
                        parent_socket.send(pks);
                        Log.e(TAG, "parent recieve " + "Alarm" + ": ");

                    } else if(command.equals ("Welcome Dana")) {
                        Log.i(TAG, "Welcome Dana ");
                        // Whichever host sends this command becomes the target for later commands.
                        set_baby_udp_server_ip(ds_receive.getAddress());
                        parent_app.update_baby_connected_icon(1);
                    } else if(command.equals ("GoodBay Robin")) {
                        Log.i(TAG, "GoodBay Robin");
                        // Skipped when no baby address is recorded or getActivity returns null.
                        if(get_baby_udp_server_ip() != null && parent_app.getActivity() != null) {
                            // The baby also says goodbye in answer to the parent's own close:
                            // only a parent that still listens is stopped, on the UI thread.
                            parent_app.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (parent_app.parent_monitior.connect.get()) parent_app.perentStopListen();
                                }
                            });
                        }
                        // Cleared after the UI task is posted; that task checks only the connect
                        // flag, not this address.
                        set_baby_udp_server_ip(null);
                        parent_app.update_baby_connected_icon(0);
                    }
                }
                catch (SocketTimeoutException e) {
                    // Forgets the baby address and sets icon state 2, then keeps listening.
                    Log.e(TAG, "sendBroadcast " + "TimeoutException: " + e.getMessage());
                    set_baby_udp_server_ip(null);
                    parent_app.update_baby_connected_icon(2);
                }
            }

            Log.i(TAG, "parent recived " + "Done ");
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            try {
                Log.i(TAG, "finally closing: ");
                // Forgetting the address here leaves send_command_to_baby_udp_server sending
                // nothing until a new welcome command arrives.
                if(parent_socket != null) {
                    set_baby_udp_server_ip(null);
                    parent_socket.close();
                    parent_socket = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    InetAddress getBroadcastAddress() throws IOException {
            DhcpInfo dhcp = parent_app.parent_wifiManager.getDhcpInfo();

            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // Takes the lowest-order byte first, so the low byte of the packed int becomes the
                // first octet.
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            }

            return InetAddress.getByAddress(quads);
    }

    /**
     * Returns 0 only when no socket can be created and 1 otherwise, including when no baby address
     * is known or the send fails. After a send the caller is blocked for about one second before
     * the socket closes.
     */
    public int send_command_to_baby_udp_server(String command)
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DatagramSocket sendSocket = null;
        try {

            try {
                sendSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
                return 0;
            }
           if(get_baby_udp_server_ip() != null) {
                DatagramPacket textPacket = new DatagramPacket(command.getBytes(),
                        command.length(), get_baby_udp_server_ip(), 30150);
                sendSocket.send(textPacket);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendSocket.close();
            }
        }catch (IOException e){
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (sendSocket != null) sendSocket.close();
        }
        return 1;
    }



    public InetAddress get_baby_udp_server_ip(){

        return baby_udp_server_ip;
    }

    public  void set_baby_udp_server_ip(InetAddress  baby_udp_serverip){
        Log.i(TAG, "set_baby_udp_server_ip = " + baby_udp_serverip);
        baby_udp_server_ip = baby_udp_serverip;
    }


    public void stop_parent_udp_server(){
        Log.i(TAG, "stop_parent_udp_server = true " );
        stop_parent_udp_server = true;
        // Closing the socket ends the blocked receive, so port 20150 is free at once.
        DatagramSocket socket = parent_socket;
        // Reading the field once into a local keeps the null check and the close on the same
        // object, even if run's finally block sets the field to null in between.
        if (socket != null) socket.close();
    }

    public void stop_listening(){
        Log.i(TAG, "stop_listening" );
        // Same effect as stop_parent_udp_server.
        stop_parent_udp_server();
    }

}

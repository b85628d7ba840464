package e.b.baby_monitor_stream;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class baby_monitor_udp_brodcast {
    private static final String TAG = "udp_brodcast";//private string for debug
    byte[] recdData = new byte[100];//buffer
    InetAddress babyip =null;//save the baby's ip.
    DatagramSocket socket =null;//setup connection
    DatagramSocket parent_client_socket=null;// setup connection to parent

    //this function map out the broadcasting address frome some IP and mask(hex), and than return the address as InetAddress.
    //to let others know about us in the network, we need to BroadcastAddress in the network.
    InetAddress getBroadcastAddress(Context mContext) throws IOException {
        //we need to get the wifi manager and the dhcp info
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);

        return InetAddress.getByAddress(quads);//return the broadcasting address, as InetAddress
    }


    /*send the baby via BroadcastAddress ip, a "robin" word for establish the connection*/
    //on next step we need to got back from the baby his ip via UDP connection.
    public InetAddress send_Broadcast_command_to_baby_udp_server(Context context)
    {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            if(parent_client_socket ==null) {
                socket = new DatagramSocket(30333);//binding
                parent_client_socket =new DatagramSocket();
                parent_client_socket.setReuseAddress(true);
                parent_client_socket.setBroadcast(true);  //setting to true the broadcast on the client socket
            }
            //sending the configuration command
            DatagramPacket packet_ = new DatagramPacket("robin".getBytes(),5,getBroadcastAddress(context),30150);
            //packet for recived message
            DatagramPacket rcvpacket_ = new DatagramPacket(recdData, recdData.length);

            //sending connection
            parent_client_socket.send(packet_);
            socket.setSoTimeout(10000);
            socket.receive(rcvpacket_);

            String text = new String(recdData, 0, rcvpacket_.getLength());
            if (text.equals("Welcome Robin")) {
                babyip = rcvpacket_.getAddress();
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            socket.disconnect();
            parent_client_socket.disconnect();


        } catch (IOException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
            distroy();
            return null;
        }

        return babyip;//return the ip address of the baby
    }

    //close the sockets
    public void distroy(){
        try {
            parent_client_socket.close();
            socket.close(); socket=null;
            parent_client_socket=null;
        }
        catch (Exception e)
        {
            socket=null;
            parent_client_socket=null;
            e.printStackTrace();
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}

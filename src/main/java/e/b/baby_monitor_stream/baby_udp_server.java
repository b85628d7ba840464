package e.b.baby_monitor_stream;

import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

//UDP server on the baby side: answers the parent's broadcast and handles its commands.
//this strategy can overcome the issue without knowing the IP of the baby in advance.
public class baby_udp_server implements Runnable {

    private static final String TAG = "baby_udp_server";
    baby_monitor_baby baby_app = null;//let the baby app to used my function
    private  boolean stop_baby_udp_server = false;//flag to Stop the udp server
    InetAddress parent_udp_server_ip = null;// store the parent ip address
    DatagramSocket baby_socket=null;

    public baby_udp_server(baby_monitor_baby baby){baby_app = baby;}//copy C'tor

    //sending msg to some given ip and port
    public class baby_sendTask implements Runnable {
        private String msg = null;
        private InetAddress ip = null;
        private int port=30333;
        //C'tor
        public baby_sendTask(String msg_,InetAddress ip_,int port_){msg=msg_;ip = ip_;port=port_;}

        @Override
        public void run() {

            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            try {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    socket.send(new DatagramPacket(msg.getBytes(), msg.length(),ip, port));
                } finally {
                    socket.close();
                }
            }
            catch(IOException e){
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace(); }//catch
        }
    }

    @Override
    public void run() {


        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        try
        {
            baby_socket = new DatagramSocket(30150);
            byte[] dataBuffer = new byte[100];
            DatagramPacket receivedPacket = new DatagramPacket(dataBuffer, dataBuffer.length);
            Log.i(TAG,"baby_udp_server running " + stop_baby_udp_server);

        while(!stop_baby_udp_server)
        {
            baby_socket.receive(receivedPacket);
            String text = new String(dataBuffer, 0, receivedPacket.getLength());
            Log.i(TAG, "baby_udp_server msg: " + text);

            if (text.equals("robin")) {
                set_parent_udp_server_ip(receivedPacket.getAddress());
                baby_app.update_connected_icon(1);
                send_command_to_parent_udp_server("Welcome Robin", 30333);

            } else if (!receivedPacket.getAddress().equals(get_parent_udp_server_ip())) {
                //the other commands are taken only from the connected parent.
                Log.i(TAG, "not from the connected parent: " + receivedPacket.getAddress());
            } else if (text.equals("start taking pictures")) {
                Log.i(TAG, "start taking pictures");
                baby_app.start_connectting_to_camera();
            } else if (text.equals("stop taking pictures")) {
                Log.i(TAG, "stop taking pictures");
                baby_app.stop_connectting_to_camera();
            } else if (text.equals("start baby mic")) {
                Log.i(TAG, "start baby mic");
                baby_app.start_connectting_to_mic();
            } else if (text.equals("stop baby mic")) {
                Log.i(TAG, "stop baby mic");
                baby_app.stop_connectting_to_mic();
            }
            else if (text.equals("robin close")) {
                send_command_to_parent_udp_server("GoodBay Robin", 20150);
                set_parent_udp_server_ip(null);
                baby_app.update_connected_icon(0);
            }

        }
        baby_socket.close();}
        catch (IOException ex) {
            Log.e(TAG,"IOException: " + ex.getMessage());
        }
        finally{
            try {Log.i(TAG,"finally closing");
                if (baby_socket != null) {
                    set_parent_udp_server_ip(null);
                    baby_socket.close();
                }
            }
            catch (Exception ex) {
                Log.e(TAG,"Exception: " + ex.getMessage());
            }

        baby_app.update_connected_icon(0);}

    }

    public int send_command_to_parent_udp_server(String msg_,int port_){
        InetAddress parent_ip = get_parent_udp_server_ip();
        if (parent_ip!=null) {
            new Thread(new baby_sendTask(msg_,parent_ip,port_)).start();
            return 1;
        }
        return 0;
    }

    //sets the parent ip as the ip he use to send the connection command.
    private void set_parent_udp_server_ip(InetAddress ip){
        Log.i(TAG,"set_baby_udp_server_ip = "+ ip);
        parent_udp_server_ip =ip;}
    //get the parent ip address
    public InetAddress get_parent_udp_server_ip(){return parent_udp_server_ip;}
    //shut down all communication with the parent connected device.
     public void stop_baby_udp_server(){
        Log.i(TAG,"stop_parent_udp_server = true ");
        send_command_to_parent_udp_server("GoodBay Robin",20150);
           try {
               if (baby_socket != null) {
                   baby_socket.close();
               }

           } catch (Exception e) {
               Log.e(TAG, "Exception: " + e.getMessage());
               e.printStackTrace();
           }
        stop_baby_udp_server=true;
    }

    //exit immediately from while loop, and return to upper func
    public void stop_listening(){
        Log.i(TAG,"stop_listening");
        stop_baby_udp_server();
    }

}

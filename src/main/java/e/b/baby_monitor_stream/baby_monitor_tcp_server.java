package e.b.baby_monitor_stream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

//this class handle the in-coming stream from the connected camera and audio.
//we are using 2 different types of tcp-server for the stream class, one for image and one for audio buffer.
public class baby_monitor_tcp_server implements Runnable {

    static boolean runTcpServer_running = true; //flag to know if we need to keep alive this server.
    int Tcpportname = 20000; //server port number .(20000--> image, 20010-->audio).
    static final int MAX_IMAGE_SIZE = 10 * 1024 * 1024; //largest picture accepted from the baby.


    baby_monitor_parent parent=null;//parent interface
    ServerSocket ss = null;          //instance of the server of type socket.
    Socket client = null;            //the connected baby.


    //c'tor of the class
    public baby_monitor_tcp_server(int tcpportname , baby_monitor_parent parent_app) {
        Tcpportname = tcpportname;
        parent = parent_app;
        runTcpServer_running = true;
    }


    @Override
    public void run() {

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {

            //init the server
            ss = new ServerSocket(Tcpportname);
            client = ss.accept();


            DataInputStream socketInputStream = new DataInputStream(client.getInputStream());

            //handle image
            if (Tcpportname == 20000) {
                byte[] b;
                Bitmap bmp;
                while (runTcpServer_running) {
                    int dataSize = socketInputStream.readInt();
                    if (dataSize > MAX_IMAGE_SIZE) {
                        break; //no picture is this large: drop the connection
                    }
                    if ( dataSize > 0 ) {
                        //getting  a image data
                        b = new byte[dataSize];
                        socketInputStream.readFully(b, 0, dataSize);
                        bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                        //update the image buffer data
                        parent.update_baby_image(bmp);
                    }
                }
            }
            //handle audio
            else if (Tcpportname == 20010) {
                while (runTcpServer_running) {


                    //setup a audio buffer.
                    ParcelFileDescriptor pfd = ParcelFileDescriptor.fromSocket(client);
                    client.getInputStream();
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(pfd.getFileDescriptor());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    //play this stream to its end, or until the server stops, before the next one.
                    while (runTcpServer_running && mediaPlayer.isPlaying()) {
                        SystemClock.sleep(100);
                    }
                    mediaPlayer.release();
                    pfd.close();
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

    public void stopTcpServerTh(){
        try {
            if (ss!=null)
                ss.close();
            if (client!=null)
                client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runTcpServer_running=false;
    }
}

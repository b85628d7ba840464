/*
 * Wraps the single device camera shared through static fields: the first instance opens it and
 * picks a picture size, callers start stills through takePicture, and each JPEG result is passed
 * to baby_monitor_baby.runTcpClient. A picturesend flag lets only one capture be pending at a
 * time; it is cleared when a capture starts and set again when the result arrives or the preview
 * is stopped. onDestroy releases the device so a later instance can open it.
 */
package e.b.baby_monitor_stream;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class baby_monitor_camera implements Camera.PreviewCallback, Camera.PictureCallback {

    /**
     * Static, so all instances share one open device; the constructor skips opening while it is
     * non-null.
     */
    static Camera camera;
    static Camera.Parameters params;
    baby_monitor_baby baby_main;
    boolean picturesend = true;
    public baby_monitor_camera(int id,SurfaceView surfaceView,baby_monitor_baby baby) {
        if (camera == null) {
            baby_main = baby;
            try {
                if (Camera.getNumberOfCameras() > 0) {
                    camera = Camera.open(id);
                    Camera.Parameters parameters = camera.getParameters();
                    int height = 0;
                    int width = 0;
                    List<Camera.Size> imageSizes = parameters.getSupportedPictureSizes();
                    // Prefer 1024x768, otherwise take the first size below 768 pixels high
                    for (int i = 0; i < imageSizes.size(); i++) {
                        // List order decides: with sizes 1920x1080, 800x600, 1024x768 the loop
                        // stops at 800x600. If no entry matches, width and height stay 0.
                        if (imageSizes.get(i).height == 768 && imageSizes.get(i).width == 1024) {
                            height = 768;
                            width = 1024;
                            break;
                        } else if (imageSizes.get(i).height < 768) {
                            height = imageSizes.get(i).height;
                            width = imageSizes.get(i).width;
                            break;
                        }

                    }
                    Log.i("baby_monitor_camera", "height:" + height + "height:" + width);
                    parameters.setPictureSize(width, height);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            if(camera != null){
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void takePicture() {
        try{
            if(camera != null && picturesend)
            {
                picturesend = false;
                // The preview is restarted before each still, since the device stops its preview
                // after taking a picture.
                camera.startPreview();
                camera.takePicture(null, null, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startPreview() {

    }

    public void stopPreview() {
        try{
            if(camera != null)
            {
                camera.stopPreview();
                picturesend = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try{
            if(camera != null){
                camera.stopPreview();
                camera.release();
                //the next instance opens the device again.
                camera = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setDisplayOrientation(int i) {
        try{
            if(camera != null)
                camera.setDisplayOrientation(i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Passing this as the third takePicture argument makes data the JPEG; the gate reopens only
     * after runTcpClient returns, so a slow connect delays the next capture.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        baby_main.runTcpClient(data);
        picturesend = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        baby_main.runTcpClient(data);

        picturesend = true;
    }
}

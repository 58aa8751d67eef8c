/*
 * QR scanner tied to the activity lifecycle. onResume opens the camera once CAMERA permission is
 * held and installs a preview callback that decodes each frame. The camera and the preview surface
 * can become ready in either order, so camera and hasSurface link the two paths. Whichever of
 * onResume and surfaceCreated finds the other already done starts the preview. onPause stops and
 * releases the camera, and a refused permission request closes the activity.
 */
package com.example.lfy.yixian.fragment_home.qr_codescan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Camera preview; each frame is decoded as a QR code until one is read, whose text is shown.
 */
public class Code_MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    SurfaceView code_preview;
    TextView code_result;
    /**
     * Non-null only between an onResume that opened the camera and the next onPause.
     */
    Camera camera;
    /**
     * Set and cleared by the surface callbacks, so onResume knows whether it can start the preview
     * itself.
     */
    boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_main);
        code_preview = (SurfaceView) findViewById(R.id.code_preview);
        code_result = (TextView) findViewById(R.id.code_result);
        code_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is the user's to grant: ask first, and leave when it is refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // After a refusal, onRequestPermissionsResult has already called finish(), so a resume
            // that follows does not prompt again.
            if (!isFinishing()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The preview size is read on every frame. With the default NV21 preview format,
                // the first w*h bytes of data are the luminance plane, which is what
                // PlanarYUVLuminanceSource reads.
                Camera.Size size = camera.getParameters().getPreviewSize();
                int w = size.width;
                int h = size.height;
                try {
                    // The crop rectangle (0, 0, w, h) covers the whole frame, and false means the
                    // image is not mirrored.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    Result result = new QRCodeReader().decode(bitmap);
                    code_result.setText(result.getText());
                    // Removing the callback after the first successful decode stops further
                    // decoding, so the text keeps the first result while the preview goes on.
                    camera.setPreviewCallback(null);
                } catch (ReaderException e) {
                    // no readable code in this frame: keep scanning
                }
            }
        });
        // Covers the case where the surface already existed when onResume ran, so surfaceCreated
        // will not fire again.
        if (hasSurface) {
            startPreview(code_preview.getHolder());
        }
    }

    // The preview can only start once the surface exists.
    private void startPreview(SurfaceHolder holder) {
        try {
            // A failure to attach the surface is only logged; startPreview is still called.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // The camera is null while permission is still pending. In that case nothing starts here,
        // and the next onResume starts the preview because hasSurface is now true.
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which a cancelled request yields, is treated the same as a
        // refusal.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera. Setting camera to null lets surfaceCreated skip it and the next onResume
            // open a fresh one.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

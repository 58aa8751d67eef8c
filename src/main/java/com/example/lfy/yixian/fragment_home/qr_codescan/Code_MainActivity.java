package com.example.lfy.yixian.fragment_home.qr_codescan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
public class Code_MainActivity extends AppCompatActivity {
    SurfaceView code_preview;
    TextView code_result;
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_main);
        code_preview = (SurfaceView) findViewById(R.id.code_preview);
        code_result = (TextView) findViewById(R.id.code_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is the user's to grant: ask first, and leave when it is refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!isFinishing()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
            return;
        }
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(code_preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                int w = size.width;
                int h = size.height;
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    Result result = new QRCodeReader().decode(bitmap);
                    code_result.setText(result.getText());
                    camera.setPreviewCallback(null);
                } catch (ReaderException e) {
                    // no readable code in this frame: keep scanning
                }
            }
        });
        camera.startPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

/*
 * Shows the text passed in the "code" extra as a QR bitmap that can be zoomed through
 * PhotoViewAttacher. A tap on the image or on the surrounding layout closes the screen. The
 * activity also registers itself with the application instance.
 */
package com.mobile.myeye.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class QRCodeActivity extends Activity implements View.OnClickListener {

    private RelativeLayout codeLayout;
    private ImageView qrCode;
    private PhotoViewAttacher pView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        codeLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
        qrCode = (ImageView) findViewById(R.id.iv_qrcode);

        // The attacher takes over touch handling on the image, so taps on it are caught by the
        // view-tap listener below rather than only by the click listener.
        pView = new PhotoViewAttacher(qrCode);

        String code = getIntent().getStringExtra("code");
        if (MyUtils.isEmpty(code)) {
            finish();
        }
        qrCode.setImageBitmap(MyUtils.createBitmap(code, 600));

        codeLayout.setOnClickListener(this);

        qrCode.setOnClickListener(this);

        pView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        // Registering with the application puts this activity in the list the application keeps of
        // its open activities.
        MyEyeApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // The image and the root layout share one handler, so a tap anywhere on the screen closes
        // it.
        switch (v.getId()) {
            case R.id.iv_qrcode:
            case R.id.layoutRoot:
                finish();
                break;
            default:
                break;
        }
    }
}

// Stands in for the QR scanner activity and its camera: it decodes the QR code in the still picture
// whose path the system property myeye.qr.image gives, and returns its text as the String extra
// "core_result" with RESULT_OK; without a readable code it returns RESULT_CANCELED.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		String path = System.getProperty("myeye.qr.image");
		Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture != null) {
			int w = picture.getWidth(), h = picture.getHeight();
			int[] pixels = new int[w * h];
			picture.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				String text = new QRCodeReader().decode(
						new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("core_result", text));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}

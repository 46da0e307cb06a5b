// Stands in for the device SDK's hardware-decoding video surface: a plain surface that shows the renderer's frame.
package com.lib.decoder;

import android.content.Context;
import android.view.SurfaceView;

public class VideoDecoder extends SurfaceView {
	public VideoDecoder(Context context) {
		super(context);
	}
}

/*
 * Hosts a video surface plus overlay views (play button, state text, progress spinner and stream
 * label). GetSurfaceView creates the surface lazily, picking a hardware decoder view when a
 * class-wide slot is free and the setting allows it, and an OpenGL view otherwise.
 * DestorySurfaceView removes the surface and frees a decoder slot. The tag, visibility, listeners
 * and gesture lock set on the frame are kept in fields and applied to the surface when it is
 * created. SetState chooses which overlay is visible, and ShowView keeps one shown at a time.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.decoder.VideoDecoder;
import com.mobile.myeye.media.SurfaceViewCallBack;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.circular.CircularProgressView;
import com.mobile.watashi.R;
import com.video.opengl.GLSurfaceView20;

public class PlayVideoWnd extends FrameLayout {
    /**
     * State codes for SetState; E_STATE_REFRESH and E_STATE_ONSTOP have no case there and change
     * nothing.
     */
    public final static int E_STATE_PlAY = 0;
    public final static int E_STATE_PAUSE = 1;
    public final static int E_STATE_BUFFER = 2;
    public final static int E_STATE_REFRESH = 3;
    public final static int E_STATE_ONSTOP = 4;
    public final static int E_STATE_ONRESUME = 5;
    public final static int E_STATE_CANNOT_PLAY = 6;
    private boolean mResume;
    private Context context;
    SurfaceView _playView;
    View.OnClickListener _clickListener = null;
    View.OnTouchListener _touchListener = null;
    /**
     * Starts at 0, which equals View.VISIBLE, until setVisibility is called.
     */
    int _viewVisibility;
    Object _viewTag = null;
    /**
     * Overlay currently made visible by ShowView; null when none is shown.
     */
    View _lastView;
    ImageView _playBtn;
    TextView _text;
    ImageView _defaultBg;
    CircularProgressView _pb;
    View _layoutState;
    TextView _stream;
    private boolean isCloseGesture; //是否禁止手势

    /**
     * GPUDecCount show how many graphic devices are occupied
     */
    static final int N_MAX_GPU_SIZE = 4;
    /**
     * Shared by every window: counts the VideoDecoder surfaces in use, up to N_MAX_GPU_SIZE.
     */
    static Integer _GPUDecCount = 0;

	public PlayVideoWnd(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		LayoutInflater.from(context).inflate(R.layout.playvideo, this, true);
		_playBtn = (ImageView)findViewById(R.id.btnPlay0);
		_text = (TextView)findViewById(R.id.tvChnState);
		_defaultBg = (ImageView) findViewById(R.id.default_bg);
		_pb = (CircularProgressView) findViewById(R.id.pb);
		_stream = (TextView) findViewById(R.id.playStream);
		
		_layoutState = findViewById(R.id.layoutState);
		_lastView = null;
	}

	public PlayVideoWnd(Context context) {
		this(context, null);
        this.context = context;
	}

	public void setTag(Object tagObj) {
		// The tag also goes to the play button and is kept for a surface created later.
		_playBtn.setTag(tagObj);
		_viewTag = tagObj;
		if (null != _playView) {
			_playView.setTag(tagObj);
		}
		super.setTag(tagObj);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		_clickListener = listener;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		// The listener goes to both the surface and the frame, and is kept for a later surface.
		if (_playView != null)
			_playView.setOnTouchListener(listener);
		System.out.println("onHandleEvent--->setOnTouchListener");
		super.setOnTouchListener(listener);
		_touchListener = listener;
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		_viewVisibility = visibility;
		if (_playView != null) {
			_playView.setVisibility(visibility);
		}
	}

	public int getVisibility() {
		// Returns the last value given to setVisibility, not the frame's own state.
		return _viewVisibility;
	}

	boolean GPUAblity() {

        synchronized (_GPUDecCount)
        {
            boolean  bRet = false;
            // With 4 slots taken, 4 + 1 > 4 gives false. Otherwise a hardware decoder needs
            // device_decoding_type set to true and API 16 or higher.
            if(_GPUDecCount + 1 > N_MAX_GPU_SIZE)
            {
                bRet = false;
            }

            else
            {
                boolean bGPU = SPUtil.getInstance(context).getSettingParam("device_decoding_type",false);

                if (bGPU && (Build.VERSION.SDK_INT >= 16))
                {
                    bRet = true;
                }else {
                    bRet = false;
                }
            }

            // A true result reserves a slot, which DestorySurfaceView gives back for a
            // VideoDecoder.
            if(bRet)
            {
                _GPUDecCount+=1;
            }

            return bRet;
        }

	}


	public SurfaceView GetSurfaceView() {
		// Later calls return the same surface until DestorySurfaceView clears it.
		if (_playView == null) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.layoutPlayWnd);
			
			if(GPUAblity())
			{
				_playView = new VideoDecoder(context);
			}else
			{
				_playView = new GLSurfaceView20(context);
			}
			
			_playView.getHolder().addCallback(SurfaceViewCallBack.GetInstance());
			// The surface takes the visibility last set on the frame.
			_playView.setVisibility(_viewVisibility);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ll.addView(_playView, lp);
			if (_touchListener != null) {
				_playView.setOnTouchListener(_touchListener);
			}
			if (_clickListener != null) {
				_playView.setOnClickListener(_clickListener);
			}
			if (_viewTag != null) {
				_playView.setTag(_viewTag);
			}
			// Applied after the touch listener so the gesture lock replaces it.
			if (isCloseGesture) {
				setCloseGesture(true);
			}
		}
		return _playView;
	}

	public void DestorySurfaceView()
	{
		if (_playView != null)
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.layoutPlayWnd);
			ll.removeView(_playView);
			
			// Only a GPU decoder gives its place back
			synchronized (_GPUDecCount) {
                if(_GPUDecCount>0 && _playView instanceof VideoDecoder)
				_GPUDecCount -=1;
			}
			// Cleared so the next GetSurfaceView builds a new surface and chooses the decoder
			// again.
			_playView = null;
		}
	}

	public ImageView getPlaybtn() {
		return _playBtn;
	}

	/**
	 * 设置码流
	 * @param stream
	 */
	public void setStreamText(String stream) {
		this._stream.setText(stream);
	}
	
	/**
	 * 设置播放状态
	 */
	public void SetState(int nState) {
		switch (nState) {
		case E_STATE_PlAY:
			ShowView(null);
			break;
		case E_STATE_PAUSE:
			ShowView(_playBtn);
			break;
		case E_STATE_BUFFER:
			ShowView(_layoutState);			
			break;
		case E_STATE_ONRESUME:
			setProgressHide(true);
			break;
		case E_STATE_CANNOT_PLAY:
			setProgressHide(true);
			// Shows the localized cannot-play text in the state layout.
			SetState(FunSDK.TS("State_Cannot_Play"));
			break;
		}
	}
	
    public void setResume(boolean bResume){
    	this.mResume = bResume;
    }
    
    public boolean isResume(){
    	return this.mResume;
    }

	public void ShowView(View v) {
		// Null hides the current overlay; passing the overlay already shown does nothing. PAUSE
		// then BUFFER hides the play button and shows the state layout. Hidden overlays become
		// INVISIBLE and keep their space.
		if (v == null || !v.equals(_lastView)) {
			if (_lastView != null) {
				_lastView.setVisibility(View.INVISIBLE);
			}
			_lastView = v;
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示状态文字
	 * @param strState
	 */
	public void SetState(String strState) {
		_text.setText(strState);
		ShowView(_layoutState);
	}

	public void setProgressHide(boolean bHide){
		if (bHide) {
			_pb.setVisibility(View.GONE);
		} else {
			_pb.setVisibility(View.VISIBLE);
		}
	}

	public boolean isCloseGesture() {
		return isCloseGesture;
	}

	public void setCloseGesture(boolean closeGesture) {
		isCloseGesture = closeGesture;
		// Without a surface yet, GetSurfaceView applies the choice when it makes one
		if (_playView == null) {
			return;
		}
		// The lock installs a listener that consumes every touch; unlocking restores the kept
		// listener, which may be null.
		if(closeGesture){
			_playView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.e("View","onTouch!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					return true;
				}
			});
		} else {
			_playView.setOnTouchListener(_touchListener);
		}
	}

	public interface OnMyClickListener {
		void onMyClick(View v,int position);
	}
}

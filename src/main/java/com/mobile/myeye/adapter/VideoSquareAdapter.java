/*
 * Lists devices as rows with a serial-number title, a click count and a thumbnail read from each
 * item's image file. getView either shows a placeholder or queues a decode on a cached thread
 * pool. Decoded bitmaps go into an LruCache keyed by file path and are posted as message 0 to
 * mHandler, which runs on the looper of the thread that built the adapter. The handler finds the
 * target ImageView in the list by the device uuid tag that getView set, and fades the bitmap in.
 * setData swaps the whole list and redraws.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.XmDss.VideoInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoSquareAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor and by setData; getCount treats a null list as empty.
	 */
	private ArrayList<VideoInfo> devList = new ArrayList<VideoInfo>();
	private Context context;
	private LayoutInflater mInflater;
	private boolean isFirstEnterThisActivity = true;
	private MyListView mListView;
	private ArrayList<String> paths;
	private boolean bDownload = false ;//是否刷新
	private ExecutorService mThreads = null;
	/**
	 * setBitmap's loop runs only while this is below getCount, and nothing shown here changes it.
	 */
	private int mnCount = 0;
	/**
	 * Window of rows that setBitmap's loop passes to the range form of loadBitmaps; it is read
	 * from a pool thread.
	 */
	private int mFirstVisibleItem;  
	private int mVisibleItemCount;  
	private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			{
				// The decoded device's uuid comes with the message, as setData may have replaced
				// the list since, so an index into devList could point at another device or past
				// the end.
				String uuid = msg.getData().getString("uuid");
				ImageView imageView = (ImageView) mListView.findViewWithTag(uuid);
				if (imageView != null && msg.obj != null) {
					AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
				    fadeImage.setDuration(600);
				    fadeImage.setInterpolator(new DecelerateInterpolator());
				    imageView.startAnimation(fadeImage);
					
					imageView.setImageBitmap((Bitmap)msg.obj);
				}
				break;
			}
			default:
				break;
			}
    	}
    };
    /**
     * Universal Image Loader settings: reset the view before loading, cache on disk, decode as
     * RGB_565 (2 bytes a pixel), honour EXIF orientation, and fade in over 300 ms.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)  
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
    
	private LruCache<String, Bitmap> mLruCache;

	public VideoSquareAdapter(ArrayList<VideoInfo> devList, Context context,MyListView view) {
		this.context = context;
		this.devList = devList;
		this.mInflater = LayoutInflater.from(context);
		this.mListView=view;
		mThreads = Executors.newCachedThreadPool();
		
		 //设置缓存图片的大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The limit is in the units that sizeOf returns, which are bytes here, so a 96 MB heap
        // gives a 32 MB cache.
        int cacheSize = maxMemory / 3;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times rows: an ARGB_8888 bitmap of 400 by 300 counts 1600 × 300 =
                // 480,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight(); 
            }
        };
	}

	@Override
	public int getCount() {
		return (devList != null) ? devList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (devList != null) ? devList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dlg_videosquare_item, null);
		}
		ViewHolder mHolder = new ViewHolder();

		mHolder.rtsp_iv = (ImageView) convertView.findViewById(R.id.rtsp_img);
		mHolder.title_tv = (TextView) convertView.findViewById(R.id.rtsp_title);

		String uuid = G.ToString(devList.get(position).getDev().st_0_uuid);
		mHolder.title_tv.setText(FunSDK.TS("serial_number") + uuid);
		mHolder.history_tv = (TextView) convertView.findViewById(R.id.rtsp_histroy);
		mHolder.rtsp_iv.setTag(devList.get(position).getImgPath());
		mHolder.history_tv.setText(FunSDK.TS("click_rate")
				+ devList.get(position).getDev().st_1_clicks);
		
		final String imgPath = devList.get(position).getImgPath();
		// The uuid tag replaces the path tag set above. mHandler looks rows up by this uuid, so a
		// recycled row that now shows another device does not receive the old bitmap.
		mHolder.rtsp_iv.setTag(uuid);
		
		// A path equal to the marker string shows the loading drawable. A .jpg path starts an
		// asynchronous decode whose bitmap arrives later through mHandler. Any other path shows
		// the not-found drawable.
		if (imgPath.equals("获取图片中")) {
			Drawable dw = context.getResources().getDrawable(R.drawable.rtsp_loading_img);
			mHolder.rtsp_iv.setImageDrawable(dw);
		} else if (checkImgPath(imgPath)) {
			// isUpdate is false, so a bitmap already cached for this path is reused without
			// decoding the file again.
			loadBitmaps(position,false);
		}
		else {
			Drawable dw = context.getResources().getDrawable(R.drawable.rtsp_notfindimg);
			mHolder.rtsp_iv.setImageDrawable(dw);
		}
				
		return convertView;
	}
	
	/**
	 * Accepts only non-empty paths whose last four characters are ".jpg": "a/b.jpg" passes, while
	 * "a/b.jpeg" and "a/b.png" fail.
	 */
	public boolean checkImgPath(String path) {
		if (path == null) {
			return false;
		}
		if (path.equals("")) {
			return false;
		}

		if (path.subSequence(path.length() - 4, path.length()).toString()
				.contains(".jpg")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up in getCount and getView.
	 */
	public void setData(ArrayList<VideoInfo> mList) {
		this.devList = mList;
		notifyDataSetChanged();
	}
	
	public Bitmap getBitmapFromLruCache(String key) {
        return  mLruCache.get(key);
    }

    /**
     * The first bitmap stored under a key wins and later ones are not stored; null bitmaps from
     * failed decodes are never cached.
     */
    public void addBitmapToLruCache(String key, Bitmap bitmap) {
    	if(getBitmapFromLruCache(key) == null){
    		 if(bitmap != null)
    			 mLruCache.put(key, bitmap);
    	}
    }
    
    /**
     * Decodes items first through first+count-1 in order at a 120 by 120 target, stopping at the
     * list end; for example, (3, 4) handles items 3 to 6. A null image path ends the whole pass,
     * and so does any exception, which is printed.
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount){    
    	
    	try{
	        int start = firstVisibleItem;
	        int end = firstVisibleItem + visibleItemCount;
	        for(int i = start; i < end; i++){   
	        	if (i >= devList.size()) {
	        		break;
	        	} 
	            VideoInfo info = devList.get(i);
	            String imagePath =  info.getImgPath();  
	            if(imagePath == null) return ;
	            
	            Bitmap bitmap = getBitmapFromLruCache(imagePath);
	            if(bitmap == null){
	            	 // Two-pass decode: the bounds-only pass reads the image size,
	            	 // MyUtils.calculateInSampleSize turns it into a subsampling factor for the
	            	 // target, and the second pass decodes at that factor.
	            	 BitmapFactory.Options options = new BitmapFactory.Options();
                     options.inJustDecodeBounds = true;// 不加载到内存，只获取属性值
                     BitmapFactory.decodeFile(imagePath, options);
                     options.inSampleSize = MyUtils.calculateInSampleSize(options,
                             120, 120);
                     options.inJustDecodeBounds = false;
                     bitmap = BitmapFactory.decodeFile(imagePath, options);
	            }
	            
	            addBitmapToLruCache(imagePath,bitmap);
	            Message msg = Message.obtain();
				msg.arg1 = i;
				msg.obj = bitmap;
				msg.getData().putString("uuid", G.ToString(info.getDev().st_0_uuid));
				msg.what = 0;
				mHandler.sendMessage(msg);
	        }   
    	}catch(Exception e){
    		e.printStackTrace();
    	}
           
    }  
    
    /**
     * Queues one decode on the pool for the item at position, at a 400 by 300 target; isUpdate
     * forces a fresh decode even when the path is already cached.
     */
    public void loadBitmaps(final int position,final boolean isUpdate){    
    	
    	mThreads.execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					try {
						
						// position is read on the worker thread, so a list swapped by setData
						// after scheduling is indexed with the old position; the bitmap then goes
						// to the row of the item read here.
						VideoInfo info = devList.get(position);
						String imagePath =  info.getImgPath();
						Bitmap bitmap = getBitmapFromLruCache(imagePath);
						if(bitmap == null || isUpdate){
							BitmapFactory.Options options = new BitmapFactory.Options();
		                     options.inJustDecodeBounds = true;// 不加载到内存，只获取属性值
		                     BitmapFactory.decodeFile(imagePath, options);
		                     options.inSampleSize = MyUtils.calculateInSampleSize(options,
		                             400, 300);
		                     options.inJustDecodeBounds = false;
		                     bitmap = BitmapFactory.decodeFile(imagePath, options);
						}
                     
                     // A forced decode still reaches the row, but the older cached bitmap stays,
                     // because addBitmapToLruCache keeps existing entries.
                     addBitmapToLruCache(imagePath, bitmap);
					
						
						Message msg = Message.obtain();
						msg.arg1 = position;
						msg.obj = bitmap;
						msg.getData().putString("uuid", G.ToString(info.getDev().st_0_uuid));
						msg.what = 0;
						mHandler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
        
           
    } 
    
	/**
	 * Sets bDownload and starts a pool task that calls the range form of loadBitmaps on the
	 * current window every 100 ms, while bDownload is true and mnCount is below the item count.
	 */
	private void setBitmap() {
		bDownload = true;
		mThreads.execute(new Runnable() {

			@Override
			public void run() {
				
				while (mnCount < getCount() && bDownload) {
					if(bDownload) {
						System.out.println("imagePath:" + mFirstVisibleItem + " " + mVisibleItemCount);
						loadBitmaps(mFirstVisibleItem,mVisibleItemCount);
					}
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}
	
	
	/**
	 * Holds one row's views; getView builds a fresh one on each call and does not store it on the
	 * row.
	 */
	class ViewHolder {
		ImageView rtsp_iv;
		TextView title_tv;
		TextView history_tv;
	}
}

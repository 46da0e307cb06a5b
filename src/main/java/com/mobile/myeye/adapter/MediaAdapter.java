/*
 * Shows a grid of photo or video files, one cell per path in the paths list, each with a caption
 * parsed from the file name and a checkbox for marking it for deletion. getView binds a cell and
 * asks the NativeImageLoader singleton for its thumbnail. loadBitmaps decodes thumbnails for a
 * visible range into the adapter's own LruCache. Both paths find the target cell through the file
 * path set as the image view's tag. Checked positions live in mDeletePosMap: onSelectAll fills it,
 * onShowDelete clears it when hiding the checkboxes, and deleteData walks it in ascending order to
 * delete files and remove their paths.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.myeye.utils.Debug;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.NativeImageLoader;
import com.mobile.myeye.view.MyCheckBox;
import com.mobile.myeye.view.MyImageView;
import com.mobile.watashi.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

// GridView Adapter
public class MediaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list passed in is held by reference, so deletePicture removing entries shrinks the
	 * caller's list too.
	 */
	private ArrayList<String> paths;
	private boolean isVideo;
	private LruCache<String, Bitmap> mLruCache;
	/**
	 * Visibility applied to every cell's delete checkbox on its next bind; starts hidden.
	 */
	private int miDelete = View.INVISIBLE;

	/**
	 * Checked positions map to true, and an unchecked position is removed rather than stored as
	 * false. TreeMap keeps the keys ascending, which the index shifting in deleteData relies on.
	 */
	private TreeMap<Integer, Boolean> mDeletePosMap;
	private GridView mGridView = null;
	
	/**
	 * One size is shared by all cells: each measure overwrites it, so the loader receives
	 * whichever cell measured last, or (0,0) before any has.
	 */
	private Point mPoint = new Point(0,0);

	public MediaAdapter(Context context, ArrayList<String> paths,
			boolean isVideo, GridView pGridView) {
		super();
		this.paths = paths;
		this.isVideo = isVideo;
		this.inflater = LayoutInflater.from(context);
		mDeletePosMap = new TreeMap<Integer, Boolean>();
		mGridView = pGridView;

		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cap is a third of the heap limit in bytes, the same unit sizeOf uses when it counts
		// each bitmap's pixel bytes; a 256 MiB limit allows about 85 MiB of thumbnails.
		int cacheSize = maxMemory / 3;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Views and listeners are created only for a fresh cell; a recycled cell brings its holder
		// through the tag and is rebound below.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.photolist, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.picture = (MyImageView) convertView
					.findViewById(R.id.picture);
			viewHolder.picture.setPadding(2, 0, 2, 0);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.description);
			viewHolder.video_title = (LinearLayout) convertView
					.findViewById(R.id.video_title);
			if (isVideo)
				viewHolder.video_title.setVisibility(View.VISIBLE);
			else
				viewHolder.video_title.setVisibility(View.GONE);
			
			viewHolder.deleteib = (MyCheckBox)convertView.findViewById(R.id.delete_ib);
			// Set once per inflated cell, so it uses the pos argument rather than the captured
			// position, which would go stale once the cell is recycled.
			viewHolder.deleteib.setOnMyClickListener(new MyCheckBox.OnMyClickListener() {
				
				@Override
				public void onMyClick(View v, int pos, boolean bChecked) {
					
					if (bChecked) {
						mDeletePosMap.put(pos, bChecked);
					} else {
						mDeletePosMap.remove(pos);
					}
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Replaced on every bind; it only records the measured size into the shared mPoint.
		viewHolder.picture.setOnMeasureListener(new MyImageView.OnMeasureListener() {
			
			@Override
			public void onMeasureSize(int mWidth, int mHeight) {
				
				mPoint.set(mWidth, mHeight);
			}
		});

		viewHolder.deleteib.setPosition(position);
		viewHolder.deleteib.setVisibility(miDelete);
		// The path tag lets the loader callback and loadBitmaps find this image view later; once
		// the cell is rebound to another path, a late result for the old path finds no view and is
		// dropped.
		viewHolder.picture.setTag(paths.get(position));
		viewHolder.description.setText(setPictureInfo(position));

		// 选中删除的文件，默认为false，即不选中删除
		if (mDeletePosMap.get(position) != null) {
			viewHolder.deleteib.setChecked(mDeletePosMap.get(position));
		} else {
			// A recycled cell must be reset, or it would keep the check state of the position it
			// showed before.
			viewHolder.deleteib.setChecked(false);
		}

		// 异步加载图像
		NativeImageLoader.getInstance().setIsVideo(isVideo);
		// The loader is a shared singleton, so its video flag is set again before each request. A
		// returned bitmap is shown at once; otherwise the placeholder stays until the callback
		// delivers one to a view still tagged with this path.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
				paths.get(position), mPoint, new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {

						ImageView mImageView = (ImageView) mGridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});

		if (bitmap != null) {
			viewHolder.picture.setImageBitmap(bitmap);
		} else {
			viewHolder.picture.setImageResource(R.drawable.image_bg);
		}

		return convertView;
	}

	public void updateData(ArrayList<String> paths, LruCache<String, Bitmap> maps) {
		
		if (paths != null && maps != null) {
		    synchronized(maps) {
		    	SoftReference<LruCache<String, Bitmap>> sr = new SoftReference<LruCache<String, Bitmap>>(maps);
				if(sr != null) {
					LruCache<String, Bitmap> maps1 = sr.get(); 
				}			
			}	
			synchronized(paths) {
				SoftReference<ArrayList<String>> sr = new SoftReference<ArrayList<String>>(paths);
				if(sr != null) {
					ArrayList<String> paths1 = sr.get();
				}			
			}							
		}
		else
		{
			SoftReference<LruCache<String, Bitmap>> sr = new SoftReference<LruCache<String, Bitmap>>(maps);
			if(sr != null) {
				LruCache<String, Bitmap> maps1 = sr.get(); 
			}							
			SoftReference<ArrayList<String>> sr1 = new SoftReference<ArrayList<String>>(paths);
			if(sr1 != null) {
				ArrayList<String> paths1 = sr1.get();
			}
		}

		// The adapter reads paths directly, so this redraw is what makes the grid reflect a
		// removal; deletePicture calls this after each removed file.
		notifyDataSetChanged();
	}

	/**
	 * Holds a cell's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		MyImageView picture;
		TextView description;
		LinearLayout video_title;
		MyCheckBox deleteib;
	}

	/**
	 * Builds the caption for a position from its file name. Returns null when the position is out
	 * of range, the path is null, or any parsing step throws, such as substring on a part that is
	 * too short.
	 */
	public String setPictureInfo(int position) {
        String image_name = null;
			if (paths != null && position < paths.size() && paths.get(position) != null) {
				File file = new File(paths.get(position));
				StringBuffer sb = new StringBuffer();
				
				try {
					image_name = file.getName();
					// Names starting with n, after any temp_ prefix is dropped, are read as
					// underscore-separated parts. The first part gives a label after its first two
					// characters, and the second and third give begin and end. The caption is the
					// label, the formatted begin, and the length in brackets.
					if (image_name.startsWith("n")	|| image_name.startsWith("temp_n")) {
						//temp_n001126f90a0b_20130606-010101-010124_1_1_.jpg
						if (image_name.startsWith("temp_n")) {
							String[] strs = image_name.split("temp_");
							image_name = strs[1];
						}
						String[] strs = image_name.split("_");
						String strSn = strs[0].substring(2);
						String strBegin = strs[1].substring(2);
						String strBeginTime = strBegin.substring(8);
						String strEndTime = strs[2].substring(2, 8);

						StringBuffer sbInfo = new StringBuffer();
						sbInfo.append(strSn).append(" ");
						sbInfo.append(GetFormatDate(strBegin));
						sbInfo.append("(");
						sbInfo.append(GetTimeByString(strBeginTime,strEndTime));
						sbInfo.append(")");

						image_name = sbInfo.toString();
					} else if (image_name.startsWith("temp")	&& !image_name.startsWith("temp_n") && image_name.length() == 30) {
					
						// Other temp names of exactly 30 characters hold begin and end joined by a
						// dash in their second underscore part; the first six characters of the
						// end are read as its HHmmss.
						String[] strs = image_name.split("_");
						String strBegin = strs[1].split("-")[0];
						String strBeginTime = strBegin.substring(8);

						String strEnd = strs[1].split("-")[1];

						StringBuffer sbInfo = new StringBuffer();
						sbInfo.append(GetFormatDate(strBegin));
						sbInfo.append("(");

						sbInfo.append(GetTimeByString(strBeginTime,strEnd.substring(0, 6)));
						sbInfo.append(")");

						image_name = sbInfo.toString();
					}
					// Tests the name as it stands after the branches above. For a raw
					// yyyyMMddHHmmss-HHmmss.jpg, the begin is the first 14 digits, its time is the
					// last six of them, and the end time is the six digits after the dash. Begin
					// and end 23 seconds apart give yyyy-MM-dd HH:mm:ss(23s).
					if (image_name.length() == 25) {
						String[] strs = image_name.split("-");
						String strBegin = strs[0];
						String strBeginTime = strBegin.substring(8);

						String strEnd = strs[1];

						StringBuffer sbInfo = new StringBuffer();
						sbInfo.append(GetFormatDate(strBegin));
						sbInfo.append("(");

						sbInfo.append(GetTimeByString(strBeginTime,strEnd.substring(0,6)));
						sbInfo.append(")");

						image_name = sbInfo.toString();
					}

					// An 18-character name such as yyyyMMddHHmmss.jpg becomes its formatted
					// timestamp, since GetFormatDate reads only the first 14 characters.
					if (image_name.length() == 18)
						image_name = GetFormatDate(image_name);

					sb.append(image_name);
					image_name = sb.toString();
				} catch (Exception e) {
					e.printStackTrace();
					image_name = null;
				}
			}
		return image_name;
	}

	/**
	 * Turns yyyyMMddHHmmss into yyyy-MM-dd HH:mm:ss by copying digit groups of 4, 2, 2, 2, 2 and 2
	 * bytes into a 19-byte array, with a separator written into each gap. Input shorter than 14
	 * bytes makes arraycopy throw, which setPictureInfo catches.
	 */
	public static String GetFormatDate(String str) {
		byte[] strArray = new byte[19];
	
		byte[] strBytes = str.getBytes();
		int srcPos = 0, dstPos = 0;
		int len = 4;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		srcPos += len;
		dstPos += len + 1;
		strArray[len] = '-';
		len = 2;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		srcPos += len;
		dstPos += len + 1;
	
		strArray[7] = '-';
		len = 2;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		srcPos += len;
		dstPos += len + 1;
	
		strArray[10] = ' ';
	
		len = 2;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		srcPos += len;
		dstPos += len + 1;
	
		strArray[13] = ':';
	
		len = 2;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		srcPos += len;
		dstPos += len + 1;
	
		strArray[16] = ':';

		len = 2;
		System.arraycopy(strBytes, srcPos, strArray, dstPos, len);
		str = new String(strArray);
		return str;
	}

	/**
	 * Subtracts the second number from the first; a string that is not a decimal integer throws
	 * NumberFormatException.
	 */
	public static int GetIntByString(String str1, String str2) {
		int i1 = Integer.valueOf(str1).intValue();
		int i2 = Integer.valueOf(str2).intValue();
		return (i1 - i2);
	}

	/**
	 * The length from the start time str1 to the end time str2 (HHmmss), each unit printed only
	 * when it is positive: "010101" to "010124" gives "23s", "010150" to "010210" gives "20s", and
	 * an end before the start is on the next day.
	 */
	public static String GetTimeByString(String str1, String str2) {
		String strHour = str1.substring(0, 2);
	
		// The whole length in seconds, so a smaller end minute or second borrows from the unit above
		int nSecs = GetIntByString(str2.substring(0, 2), strHour.substring(0, 2)) * 3600
				+ GetIntByString(str2.substring(2, 4), str1.substring(2, 4)) * 60
				+ GetIntByString(str2.substring(4), str1.substring(4));
		if (nSecs < 0)
			nSecs += 24 * 3600;
		// Equal start and end print no unit and return an empty string; 3725 seconds gives 1h2m5s.
		int i1 = nSecs / 3600;
		String str = "";
		if (i1 > 0) {
			str += i1;
			str += "h";
		}
	
		i1 = nSecs % 3600 / 60;
		if (i1 > 0) {
			str += i1;
			str += "m";
		}
	
		i1 = nSecs % 60;
		if (i1 > 0) {
			str += i1;
			str += "s";
		}
		return str;
	}

	/**
	 * Marks every current position for deletion and redraws so each cell shows as checked; does
	 * nothing when paths is null.
	 */
	public void onSelectAll() {
		
		if (mDeletePosMap != null && paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				mDeletePosMap.put(i, true);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets the checkbox visibility for all cells. Hiding with INVISIBLE also drops every
	 * selection, while GONE keeps it.
	 */
	public void onShowDelete(int visibility) {
		
		miDelete = visibility;
		if (miDelete == View.INVISIBLE) {
			mDeletePosMap.clear();
		}
		notifyDataSetChanged();
	}
	
	public void deleteData() {

		Iterator<Integer> iter = mDeletePosMap.keySet().iterator();
		int count = 0, lastkey = -1;
		while (iter.hasNext()) {
			int key = iter.next();
			Debug.D("MediaAdapter", "key:" + key);
			// 前面每删除一个文件，后面的位置都要前移一位; count is the files deleted so far, so a file
			// that could not be deleted moves nothing
			if (lastkey <= key && lastkey != -1) {
				Debug.D("MediaAdapter", "count:" + count);
				// For selected positions 2 and 5 with both deleted: 2 is removed and count becomes
				// 1, so 5 becomes 4, the index where the original item 5 now sits.
				key -= count;
				if (key < 0)
					key = Math.abs(key) - 1;
			}

			if (key >= 0) {
				synchronized (paths) {
					if (paths != null && paths.size() > key) {

						Debug.D("MediaAdapter", "paths:" + paths.get(key));
						if (deletePicture(key))
							count++;
					} else {
						Debug.D("MediaAdapter", "error paths:" + key);
					}
					// lastkey keeps the shifted index and is -1 only before the first key, so the
					// first key is used unshifted.
					lastkey = key;
				}
			} else {
				Debug.D("MediaAdapter", "key:" + key);
				break; // key<0,说明目前的文件指针已经被删除完了，则全部清0
			}
		}
		
		// Selections are dropped whether or not each file was deleted, and the grid redraws.
		mDeletePosMap.clear();
		if (mDeletePosMap.isEmpty()) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the path at position when its file is already gone or is deleted now, and also drops
	 * and recycles its cached bitmap. Returns false and keeps the path when the file exists and
	 * deletion fails, or when mLruCache is null.
	 */
	private boolean deletePicture(int position) {
		boolean ret = false;
		
		if (paths != null && paths.get(position) != null) {
			String path = paths.get(position);
			File file = new File(path);
			if (file == null || !file.exists() || file.delete()) {
				if (mLruCache != null) {

					if (mLruCache.get(paths.get(position)) != null) {
						Bitmap bp = mLruCache.get(paths.get(position));
						// Recycling frees the pixels before the entry is dropped, so this bitmap
						// can no longer be drawn.
						bp.recycle();
					}
					mLruCache.remove(paths.get(position));
					// Shifts every later path down by one index, the shift that deleteData
					// compensates for.
					paths.remove(position);
					updateData(paths, mLruCache);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 往内存缓存添加Bitmap
	 */
	private void addBitmapToLruCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced.
		if (getBitmapFromLruCache(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	/**
	 * 根据key来获取内存中的图片
	 */
	private Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	/**
	 * 加载本地图片
	 */
	public void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		
		// Any exception, such as a range reaching past the end of paths, stops the loop, which
		// leaves the remaining cells in the range without a thumbnail.
		for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
			try {
				
				String imagePath = paths.get(i);
				if (imagePath != null) {
					Bitmap bitmap = getBitmapFromLruCache(imagePath);
					if (bitmap == null) {
						if (isVideo) {
							// A video gets a system mini thumbnail cropped to 210 by 210, and the
							// uncropped one is recycled.
							bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, Thumbnails.MINI_KIND);
							bitmap = ThumbnailUtils.extractThumbnail(bitmap, 210, 210, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						} else {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// The first decode reads only the image size, which sets a sample size
							// aiming at about 120 by 120 before the real decode.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imagePath, options);
							options.inSampleSize = MyUtils.calculateInSampleSize(options, 120, 120);
							options.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeFile(imagePath, options);
						}
						ImageView imageView = (ImageView) mGridView.findViewWithTag(imagePath);
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
						// A failed decode caches nothing: put takes no null, and its throw would
						// end the loop for the rest of the visible range.
						if (bitmap != null)
							addBitmapToLruCache(imagePath, bitmap);
					} else {
						ImageView imageView = (ImageView) mGridView.findViewWithTag(imagePath);
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				break;
			}
		}
	}
}

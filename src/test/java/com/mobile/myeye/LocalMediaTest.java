package com.mobile.myeye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.PictureListActivity;
import com.mobile.myeye.adapter.MediaAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** J29 local album, J30 local records. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
	// A snapshot as live video saves it
	private static String shot(String name) throws Exception {
		String path = MyEyeApplication.PATH_PHOTO + "/" + name;
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	private static String clip(String name) throws Exception {
		File file = new File(MyEyeApplication.PATH_VIDEO, name);
		Files.write(file.toPath(), ("ftypisom" + name).getBytes());
		return file.getPath();
	}

	// The panel opened from the sliding menu, as a user picks it
	private static GridView panel(MyEyeMainActivity main, String key, int panelId, int gridId) {
		Steps.panel(main, key);
		assertTrue(main.findViewById(panelId).isShown());
		return (GridView) main.findViewById(gridId);
	}

	// A finger on target held for holdMs, the events reaching v as the window hands them on
	private static void touch(View v, View target, long holdMs) {
		int[] at = new int[2], base = new int[2];
		target.getLocationInWindow(at);
		v.getLocationInWindow(base);
		float x = at[0] - base[0] + target.getWidth() / 2f, y = at[1] - base[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Steps.idle(holdMs);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Steps.idle(200);
	}

	private static void popup(int id) {
		Steps.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	// A local login: the main screen over the local device database
	private static MyEyeMainActivity local() {
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.btnLocal);
		return Steps.next(login, MyEyeMainActivity.class);
	}

	private static byte[] read(Activity a, Uri uri) throws Exception {
		// left open: closing it under Robolectric needs java.io opened to reflection
		return a.getContentResolver().openInputStream(uri).readAllBytes();
	}

	// Select all, untick the cell at keep, delete: only its file is left
	private static void deleteAllBut(GridView grid, int keep, String kept, String gone) {
		popup(R.id.selectallbtn);
		touch(grid, grid.getChildAt(keep).findViewById(R.id.delete_ib), 0);
		popup(R.id.deletebtn);
		assertTrue(new File(kept).exists());
		assertFalse(new File(gone).exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void albumShowsOpensSharesAndDeletesSnapshots() throws Exception {
		String first = shot("20240101101010.jpg");
		MyEyeMainActivity main = local();
		String second = shot("20240101101011.jpg");
		FileUpdate.getInstance().onUpdateImageFile(0, second);
		FileUpdate.getInstance().onUpdateCoverFile(0, "a-public-video-uuid");
		GridView grid = panel(main, "LocalAlbum", R.id.relativeLayout_photo, R.id.picturelv);
		assertEquals(2, grid.getChildCount());

		touch(grid, grid.getChildAt(1), 0);
		PictureListActivity viewer = Steps.next(main, PictureListActivity.class);
		assertEquals("2/2", Steps.text(viewer, R.id.tv_pic_list_current));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_pic_list_list);
		assertEquals(64, ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
		pager.setCurrentItem(0);
		assertEquals("1/2", Steps.text(viewer, R.id.tv_pic_list_current));
		Steps.click(viewer, R.id.iv_pic_list_share);
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertArrayEquals(bytes(first), read(viewer, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));

		// A long press enters edit mode and opens nothing; delete with nothing ticked deletes nothing
		touch(grid, grid.getChildAt(0), 1500);
		assertNull(shadowOf(main).getNextStartedActivity());
		popup(R.id.deletebtn);
		assertTrue(new File(first).exists() && new File(second).exists());
		deleteAllBut(grid, 0, first, second);
	}

	@Test
	public void recordsArePlayedOutsideAndDeleted() throws Exception {
		String first = clip("20240101101010.mp4");
		clip("temp_n-3f8a0c1b2d4e5a61_0_20240101101010-101520.tmp");
		MyEyeMainActivity main = local();
		// a download, 10:10:50 to 10:11:10 on channel 0
		String second = clip("n-3f8a0c1b2d4e5a61_0020240101101050_01101110.mp4");
		FileUpdate.getInstance().onUpdateVideoFile(1, second);
		// a download's completion may be told twice: still one cell
		FileUpdate.getInstance().onUpdateVideoFile(1, second);
		GridView grid = panel(main, "Local_Records", R.id.relativeLayout_video, R.id.videolv);
		assertEquals(2, grid.getChildCount());
		assertEquals("3f8a0c1b2d4e5a61 2024-01-01 10:10:50(20s)", Steps.text(grid.getChildAt(1), R.id.description));

		touch(grid, grid.getChildAt(1), 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(bytes(second), read(main, play.getData()));

		Steps.click(main.findViewById(R.id.relativeLayout_video).findViewById(R.id.edit_btn));
		deleteAllBut(grid, 1, second, first);
	}

	private static ArrayList<String> shots() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			paths.add(shot("2024010110101" + i + ".jpg"));
		}
		return paths;
	}

	// The grid's cells at ticks ticked and deleted
	private static void deleteTicked(ArrayList<String> paths, int... ticks) {
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		MediaAdapter adapter = new MediaAdapter(RuntimeEnvironment.getApplication(), paths, false, grid);
		adapter.onShowDelete(View.VISIBLE);
		for (int i : ticks) {
			View box = adapter.getView(i, null, grid).findViewById(R.id.delete_ib);
			box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		adapter.deleteData();
	}

	// Ticks at 0, 1 and 3 of five delete those files, though each delete moves the later ones up
	@Test
	public void tickedPositionsDeleteTheirOwnFiles() throws Exception {
		ArrayList<String> paths = shots();
		deleteTicked(paths, 0, 1, 3);
		assertEquals(Arrays.asList(MyEyeApplication.PATH_PHOTO + "/20240101101012.jpg",
				MyEyeApplication.PATH_PHOTO + "/20240101101014.jpg"), paths);
		assertEquals(2, new File(MyEyeApplication.PATH_PHOTO).list().length);
	}

	// A ticked file that can't be deleted (a folder by its name holds a file) stays and moves no later tick
	@Test
	public void aTickedFileThatStaysMovesNoOtherTick() throws Exception {
		ArrayList<String> paths = shots();
		new File(paths.get(1)).delete();
		new File(paths.get(1), "x").mkdirs();
		deleteTicked(paths, 1, 2);
		assertEquals(4, paths.size());
		assertFalse(new File(MyEyeApplication.PATH_PHOTO, "20240101101012.jpg").exists());
	}
}

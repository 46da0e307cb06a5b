/*
 * Serves local files through content uris: GetUri turns a file's path into a uri under the package
 * name plus ".files", and openFile and query map the uri path back through GetFile, which accepts
 * only canonical paths inside DEFAULT_PATH or the one apk in the private files. Files open
 * read-only whatever mode is asked, and insert, update and delete change nothing.
 */
package com.mobile.myeye.other;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.mobile.myeye.MyEyeApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lends the app's own pictures and videos (under MyEyeApplication.DEFAULT_PATH), and the update
 * apk kept in its private files, to the app that shares, plays or installs them, read-only, as
 * content:// uris: file:// uris may not leave the app.
 */
public class LocalFileProvider extends ContentProvider {

	public static Uri GetUri(Context ctx, File file) {
		// The uri path is the file's absolute path, which GetFile reads back; e.g. the file
		// /a/b.jpg gives the path /a/b.jpg.
		return new Uri.Builder().scheme("content").authority(ctx.getPackageName() + ".files")
				.path(file.getAbsolutePath()).build();
	}

	private File GetFile(Uri uri) throws FileNotFoundException {
		try {
			// The canonical form resolves ".." and links before the check, so a path like
			// DEFAULT_PATH/../x is judged by where it really leads.
			File file = new File(uri.getPath()).getCanonicalFile();
			// The appended separator makes the folder itself, or a sibling whose name merely
			// starts with the folder's name, fail this test.
			if (file.getPath().startsWith(new File(MyEyeApplication.DEFAULT_PATH).getCanonicalPath() + File.separator)
					|| file.equals(new File(getContext().getFilesDir(), "xmeye.apk").getCanonicalFile())) {
				return file;
			}
		} catch (IOException e) {
		}
		// Reached for any path outside both places, and when canonical resolution throws.
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(GetFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The type comes from the uri's extension; null when it is unknown.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
	}

	// The name and size, which receivers ask before reading
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		try {
			File file = GetFile(uri);
			// A refused uri leaves the cursor with its two columns and no row, rather than
			// throwing.
			cursor.addRow(new Object[] { file.getName(), file.length() });
		} catch (FileNotFoundException e) {
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}

package com.sylelin.tive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import exam.aview.jniRTSP;

/**
 * Static helpers shared by the screens: click wiring, text checks, the network check, the shared
 * loading dialog, the album folder and its file names, handler messages and the product check.
 */
public class TiveUtil {

	/**
	 * The one loading dialog of the app. TiveTask and LayoutViewerActivity open it with
	 * showLoadingDialog, and the screens close it with hideLoadingDialog. UI thread only.
	 */
	private static LoadingDialog sLoadingDialog = null;
	private static Context sLoadingContext = null;

	/*------ views -----------------------------------------------*/

	/**
	 * Finds the view id in the parent, gives it the listener and returns it.
	 */
	public static View setViewWithClickListener(Activity parent, View.OnClickListener listener, int id) {
		View view = parent.findViewById(id);
		view.setOnClickListener(listener);
		return view;
	}

	public static View setViewWithClickListener(View parent, View.OnClickListener listener, int id) {
		View view = parent.findViewById(id);
		view.setOnClickListener(listener);
		return view;
	}

	public static View setViewWithClickListener(Dialog parent, View.OnClickListener listener, int id) {
		View view = parent.findViewById(id);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * True when the field holds nothing but blanks. Shows nothing; callers show their own
	 * message.
	 */
	public static boolean isEmptyEditText(Context context, EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/*------ network ---------------------------------------------*/

	/**
	 * True when the phone has a connected network. Checked before connecting to a camera or
	 * recorder.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null) && info.isConnected();
	}

	/*------ loading dialog --------------------------------------*/

	/**
	 * Shows the shared loading dialog over the given Activity. While it is already showing there,
	 * it stays as it is; one showing over another screen is closed first.
	 */
	public static void showLoadingDialog(Context context) {
		if (sLoadingDialog != null && sLoadingContext == context && sLoadingDialog.isShowing()) {
			return;
		}
		hideLoadingDialog();

		sLoadingDialog = new LoadingDialog(context);
		sLoadingContext = context;
		// Not cancelable: the back key cannot close it while work runs.
		sLoadingDialog.setCancelable(false);
		sLoadingDialog.show();
	}

	/**
	 * Closes the shared loading dialog; does nothing when none is open.
	 */
	public static void hideLoadingDialog() {
		if (sLoadingDialog != null) {
			try {
				sLoadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The screen it was shown over is already gone, and its window with it.
				TiveLog.error("[TiveUtil] (hideLoadingDialog) " + e);
			}
			sLoadingDialog = null;
			sLoadingContext = null;
		}
	}

	/*------ storage ---------------------------------------------*/

	public static boolean isExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The album folder, <external storage>/<TiveConstant.STORAGE_DIR>; made when missing.
	 * Snapshots and recordings are written straight into it, and it is what the gallery shows.
	 */
	public static File getStorageDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), TiveConstant.STORAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Free bytes on external storage.
	 */
	public static long getAvailableExternalStorageSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	/**
	 * Appends to outFileName the full path of a new snapshot, <album folder>/<album>_<date>_<time>_<count>.jpg,
	 * and to outGalleryTime the time of day shown under its thumbnail.
	 */
	public static void getSnapShotFileName(int count, StringBuffer outFileName, StringBuffer outGalleryTime) {
		Date now = new Date();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now);

		File file = new File(getStorageDirectory(), TiveConstant.STORAGE_DIR + "_" + stamp + "_" + count + ".jpg");
		outFileName.append(file.getAbsolutePath());
		outGalleryTime.append(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
	}

	/**
	 * Full path the library records a camera's stream into:
	 * <album folder>/<url>_<port>_<channel>_<date>_<time>.avi. Characters of the address that do
	 * not belong in a file name become '_'.
	 */
	public static String getRecordFileName(String url, String port, int channel) {
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String name = url + "_" + port + "_" + channel;
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");

		File file = new File(getStorageDirectory(), name + "_" + stamp + ".avi");
		return file.getAbsolutePath();
	}

	/*------ messages --------------------------------------------*/

	public static void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	/**
	 * Sends what with arg1 (arg2 stays 0).
	 */
	public static void sendMessage(Handler handler, int what, int arg1) {
		handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}

	/*------ products --------------------------------------------*/

	/**
	 * True when the library's product tables still list this brand, model type, model and media,
	 * either as a camera or as a recorder. Editors of a stored entry offer the library's media list
	 * only then, and otherwise the whole local media array.
	 */
	public static boolean isSupportProduct(int brand, int modelType, int model, int media) {
		jniRTSP jni = jniRTSP.getInstance();

		boolean isCamera = contains(jni.GetBrandList(), brand)
				&& contains(jni.GetModelTypeList(brand), modelType)
				&& contains(jni.GetModelList(brand, modelType), model)
				&& contains(jni.GetMediaList(brand, modelType, model), media);
		if (isCamera) {
			return true;
		}

		return contains(jni.GetRecorderBrandList(), brand)
				&& contains(jni.GetRecorderModelTypeList(brand), modelType)
				&& contains(jni.GetRecorderModelList(brand, modelType), model)
				&& contains(jni.GetRecorderMediaList(brand, modelType, model), media);
	}

	private static boolean contains(int[] list, int value) {
		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.length; i++) {
			if (list[i] == value) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Reports the system's available memory and this process's PSS, and shows one loading dialog on
 * Unity's current activity. The dialog methods all post work through runOnUiThread and share the
 * static progress field, and hideLoading nulls it so later message updates do nothing.
 */
package com.seltatro.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.os.Debug;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class MemoryInfo {

	/**
	 * Holds the one dialog this class shows, or null when none is showing; it is only touched
	 * inside UI-thread runnables.
	 */
	private static ProgressDialog progress;
	
	/**
	 * @return available system memory in bytes
	 */
	public static long getFreeMemory() {
		ActivityManager amgr = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		amgr.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * @return total PSS of this process, or -1 if unavailable
	 */
	public static int getAllocatedMemory() {
		int pid = android.os.Process.myPid();
		ActivityManager amgr = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		// Only this process is queried, so the array holds at most one entry; getTotalPss reports
		// kilobytes.
		Debug.MemoryInfo[] mis = amgr.getProcessMemoryInfo(new int[] { pid });
		if (mis.length > 0) {
			return mis[0].getTotalPss();
		}
		return -1;
	}

	static public void showLoading(final String title, final String body, final boolean cancelable) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// This already runs on the UI thread, so hideLoading's runnable runs at once
					// and any earlier dialog is dismissed before progress is replaced.
					hideLoading();
					progress = new ProgressDialog(UnityPlayer.currentActivity);
					progress.setTitle(title);
					progress.setMessage(body);
					// A transparent background and no dimming keep the activity behind the dialog
					// visible.
					progress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					progress.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					progress.setCancelable(cancelable);
					progress.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static public void setLoadingMessage(final String message) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (progress != null) {
						progress.setMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	static public void hideLoading() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (progress != null) {
						progress.dismiss();
					}
					progress = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

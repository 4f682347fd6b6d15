/*
 * Robolectric tests of the game-facing calls: push notifications through U3dCall.StartXmppService
 * against a local PushServer, free memory as ActivityManager reports it, and the loading dialog
 * driven from a non-main thread. setUp puts a fresh activity in UnityPlayer.currentActivity, which
 * the tests query for system services.
 */
package com.bp.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.ProgressDialog;
import android.os.Looper;

import com.seltatro.android.util.MemoryInfo;
import com.seltatro.dnxy_uc.R;
import com.unity3d.player.UnityPlayer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void showsPushesSentWithItsApiKey() throws Exception {
		// Port 0 lets the system pick a free port, which is passed on as a string.
		ServerSocket server = new ServerSocket(0);
		// accept gives up after 9 seconds, so a client that never connects fails the test instead
		// of hanging it.
		server.setSoTimeout(9000);
		U3dCall.StartXmppService("key", "localhost", "" + server.getLocalPort());
		// serve returns only once the client closes its socket, which ServiceManager.run does
		// after parsing the whole stream, so both notifications are posted before the assertions.
		// The middle notification carries another key and is dropped.
		PushServer.serve(server, "key", "T0", "M0", "other", "T2", "M2", "key", "T1", "M1");
		ShadowNotificationManager manager = shadowOf(UnityPlayer.currentActivity.getSystemService(
				android.app.NotificationManager.class));
		assertEquals(2, manager.size());
		for (int i = 0; i < 2; i++) {
			Notification shown = manager.getNotification(i);
			assertEquals("T" + i, shadowOf(shown).getContentTitle());
			assertEquals("M" + i, shadowOf(shown).getContentText());
			assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
		}
	}

	@Test
	public void freeMemoryIsWhatTheDeviceReports() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 12345;
		shadowOf(UnityPlayer.currentActivity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
		assertEquals(12345, MemoryInfo.getFreeMemory());
	}

	@Test
	public void loadingDialogFollowsTheGameThread() throws Exception {
		onGameThread(() -> {
			MemoryInfo.showLoading("Title", "Body", false);
			MemoryInfo.setLoadingMessage("Message");
		});
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Message", shadowOf(first).getMessage());
		onGameThread(() -> {
			MemoryInfo.showLoading("Title", "Body", false);
			MemoryInfo.hideLoading();
		});
		assertFalse(first.isShowing());
		ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(second.isShowing());
	}

	private static void onGameThread(Runnable calls) throws Exception {
		Thread game = new Thread(calls);
		game.start();
		game.join();
		// Runs what the calls posted to the main looper, so the dialogs are created or dismissed
		// before the assertions check them.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

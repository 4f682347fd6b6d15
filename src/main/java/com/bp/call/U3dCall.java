/*
 * Lets Unity code start the service held by ServiceManager, built on Unity's current activity with
 * the given key, host and port; the icon is set before starting.
 */
package com.bp.call;

import com.bp.pn.ServiceManager;
import com.seltatro.dnxy_uc.R;
import com.unity3d.player.UnityPlayer;

/**
 * Needs UnityPlayer.currentActivity set; the icon id comes from com.seltatro.dnxy_uc.R.
 */
public class U3dCall {
	public static void StartXmppService(String apiKey,String host,String port)
	{
		ServiceManager serviceManager = new ServiceManager(UnityPlayer.currentActivity, apiKey,host,port);
		serviceManager.setNotificationIcon(R.drawable.app_icon);
		serviceManager.startService();
	}
}

package com.unity3d.player;

import android.app.Activity;

/** Stand-in for Unity's player: holds the game's activity. */
public class UnityPlayer {
	/**
	 * This stub never assigns this field, unlike Unity, whose player sets it; here the tests must.
	 */
	public static Activity currentActivity;
}

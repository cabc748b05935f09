/*
 * Stand-in for the ad SDK's AdController, which no package registry serves. It has only the
 * members the app calls, reaches no network and shows no ad: it logs the request it got.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private final Context context;
	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.context = context;
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.i("AdController", "notification ad requested for section " + sectionId + " by " + context.getPackageName());
	}
}

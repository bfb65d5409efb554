// Stand-in for the StartApp ad SDK, an outside ad service: it shows no ads and calls no server.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}

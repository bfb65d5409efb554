// Stand-in for the StartApp ad SDK, an outside ad service: it shows no ads and calls no server.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}
}

// Stand-in for the AirPush ad SDK, an outside ad service: it shows no ads and calls no server.
package com.qtnmcdikbb.njahydaenn230082;

import android.app.Activity;

public class Main {

	public Main(Activity activity) {
	}

	public void start360BannerAd(Activity activity) {
	}

	public void startInterstitialAd(AdConfig.AdType type) {
	}

	public void showCachedAd(AdConfig.AdType type) {
	}
}

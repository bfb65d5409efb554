// Stand-in for the AirPush ad SDK's settings, an outside ad service: it keeps nothing and calls
// no server.
package com.qtnmcdikbb.njahydaenn230082;

public class AdConfig {

	public enum AdType {
		smartwall
	}

	public static void setAppId(int appId) {
	}

	public static void setApiKey(String apiKey) {
	}

	public static void setCachingEnabled(boolean enabled) {
	}

	public static void setPlacementId(int placementId) {
	}
}

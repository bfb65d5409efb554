// Stand-in for Parse analytics, an outside cloud service: it records and sends nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
	}
}

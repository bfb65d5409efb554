// Stand-in for Parse push, an outside cloud service: no push message ever arrives.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}

// Stand-in for Google+'s +1 button, an outside sign-in and social service: a plain View that
// keeps the URL it is initialised with and talks to no server.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

	private String url;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}

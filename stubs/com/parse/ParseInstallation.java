// Stand-in for Parse's push installation record, an outside cloud service: it saves nothing.
package com.parse;

public class ParseInstallation {

	private static final ParseInstallation CURRENT = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return CURRENT;
	}

	public void saveInBackground() {
	}
}

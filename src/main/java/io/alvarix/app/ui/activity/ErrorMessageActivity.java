/*
 * Error screen that keeps the base error activity's behaviour, adding only the NO_TITLE tag and
 * its own log tag.
 */
package io.alvarix.app.ui.activity;

import java.util.ArrayList;

public class ErrorMessageActivity extends BaseErrorActivity {

	private static final String LOG_CLASS = "ErrorMessageActivity";

	@Override
	protected ArrayList<TAG> getTags() {
		ArrayList<TAG> tags = new ArrayList<>(1);
		tags.add(TAG.NO_TITLE);

		return tags;
	}

	@Override
	protected String getLogTag() {
		return LOG_CLASS;
	}
}

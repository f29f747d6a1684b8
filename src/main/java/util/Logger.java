/*
 * Writes runtime messages to the platform log under TAG, and copies status lines into statusView
 * whenever one is set.
 */
package util;

import android.util.Log;
import android.widget.TextView;

/**
 * The built-in runtime's log: every line goes to android.util.Log, and status lines are also shown
 * in the view that the runtime activity sets.
 */
public final class Logger
{
	public static final String TAG = "JoiPlayRuntime";

	public static TextView statusView;

	private Logger() {}

	public static void status(final String msg)
	{
		Log.i(TAG, msg);
		// Read once, so the field can't turn null between the check and the post.
		final TextView view = statusView;
		if (view != null)
		{
			view.post(() -> view.setText(msg));
		}
	}

	public static void detail(String msg)
	{
		Log.d(TAG, msg);
	}
}

package engine;

import android.app.Activity;
import android.widget.TextView;

/**
 * Stand-in for the native game engine that the built-in runtime hands a game to. The engine is a
 * renderer that is not rebuilt here: this screen only shows which game and data dir it was given.
 */
public final class EngineScreen
{
	private EngineScreen() {}

	public static void show(Activity activity, String game, String dataDir)
	{
		TextView view = new TextView(activity);
		view.setText("Engine stand-in\ngame: " + game + "\ndata dir: " + dataDir);
		activity.setContentView(view);
	}
}

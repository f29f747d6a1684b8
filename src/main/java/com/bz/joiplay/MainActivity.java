package com.bz.joiplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import engine.EngineScreen;
import stub0.DtcLoader;
import stub0.hidden.Hidden0;
import util.Logger;

public class MainActivity extends Activity
{
	public final static int MIN_FILTER = 0x2801;
	public final static int MAG_FILTER = 0x2800;

	public static String dataDirPath;

	// The method bodies below are native and get registered when the class loads.
	static
	{
		// Registration runs before the Hidden0 call, so the native methods below are already bound
		// when that call runs.
		DtcLoader.registerNativesForClass(0, MainActivity.class);
		Hidden0.special_clinit_0_00(MainActivity.class);
	}

	public native static void O(MainActivity mainActivity);
	/**
	 * DataSetupTask.run calls this last, once every extraction has succeeded, and passes the same
	 * target string it was built with.
	 */
	public static void o(final MainActivity mainActivity, final Activity activity, final String targetDirPath)
	{
		// Back on the UI thread, the game goes to the engine with the data dir the setup ended with
		activity.runOnUiThread(() -> {
			dataDirPath = targetDirPath;
			EngineScreen.show(activity, mainActivity.getIntent().getStringExtra("title"), dataDirPath);
		});
	}
	public final native boolean O0();
	public final native int OO();
	public final native void Oo(final Activity activity, String filename);
	public final native void o0(final Activity activity);
	public final native void oO(String msg);

	@Override
	public native void onActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The setup's status lines show here until the engine takes over
		TextView status = new TextView(this);
		setContentView(status);
		Logger.statusView = status;
		new Thread(new DataSetupTask(this, this, getIntent().getStringExtra("target"))).start();
	}

	@Override
	public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public final native boolean oo();
	public final native void oo0();
	public final native void ooO();
	public final native void ooo(final Activity activity, String asset_fn);
}

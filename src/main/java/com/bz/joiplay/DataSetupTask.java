/*
 * Extracts bundled assets into a folder under the app's data directory, then runs at most one
 * further extraction chosen by the target string, and finally passes control to MainActivity.o. It
 * runs on a background thread and reports each step through Logger. An IOException at any step
 * logs the error and returns at once, so the hand-off happens only when every extraction it tried
 * has succeeded. One target value extracts into external storage, unless a directory checked
 * beforehand already exists. Two other values extract into the app's external files directory, and
 * any other target skips straight to the hand-off.
 */
package com.bz.joiplay;

import util.AssetExtractor;
import util.Logger;
import util.StringTable;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;

public class DataSetupTask implements Runnable
{
	/**
	 * Only forwarded to MainActivity.o at the end; the assets and the storage paths all come from
	 * activity.
	 */
	public final MainActivity mainActivity;
	public final Activity activity;
	/**
	 * Compared with string table entries to pick the second extraction, then passed on unchanged.
	 */
	public final String target;

	public DataSetupTask(MainActivity mainActivity, Activity activity, String targetDirPath)
	{
		this.mainActivity = mainActivity;
		this.activity = activity;
		target = targetDirPath;
	}

	@Override
	public void run()
	{
		Logger.status(StringTable.get(-21448108876039L));

		// A failed extraction shows its error and ends the setup, so MainActivity.o is not called.
		try
		{
			final String dataDirPath = activity.getApplicationInfo().dataDir + StringTable.get(-21559778025735L);

			Logger.detail(StringTable.get(-21551188091143L) + dataDirPath);

			AssetExtractor.extract(activity, StringTable.get(-21611317633287L), dataDirPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Logger.status(e.toString());
			return;
		}

		// At most one of the branches below runs.
		if (target.equals(StringTable.get(-21692922011911L)))
		{
			File directory = new File(Environment.getExternalStorageDirectory() + StringTable.get(-21680037110023L));

			// An existing directory skips this extraction, so a later run leaves its contents as
			// they are. A failed extraction removes it, so the next run extracts again.
			if ((directory.exists()) && directory.isDirectory())
			{
				Logger.status(StringTable.get(-21727281750279L));
			}
			else
			{
				try
				{
					final String dataDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StringTable.get(-21907670376711L);

					Logger.detail(StringTable.get(-21899080442119L) + dataDirPath);

					AssetExtractor.extract(activity, StringTable.get(-21959209984263L), dataDirPath);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					FilesKt.deleteRecursively(directory);
					Logger.status(e.toString());
					return;
				}
			}
		}
		else if (target.equals(StringTable.get(-19858970976519L)) || target.equals(StringTable.get(-19824611238151L)))
		{
			try
			{
				final String dataDirPath = activity.getExternalFilesDir(null).getAbsolutePath() + StringTable.get(-19923395485959L);

				Logger.detail(StringTable.get(-19914805551367L) + dataDirPath);

				AssetExtractor.extract(activity, StringTable.get(-19966345158919L), dataDirPath);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Logger.status(e.toString());
				return;
			}
		}

		Logger.status(StringTable.get(-20065129406727L));
		MainActivity.o(mainActivity, activity, target);
	}
}

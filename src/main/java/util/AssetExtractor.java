/*
 * Copies an app asset, or a whole asset folder tree, to disk by recursing with AssetManager.list.
 */
package util;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetExtractor
{
	private AssetExtractor() {}

	/**
	 * Copies an asset file into destDir, or the contents of an asset folder, with all below it.
	 */
	public static void extract(Activity activity, String assetPath, String destDir) throws IOException
	{
		AssetManager assets = activity.getAssets();
		String[] children = assets.list(assetPath);
		// list gives no children for a file, so it is copied. A missing path also lands here, and
		// open throws.
		if (children == null || children.length == 0)
		{
			File out = new File(destDir, new File(assetPath).getName());
			out.getParentFile().mkdirs();
			try (InputStream in = assets.open(assetPath); OutputStream os = new FileOutputStream(out))
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					os.write(buffer, 0, n);
				}
			}
			return;
		}
		for (String child : children)
		{
			String childPath = assetPath + "/" + child;
			String[] below = assets.list(childPath);
			// Folders extend destDir while files keep it. Extracting "data" into /x puts
			// data/sub/b.txt at /x/sub/b.txt and data/a.txt at /x/a.txt.
			extract(activity, childPath, below != null && below.length > 0 ? destDir + "/" + child : destDir);
		}
	}
}

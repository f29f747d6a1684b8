package stub0;

/**
 * Stand-in for the code protector's runtime, which binds the bodies of native methods when a
 * class loads. That runtime can't be had here: this one binds nothing and lets class init run.
 */
public final class DtcLoader
{
	private DtcLoader() {}

	public static void registerNativesForClass(int index, Class<?> cls) {}
}

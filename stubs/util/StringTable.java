package util;

/**
 * Stand-in for the code protector's string hiding. It decodes nothing: each key stands for itself,
 * as a token made of its decimal text.
 */
public final class StringTable
{
	private StringTable() {}

	public static String get(long key)
	{
		return Long.toString(key);
	}
}

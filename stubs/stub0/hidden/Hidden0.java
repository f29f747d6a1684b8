package stub0.hidden;

/**
 * Stand-in for the code protector's class-init hooks: they do nothing here, so class init runs.
 */
public final class Hidden0
{
	private Hidden0() {}

	public static void special_clinit_0_00(Class<?> cls) {}

	public static void special_clinit_1_270(Class<?> cls) {}

	public static void special_clinit_3_160(Class<?> cls) {}
}

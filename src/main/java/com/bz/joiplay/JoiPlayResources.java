/*
 * Holds resource IDs apart from the generated R class, grouped into nested holder classes by
 * resource type.
 */
package com.bz.joiplay;

public final class JoiPlayResources
{
    /**
     * The private constructor means the outer class is never instantiated and serves only as a
     * namespace.
     */
    private JoiPlayResources() {}

    public static final class ColorRes
    {
        /**
         * These fields are public and not final, so any code can reassign them at runtime, and
         * readers get the current value rather than a compile-time constant.
         */
        public static int colorAccent = 2131034302;
        public static int colorPrimaryDark = 2131034324;
        public static int colorControl = 2131034319;
        public static int colorBackground = 2131034145;
        public static int colorSurface = 2131034318;
        public static int colorText = 2131034304;
        public static int colorIcon = 2131034303;
    }

    public static final class DrawableRes
    {
        public static int drawableIcon = 2131165296;
        public static int drawableBackground = 2131165295;
    }

    public static final class IdRes
    {
        public static int idMain = 2131230807;
    }

    public static final class LayoutRes
    {
        public static int layoutMain = 2131427356;
    }

    public static final class MiscRes
    {
        public static int miscOne = 2131492865;
        public static int miscZero = 2131492864;
    }

    public static final class StringRes
    {
        public static int stringMain = 2131623963;
    }

    public static final class StyleRes
    {
        public static int styleMain = 2131689887;
    }
}

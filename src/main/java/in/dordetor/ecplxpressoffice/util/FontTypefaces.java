package in.dordetor.ecplxpressoffice.util;

import android.graphics.Typeface;

/**
 * The typefaces that the custom widgets pick by their fontTypeface attribute, and the image
 * loader's cache sizes.
 */
public class FontTypefaces {

    public static final Typeface defaultTypeface = Typeface.DEFAULT;
    public static final Typeface firstAlternateTypeface = Typeface.DEFAULT_BOLD;
    public static final Typeface secondAlternateTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
    public static final Typeface thirdAlternateTypeface = Typeface.SERIF;
    public static final Typeface fourthAlternateTypeface = Typeface.MONOSPACE;

    public static final int MEMORY_CACHE_LIMIT = 2 * 1024 * 1024;
    public static final int MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
    public static final int DISC_CACHE_SIZE = 50 * 1024 * 1024;
}

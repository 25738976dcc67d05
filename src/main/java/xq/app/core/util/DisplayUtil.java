package xq.app.core.util;

/**
 * The real screen width in pixels, measured once by the first screen that needs it (0 until then).
 */
public final class DisplayUtil {
    public static int screenWidth;

    private DisplayUtil() {
    }
}

/*
 * Holds the recruit switch read by the app. It starts true until a response overrides it.
 */
package app.callback2;

public final class RecruitFlags {

    public static boolean showRecruit = true;
}

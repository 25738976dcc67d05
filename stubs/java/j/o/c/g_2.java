package j.o.c;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for the shortened name of Kotlin's Intrinsics null checks; hands on to the real ones. */
public final class g_2 {
    private g_2() {
    }

    /** checkNotNullExpressionValue */
    public static void b(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** throwJavaNpe */
    public static void e() {
        Intrinsics.throwJavaNpe();
    }

    /** throwParameterIsNullNPE, through checkNotNullParameter on the null parameter */
    public static void f(String paramName) {
        Intrinsics.checkNotNullParameter(null, paramName);
    }

    /** throwUninitializedPropertyAccessException */
    public static void g(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}

package dev.zenlenix.lang;

/** Stand-in for ZenleNix's value conversions. */
public final class Values {

    private Values() {}

    /** A value as text; nothing gives "". */
    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

package unnamed;

/**
 * Stand-in for the app's hidden-string decoder: it decodes nothing. Each number gives an opaque value of its own,
 * so a key written and read through the same number still meets, but no hidden text is ever recovered.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(long id) {
        return "hidden-" + Long.toString(id, 36);
    }
}

package unnamed;

/**
 * Text recognized so far for a recording, collected while its audio is read.
 */
public class SttBuffer {
    private final StringBuilder text = new StringBuilder();

    public void append(String part) {
        if (part != null) {
            text.append(part);
        }
    }

    public void clear() {
        text.setLength(0);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

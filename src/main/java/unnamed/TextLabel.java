/*
 * Holds one string reference, assigned as passed without checks.
 */
package unnamed;

public class TextLabel {
    public String text;

    public TextLabel(String source) {
        text = source;
    }
}

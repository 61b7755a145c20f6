/*
 * Checked exception with an optional message and no other state.
 */
package unnamed;

public class SetupException extends Exception {
    private static final long serialVersionUID = 1L;

    public SetupException() {
    }

    public SetupException(String str) {
        super(str);
    }
}

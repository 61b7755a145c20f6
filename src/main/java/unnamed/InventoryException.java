/*
 * Checked exception with an optional message and no other state.
 */
package unnamed;

public class InventoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public InventoryException() {
    }

    public InventoryException(String str) {
        super(str);
    }
}

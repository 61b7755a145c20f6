/*
 * Wraps one boolean flag that starts false.
 */
package unnamed;

public class Toggle {
    public boolean active;
}

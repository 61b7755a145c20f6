package unnamed;

/**
 * What a VolatileFlag is made for; the flag keeps no reference to it.
 */
public interface FlagOwner {
}

/*
 * Maps an ordinal back to its enum constant; an ordinal out of range throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class EnumUtil {
	public static <E extends Enum<E>> E getEnumConstant(final Class<E> cls, final int ordinal) {
		return cls.getEnumConstants()[ordinal];
	}
}

package unnamed;

/**
 * Small assertion helpers.
 */
public class Preconditions {
	/**
	 * Passes the condition to {@link DebugUtil#checkState} with the message "error".
	 *
	 * @param expression condition to validate
	 */
	public static void checkCondition(boolean expression) {
		// Every failure reports the same fixed text, with no caller context.
		DebugUtil.checkState(expression, "error");
	}
}

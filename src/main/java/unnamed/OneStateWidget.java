/*
 * A Timeline constructed with 1, and nothing more.
 */
package unnamed;

public class OneStateWidget extends Timeline
{
	public OneStateWidget()
	{
		super(1);
	}
}

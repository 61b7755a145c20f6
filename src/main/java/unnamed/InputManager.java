/*
 * Singleton that bundles the touch and key input singletons and advances both once per update,
 * touches first. destroyInstance clears those singletons as well as its own instance.
 */
package unnamed;

public class InputManager extends Node2
{
	private static InputManager    instance    = null;

	private InputManager()
	{
		super();

		touchInput  = null;
		keyInput     = null;

		setTag("Input");

		touchInput  = TouchManager.getInstance();
		keyInput    = TextDateInput.getInstance();
	}

	public static InputManager getInstance()
	{
		if( instance == null )
		{
			instance = new InputManager();
		}

		return instance;
	}

	public static void destroyInstance()
	{
		TouchManager.clearInstance();
		TextDateInput.clearInstance();

		instance = null;
	}

	public void update()
	{
		touchInput.updateTouches();
		keyInput.advanceDialogState();
	}

	public TouchManager touchInput;
	public TextDateInput  keyInput;
}

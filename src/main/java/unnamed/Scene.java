/*
 * Keeps one static current scene, which swapCurrent and replaceWith exchange, returning the
 * previous one. activate(true) lets the current scene run onExit and clears its active flag. It
 * then pauses the game loop and waits for it to resume.
 */
package unnamed;

public class Scene
{
	private static Scene current = null;
	public volatile boolean active = false;
	
	public static Scene swapCurrent(Scene newScene)
	{
		Scene old = current;
		current = newScene;
		return old;
	}
	
	public static Scene getCurrent()
	{
		return current;
	}
	
	public void activate(boolean forceScene)
	{
		active = true;
		if (forceScene)
		{
			Scene old = getCurrent();
			if (old != null)
			{
				old.onExit();
				old.active = false;
			}
			GameLoop.pause();
			GameLoop.waitWhilePaused();
		}
	}
	
	public void onExit()
	{
		// Overriden in subclasses.
	}
	
	public Scene replaceWith(Scene target)
	{
		return swapCurrent(target);
	}
	
}

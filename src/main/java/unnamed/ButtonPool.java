package unnamed;

import java.util.ArrayList;

/**
 * Makes the animated buttons of the title and the save slot screen from one button sheet: load
 * takes the sheet, createSprite a new button.
 */
public class ButtonPool extends OneStateWidget
{
	private StridedByteBuffer sheet;
	private ArrayList<AnimatedButton> made = new ArrayList<>();

	public void load(StridedByteBuffer sheet, int columns, int rows)
	{
		this.sheet = sheet;
	}

	public AnimatedButton createSprite()
	{
		AnimatedButton button = new AnimatedButton();
		made.add(button);
		return button;
	}

	/** Releases every button made so far. */
	public void releaseAll()
	{
		for (AnimatedButton button : made)
			button.release();
		made.clear();
	}

	/** Drops the sheet; load must run again before buttons are made from it. */
	public void destroy()
	{
		this.sheet = null;
	}
}

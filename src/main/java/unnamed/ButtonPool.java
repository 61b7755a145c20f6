package unnamed;

/**
 * Makes the title's animated buttons from one button sheet: load takes the sheet, createSprite
 * a new button.
 */
public class ButtonPool extends OneStateWidget
{
	private StridedByteBuffer sheet;

	public void load(StridedByteBuffer sheet, int columns, int rows)
	{
		this.sheet = sheet;
	}

	public Button4 createSprite()
	{
		return new Button4();
	}
}

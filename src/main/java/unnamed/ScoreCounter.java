package unnamed;

/**
 * Score Counter Class
 */
public class ScoreCounter extends Node2 
{
	/** Path - Front Side */
	public FilePath front;
	/** Path - Back Side */
	public FilePath back;
	/** Score Index */
	public int index;
	/** Total Score */
	public int total;

	/**
	 * The new FilePath objects are replaced at once by the given paths.
	 */
	public ScoreCounter(int i, FilePath filePath, FilePath filePath2) {
		front = new FilePath();
		back = new FilePath();
		index = i;
		front = filePath;
		back = filePath2;
		total = 0;
	}

	/**
	 * Adds without bounds, so negative values lower the total.
	 */
	public void addScore(int i) {
		total += i;
	}
}

/*
 * Saves a five-card deck. toJson sends deckNo as an integer and the cards as five strings; every
 * slot is sent, so an unfilled slot goes out as "0".
 */
package unnamed;

public class DeckMessages
{
	public static class DeckRequests
	{
		public static class DeckSaveRequest extends Request
		{
			public int[] cards;
			public int deckNo;

			public DeckSaveRequest()
			{
				cards = new int[5];
				deckNo = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("deckNo", deckNo);
				String[] cardStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardStrs[i] = String.valueOf(cards[i]);
				}
				json.putStringArray("cards", cardStrs, 5);
				return json;
			}
		}

	}
}

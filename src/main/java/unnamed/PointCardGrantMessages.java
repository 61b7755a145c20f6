/*
 * Holds two grant requests. One sends an integer point amount under point; the other sends a card
 * id as a string together with an integer count under cardCnt. All values default to -1 until set.
 */
package unnamed;

public class PointCardGrantMessages
{
	public static class PointGrantRequests
	{
		public static class PointGrantRequest extends Request
		{
			public int point;

			public PointGrantRequest()
			{
				point = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("point", point);
				return json;
			}
		}
	}

	public static class CardGrantCountMessages
	{
		public static class CardGrantCountRequest extends Request
		{
			public int cardId;
			public int cardCount;

			public CardGrantCountRequest()
			{
				cardId = -1;
				cardCount = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("cardId", String.valueOf(cardId));
				json.putInt("cardCnt", cardCount);
				return json;
			}
		}
	}
}

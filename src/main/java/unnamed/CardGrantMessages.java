/*
 * Carries one card id and a count. The id goes out as a decimal string while cnt stays an integer,
 * so a fresh request sends cardId "-1" with cnt 1.
 */
package unnamed;

public class CardGrantMessages
{
	public static class CardGrantRequests
	{
		public static class CardGrantRequest extends Request
		{
			public int cardId;
			public int count;

			public CardGrantRequest()
			{
				cardId = -1;
				count = 1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("cardId", String.valueOf(cardId));
				json.putInt("cnt", count);
				return json;
			}
		}
	}
}

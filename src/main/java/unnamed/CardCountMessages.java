/*
 * Sends a single integer count under the key cnt; it defaults to 1 when the caller does not change
 * it.
 */
package unnamed;

public class CardCountMessages
{
	public static class CardCountRequests
	{
		public static class CardCountRequest extends Request
		{
			public int count;

			public CardCountRequest()
			{
				count = 1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("cnt", count);
				return json;
			}
		}
	}
}

/*
 * Wraps a single target card id, sent as its decimal string under targetCardId; an unset request
 * sends "-1".
 */
package unnamed;

public class CardTargetMessages
{
	public static class TargetCardRequests
	{
		public static class TargetCardRequest extends Request
		{
			public int targetCardId;

			public TargetCardRequest()
			{
				targetCardId = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("targetCardId", String.valueOf(targetCardId));
				return json;
			}
		}
	}
}

/*
 * Sends one tag id as a decimal string; with no constructor, an unset tagId is sent as "0".
 */
package unnamed;

public class TagMessages
{
	public static class TagRequests
	{
		public static class TagRequest extends Request
		{
			public int tagId;

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("tagId", String.valueOf(tagId));
				return json;
			}
		}
	}
}

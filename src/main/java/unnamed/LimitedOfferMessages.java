/*
 * Carries one limited offer: a limit date string plus template id, attached item id and attached
 * item count. These are written under the keys limitDt, templateId, attacheItemId and
 * attacheItemCnt, and the integers default to -1 until set.
 */
package unnamed;

public class LimitedOfferMessages
{
	public static class LimitedOfferRequests
	{
		public static class LimitedOfferRequest extends Request
		{
			public String limitDate;
			public int templateId;
			public int attachedItemId;
			public int attachedItemCount;

			public LimitedOfferRequest()
			{
				limitDate = null;
				templateId = -1;
				attachedItemId = -1;
				attachedItemCount = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("limitDt", limitDate);
				json.putInt("templateId", templateId);
				json.putInt("attacheItemId", attachedItemId);
				json.putInt("attacheItemCnt", attachedItemCount);
				return json;
			}
		}
	}
}

/*
 * Defines the purchase messages: a receipt request, item requests whose replies carry a
 * transaction id, and a request that sends a transaction id. Transaction ids travel as longs under
 * transId and default to -1, while item ids are sent as decimal strings.
 */
package unnamed;

public class PurchaseMessages
{
	public static class ReceiptMessages
	{
		public static class ReceiptRequest extends Request
		{
			public long transId;
			public String receiptData;
			public String purchaseData;
			public String dataSignature;

			public ReceiptRequest()
			{
				transId = -1L;
				receiptData = null;
				purchaseData = null;
				dataSignature = null;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("transId", transId);
				// Each of the three receipt strings is written only when non-null, so a caller can
				// send any subset of them alongside transId.
				if (receiptData != null)
				{
					json.putString("receiptData", receiptData);
				}
				if (purchaseData != null)
				{
					json.putString("purchaseData", purchaseData);
				}
				if (dataSignature != null)
				{
					json.putString("dataSignature", dataSignature);
				}
				return json;
			}
		}
	}

	public static class ReceiptAltMessages
	{
		public static class ReceiptResponse extends MessageParser
		{
			public long transId;

			public ReceiptResponse()
			{
				transId = -1L;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// transId stays -1 if parseResponse never runs.
				transId = json.getLong("transId");
			}
		}

		public static class ReceiptItemRequest extends Request
		{
			public int itemId;

			public ReceiptItemRequest()
			{
				itemId = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// The item id is sent as its decimal string, not a JSON number.
				json.putString("itemId", String.valueOf(itemId));
				return json;
			}
		}
	}

	public static class ItemMessages
	{
		public static class ItemResponse extends MessageParser
		{
			public long transId;

			public ItemResponse()
			{
				transId = -1L;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// Same parsing as ReceiptResponse: a single long read from transId.
				transId = json.getLong("transId");
			}
		}

		public static class ItemRequest extends Request
		{
			public int itemId;

			public ItemRequest()
			{
				itemId = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("itemId", String.valueOf(itemId));
				return json;
			}
		}
	}

	public static class ItemPurchaseMessages
	{
		public static class ItemPurchaseRequest extends Request
		{
			public long transId;

			public ItemPurchaseRequest()
			{
				transId = -1L;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("transId", transId);
				return json;
			}
		}
	}
}

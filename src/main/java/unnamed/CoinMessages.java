/*
 * Defines two requests of the same shape, each sending one integer coin amount under the key coin.
 * Both default to -1, which is sent unchanged if the caller never sets the value.
 */
package unnamed;

public class CoinMessages
{
	public static class CoinGrantMessages
	{
		public static class CoinGrantRequest extends Request
		{
			public int coin;

			public CoinGrantRequest()
			{
				coin = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("coin", coin);
				return json;
			}
		}
	}

	public static class CoinUpdateMessages
	{
		public static class CoinUpdateRequest extends Request
		{
			public int coin;

			public CoinUpdateRequest()
			{
				coin = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("coin", coin);
				return json;
			}
		}
	}
}

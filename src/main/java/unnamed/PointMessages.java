/*
 * Defines requests for a point change with a reason code and for adding win or draw counts. The
 * Alt win and draw requests build exactly the same JSON as their plain counterparts, under
 * addWinCnt and addDrawCnt, so only the class chosen tells them apart. All counts and the reason
 * code default to 0.
 */
package unnamed;

public class PointMessages
{
	public static class PointUpdateMessages
	{
		public static class PointUpdateRequest extends Request
		{
			public int reasonCode;
			public int point;

			public PointUpdateRequest()
			{
				reasonCode = 0;
				point = 0;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("reasonCode", reasonCode);
				json.putInt("point", point);
				return json;
			}
		}
	}

	public static class WinCountMessages
	{
		public static class AddWinCountRequest extends Request
		{
			public int winCount;

			public AddWinCountRequest()
			{
				winCount = 0;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// The winCount field goes out under the key addWinCnt.
				json.putInt("addWinCnt", winCount);
				return json;
			}
		}
	}

	public static class DrawCountMessages
	{
		public static class AddDrawCountRequest extends Request
		{
			public int drawCount;

			public AddDrawCountRequest()
			{
				drawCount = 0;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("addDrawCnt", drawCount);
				return json;
			}
		}
	}

	public static class AltWinCountMessages
	{
		/**
		 * Builds the same addWinCnt body as AddWinCountRequest.
		 */
		public static class AddWinCountAltRequest extends Request
		{
			public int winCount;

			public AddWinCountAltRequest()
			{
				winCount = 0;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("addWinCnt", winCount);
				return json;
			}
		}
	}

	public static class AltDrawCountMessages
	{
		/**
		 * Builds the same addDrawCnt body as AddDrawCountRequest.
		 */
		public static class AddDrawCountAltRequest extends Request
		{
			public int drawCount;

			public AddDrawCountAltRequest()
			{
				drawCount = 0;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("addDrawCnt", drawCount);
				return json;
			}
		}
	}

}

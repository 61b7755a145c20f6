/*
 * Groups the tutorial progress requests with several small account messages: a year-month request,
 * coin status replies, a session copy, a name request and a user code reply. Tutorial sub flags
 * are held as two int words that toJson expands into a string of 0 and 1 digits, least significant
 * bit first. Replies fill their fields in parseResponse and otherwise keep -1 or null.
 */
package unnamed;

public class TutorialMessages
{
	public static class TutorialMainMessages
	{
		public static class TutorialMainRequest extends Request
		{
			public int tutorialMain;
			public int rewardCardId;
			public boolean hasSub;
			public int[] flagWords;
			public String tutorialSub;

			public TutorialMainRequest()
			{
				tutorialMain = 0;
				rewardCardId = -1;
				hasSub = false;
				flagWords = new int[2];
				for (int i = 0; i < 2; i++)
				{
					flagWords[i] = 0;
				}
				tutorialSub = "";
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("tutorialMain", tutorialMain);
				// rewardCardId is sent as a string only when set; -1 leaves the key out.
				if (rewardCardId != -1)
				{
					json.putString("rewardCardId", String.valueOf(rewardCardId));
				}
				if (hasSub)
				{
					// Each word yields 32 digits, least significant bit first. For example,
					// flagWords {5, 0} gives 101 followed by 61 zeros.
					for (int i = 0; i < 2; i++)
					{
						for (int j = 0; j < 32; j++)
						{
							tutorialSub += String.valueOf(flagWords[i] % 2);
							// Dividing in place empties flagWords, and tutorialSub keeps what was
							// appended. toJson should therefore run once per request object; a
							// second call appends further digits.
							flagWords[i] /= 2;
						}
					}
					json.putString("tutorialSub", tutorialSub);
				}
				return json;
			}
		}

		public static class TutorialResponse extends MessageParser
		{
			/**
			 * TutorialInitCard is an inner, non-static class, so each instance is created from
			 * within a TutorialResponse instance, as parseResponse does.
			 */
			public class TutorialInitCard extends Node2
			{
				public int cardId;
				public int count;
			}

			public NodeList2 initCards;

			public TutorialResponse()
			{
				initCards = new NodeList2();
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// A missing reward object or initCards array leaves initCards empty.
				JsonWrapper reward = json.getChildObject("reward");
				if (reward != null)
				{
					JsonArrayHelper cardsJson = reward.getChildArray("initCards");
					if (cardsJson != null)
					{
						int cardCount = cardsJson.length();
						for (int i = 0; i < cardCount; i++)
						{
							TutorialInitCard initCard = new TutorialInitCard();
							// Each array element is a bare card id, so the count is fixed at 1 per
							// entry.
							initCard.cardId = cardsJson.getInt(i);
							initCard.count = 1;
							initCards.add(initCard);
						}
					}
				}
			}
		}
	}

	public static class TutorialSubMessages
	{
		public static class TutorialRequest extends Request
		{
			public int[] flagWords;
			public String tutorialSub;

			public TutorialRequest()
			{
				flagWords = new int[2];
				for (int i = 0; i < 2; i++)
				{
					flagWords[i] = 0;
				}
				tutorialSub = "";
			}

			public JsonWrapper toJson()
			{
				// Same bit expansion as the main request, but always sent; with both words 0 the
				// string is 64 zeros. It shares the same once-per-object rule.
				for (int i = 0; i < 2; i++)
				{
					for (int j = 0; j < 32; j++)
					{
						tutorialSub += String.valueOf(flagWords[i] % 2);
						flagWords[i] /= 2;
					}
				}
				JsonWrapper json = new JsonWrapper();
				json.putString("tutorialSub", tutorialSub);
				return json;
			}
		}
	}

	public static class DateMessages
	{
		public static class YearMonthRequest extends Request
		{
			public int year;
			public int month;

			public YearMonthRequest()
			{
				year = -1;
				month = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// year and month go out as integers and are -1 if unset.
				json.putInt("year", year);
				json.putInt("month", month);
				return json;
			}
		}
	}

	public static class CoinStatusLimitMessages
	{
		public static class CoinStatusLimitResponse extends MessageParser
		{
			public int coin;
			public int chargeLimit;
			public int chargeMoneyThisMonth;

			public CoinStatusLimitResponse()
			{
				coin = -1;
				chargeLimit = -1;
				chargeMoneyThisMonth = -1;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				coin = json.getInt("coin");
				chargeLimit = json.getInt("chargeLimit");
				chargeMoneyThisMonth = json.getInt("chargeMoneyThisMonth");
			}
		}
	}

	public static class CoinStatusMessages
	{
		public static class CoinStatusResponse extends MessageParser
		{
			public int hasCoins;
			public int hasPaidCoins;
			public int hasFreeCoins;
			public int chargeLimit;
			public int chargeMoneyThisMonth;

			public CoinStatusResponse()
			{
				hasCoins = -1;
				hasPaidCoins = -1;
				hasFreeCoins = -1;
				chargeLimit = -1;
				chargeMoneyThisMonth = -1;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// summary and chargeInfo are read independently, and either one missing leaves its
				// fields at -1.
				JsonWrapper summary = json.getChildObject("summary");
				if (summary != null)
				{
					hasCoins = summary.getInt("hasCoins");
					hasPaidCoins = summary.getInt("hasPaidCoins");
					hasFreeCoins = summary.getInt("hasFreeCoins");
				}
				JsonWrapper chargeInfo = json.getChildObject("chargeInfo");
				if (chargeInfo != null)
				{
					chargeLimit = chargeInfo.getInt("chargeLimit");
					chargeMoneyThisMonth = chargeInfo.getInt("chargeMoneyThisMonth");
				}
			}
		}
	}

	public static class SessionMessages
	{
		public static class SessionResponse extends MessageParser
		{
			public JsonWrapper session;

			public SessionResponse()
			{
				session = null;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				session = new JsonWrapper();
				// The reply is stored in a new wrapper set to json.copy() rather than kept as the
				// passed wrapper itself.
				session.setJsonObject(json.copy());
			}
		}
	}

	public static class NameMessages
	{
		public static class NameRequest extends Request
		{
			public String name;

			public NameRequest()
			{
				name = null;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// name starts null and is handed to putString as given.
				json.putString("name", name);
				return json;
			}
		}
	}

	public static class UserCodeMessages
	{
		public static class UserCodeResponse extends MessageParser
		{
			public FilePath userCode;

			public UserCodeResponse()
			{
				userCode = null;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// userCode stays null until parseResponse runs.
				userCode = json.getStringValue("userCode");
			}
		}
	}
}

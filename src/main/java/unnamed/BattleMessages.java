/*
 * Defines the battle request and reply messages. Each request holds public fields that callers set
 * before toJson turns them into a JsonWrapper, and each reply fills its fields when parseResponse
 * is given the server JSON. Card arrays are fixed at five slots and rule arrays at nine, with -1
 * marking an empty slot, and card numbers are sent as strings. Result replies collect daily bonus
 * items into a NodeList2, and three reply types read nothing. Enum fields become wire strings by
 * indexing GameConstants tables with the enum ordinal, so those tables must stay in enum order.
 */
package unnamed;

public class BattleMessages
{
	public static class BattleResultMessages
	{
		public static class BattleResultResponse extends MessageParser
		{
			/**
			 * True only when dailyBonus is present and its toMail value equals 1; otherwise it
			 * stays false.
			 */
			public boolean sentToMail;
			public NodeList2 bonusItems;

			public static class DailyBonusItem extends Node2
			{
				public int itemId;
				public int itemCount;
			}

			public BattleResultResponse()
			{
				sentToMail = false;
				bonusItems = new NodeList2();
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// A missing dailyBonus object or itemList leaves the reply as the constructor set
				// it: sentToMail false and an empty bonusItems list.
				JsonWrapper dailyBonus = json.getChildObject("dailyBonus");
				if (dailyBonus != null)
				{
					sentToMail = dailyBonus.getInt("toMail") == 1;
					JsonArrayHelper itemList = dailyBonus.getChildArray("itemList");
					if (itemList != null)
					{
						int itemCount = itemList.length();
						for (int i = 0; i < itemCount; i++)
						{
							JsonWrapper item = itemList.getObject(i);
							DailyBonusItem bonusItem = new DailyBonusItem();
							bonusItem.itemId = item.getInt("itemId");
							// The count comes from the short key itemCnt, not itemCount.
							bonusItem.itemCount = item.getInt("itemCnt");
							bonusItems.add(bonusItem);
						}
					}
				}
			}
		}

		public static class BattleResultRequest extends Request
		{
			/**
			 * Five-slot card arrays. A -1 in a rewardCards slot means no reward there; the
			 * constructor leaves every slot at 0, so callers fill them before toJson.
			 */
			public int[] rewardCards;
			public int[] cards;
			public int[] hostCards;
			public long battleId;
			public TripleTriadScene.BattleResult result;
			public boolean disconnected;

			public BattleResultRequest()
			{
				rewardCards = new int[5];
				cards = new int[5];
				hostCards = new int[5];
				battleId = -1L;
				result = TripleTriadScene.BattleResult.NONE;
				disconnected = false;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("battleId", battleId);
				// The result is sent as the GAME_RESULTS entry at the enum's ordinal, so even the
				// default NONE maps to a table string.
				json.putString("result", GameConstants.GAME_RESULTS[result.ordinal()]);
				int rewardCount = 0;
				String[] rewardCardsStr = new String[5];
				// Only reward slots not equal to -1 are turned into strings, and rewardCount
				// counts them.
				for (int i = 0; i < 5; i++)
				{
					if (rewardCards[i] != -1)
					{
						rewardCardsStr[i] = String.valueOf(rewardCards[i]);
						rewardCount++;
					}
				}
				// The rewardCards key is omitted when all five slots are -1.
				if (rewardCount > 0)
				{
					json.putStringArray("rewardCards", rewardCardsStr, rewardCount);
				}
				String[] cardStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardStrs[i] = String.valueOf(cards[i]);
				}
				json.putStringArray("cards", cardStrs, 5);
				// Only slot 0 is tested: when it is not -1, all five hostCards are sent, whatever
				// the other slots hold.
				if (hostCards[0] != -1)
				{
					String[] hostCardStrs = new String[5];
					for (int i = 0; i < 5; i++)
					{
						hostCardStrs[i] = String.valueOf(hostCards[i]);
					}
					json.putStringArray("hostCards", hostCardStrs, 5);
				}
				// disconnected is written only when true, so a normal end leaves the key out of
				// the body.
				if (disconnected)
				{
					json.putBoolean("disconnected", disconnected);
				}
				return json;
			}
		}
	}

	public static class BattleResultNoHostMessages
	{
		public static class BattleResultNoHostResponse extends MessageParser
		{
			public boolean sentToMail;
			public NodeList2 bonusItems;

			public static class DailyBonusNoHostItem extends Node2
			{
				public int itemId;
				public int itemCount;
			}

			public BattleResultNoHostResponse()
			{
				sentToMail = false;
				bonusItems = new NodeList2();
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// Parsing matches the hosted result reply: an absent dailyBonus or itemList leaves
				// sentToMail false and the list empty.
				JsonWrapper dailyBonus = json.getChildObject("dailyBonus");
				if (dailyBonus != null)
				{
					sentToMail = dailyBonus.getInt("toMail") == 1;
					JsonArrayHelper itemList = dailyBonus.getChildArray("itemList");
					if (itemList != null)
					{
						int itemCount = itemList.length();
						for (int i = 0; i < itemCount; i++)
						{
							JsonWrapper item = itemList.getObject(i);
							DailyBonusNoHostItem bonusItem = new DailyBonusNoHostItem();
							bonusItem.itemId = item.getInt("itemId");
							bonusItem.itemCount = item.getInt("itemCnt");
							bonusItems.add(bonusItem);
						}
					}
				}
			}
		}

		/**
		 * Mirrors the hosted result request without hostCards; rewardCards, cards and disconnected
		 * follow the same omission rules.
		 */
		public static class BattleResultNoHostRequest extends Request
		{
			public int[] rewardCards;
			public int[] cards;
			public long battleId;
			public TripleTriadScene.BattleResult result;
			public boolean disconnected;

			public BattleResultNoHostRequest()
			{
				rewardCards = new int[5];
				cards = new int[5];
				battleId = -1L;
				result = TripleTriadScene.BattleResult.NONE;
				disconnected = false;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("battleId", battleId);
				json.putString("result", GameConstants.GAME_RESULTS[result.ordinal()]);
				int rewardCount = 0;
				String[] rewardCardsStr = new String[5];
				for (int i = 0; i < 5; i++)
				{
					if (rewardCards[i] != -1)
					{
						rewardCardsStr[i] = String.valueOf(rewardCards[i]);
						rewardCount++;
					}
				}
				if (rewardCount > 0)
				{
					json.putStringArray("rewardCards", rewardCardsStr, rewardCount);
				}
				String[] cardStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardStrs[i] = String.valueOf(cards[i]);
				}
				json.putStringArray("cards", cardStrs, 5);
				if (disconnected)
				{
					json.putBoolean("disconnected", disconnected);
				}
				return json;
			}
		}
	}

	public static class BattleCardsMessages
	{
		public static class EmptyCardsResponse extends MessageParser
		{
			/**
			 * parseResponse reads no field from the reply.
			 */
			@Override
			public void parseResponse(JsonWrapper json)
			{
			}
		}

		public static class ResultCardsRequest extends Request
		{
			public int[] cardIds;
			public long battleId;

			public ResultCardsRequest()
			{
				// All five card ids are sent whether set or not, so a fresh request sends five
				// zeros.
				cardIds = new int[5];
				battleId = -1L;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("battleId", battleId);
				String[] cardIdStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardIdStrs[i] = String.valueOf(cardIds[i]);
				}
				json.putStringArray("cards", cardIdStrs, 5);
				return json;
			}
		}
	}

	public static class BattleStartMessages
	{
		public static class EmptyBattleResponse extends MessageParser
		{
			@Override
			public void parseResponse(JsonWrapper json)
			{
			}
		}

		public static class BattleCardsRequest extends Request
		{
			public int[] cardIds;
			public long battleId;

			public BattleCardsRequest()
			{
				// Starts with five 0 slots and battleId -1; toJson sends every slot.
				cardIds = new int[5];
				battleId = -1L;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("battleId", battleId);
				String[] cardIdStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardIdStrs[i] = String.valueOf(cardIds[i]);
				}
				json.putStringArray("cards", cardIdStrs, 5);
				return json;
			}
		}
	}

	public static class BattleCancelMessages
	{
		public static class EmptyCancelResponse extends MessageParser
		{
			@Override
			public void parseResponse(JsonWrapper json)
			{
			}
		}

		public static class CancelRequest extends Request
		{
			public long battleId;

			public CancelRequest()
			{
				// battleId defaults to -1 and is sent as is if the caller never sets it.
				battleId = -1L;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putLong("battleId", battleId);
				return json;
			}
		}
	}

	public static class BattleSetupMessages
	{
		public static class BattleIdResponse extends MessageParser
		{
			public long battleId;

			public BattleIdResponse()
			{
				battleId = -1L;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// The battle id from the setup reply; it remains -1 until parseResponse runs.
				battleId = json.getLong("battleId");
			}
		}

		public static class BattleSetupRequest extends Request
		{
			public int[] gameRules;
			public int tradeRule;
			public TripleTriadScene.ConnectionType matchingType;

			public BattleSetupRequest()
			{
				// All nine rule slots start at -1, meaning no rule chosen.
				gameRules = new int[9];
				for (int i = 0; i < 9; i++)
				{
					gameRules[i] = -1;
				}
				tradeRule = -1;
				matchingType = TripleTriadScene.ConnectionType.BLUETOOTH;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				int ruleCount = 0;
				String[] gameRuleStrs = new String[9];
				// Set rules are packed to the front in slot order: gameRules {2, -1, 5, -1, ...}
				// yields GAME_RULES[2], GAME_RULES[5] and ruleCount 2.
				for (int i = 0; i < 9; i++)
				{
					if (gameRules[i] != -1)
					{
						gameRuleStrs[ruleCount] = GameConstants.GAME_RULES[gameRules[i]];
						ruleCount++;
					}
				}
				json.putStringArray("gameRule", gameRuleStrs, ruleCount);
				// tradeRule indexes ROUND_COUNTS directly, so it must be set from its default -1
				// before toJson, or the lookup throws ArrayIndexOutOfBoundsException.
				json.putString("tradeRule", GameConstants.ROUND_COUNTS[tradeRule]);
				// matchingType defaults to BLUETOOTH and goes out as its CONNECTION_TYPES entry by
				// ordinal.
				json.putString("matchingType", GameConstants.CONNECTION_TYPES[matchingType.ordinal()]);
				return json;
			}
		}
	}
}

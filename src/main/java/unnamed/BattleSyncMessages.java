/*
 * Holds the sync variants of the battle result, battle start and card messages, built the same way
 * as the other battle messages. Callers set request fields and call toJson, and parseResponse
 * fills reply fields. The start request bundles opponent, difficulty, rules and five cards in one
 * body, and its reply returns a battle id and an opponent deck id. Rule and enum values become
 * wire strings through GameConstants tables indexed by rule number or ordinal.
 */
package unnamed;

public class BattleSyncMessages
{
	public static class BattleResultSyncMessages
	{
		public static class BattleResultSyncResponse extends MessageParser
		{
			public boolean sentToMail;
			public NodeList2 bonusItems;

			public static class DailyBonusSyncItem extends Node2
			{
				public int itemId;
				public int itemCount;
			}

			public BattleResultSyncResponse()
			{
				sentToMail = false;
				bonusItems = new NodeList2();
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				JsonWrapper dailyBonus = json.getChildObject("dailyBonus");
				if (dailyBonus != null)
				{
					// An absent dailyBonus or itemList leaves sentToMail false and bonusItems
					// empty; each item's count comes from the key itemCnt.
					sentToMail = dailyBonus.getInt("toMail") == 1;
					JsonArrayHelper itemList = dailyBonus.getChildArray("itemList");
					if (itemList != null)
					{
						int itemCount = itemList.length();
						for (int i = 0; i < itemCount; i++)
						{
							JsonWrapper item = itemList.getObject(i);
							DailyBonusSyncItem bonusItem = new DailyBonusSyncItem();
							bonusItem.itemId = item.getInt("itemId");
							bonusItem.itemCount = item.getInt("itemCnt");
							bonusItems.add(bonusItem);
						}
					}
				}
			}
		}

		/**
		 * Unlike the other result requests, this one has no hostCards or disconnected field.
		 */
		public static class BattleResultSyncRequest extends Request
		{
			public int[] rewardCards;
			public int[] cards;
			public long battleId;
			public TripleTriadScene.BattleResult result;

			public BattleResultSyncRequest()
			{
				rewardCards = new int[5];
				cards = new int[5];
				battleId = -1L;
				result = TripleTriadScene.BattleResult.NONE;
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
				// rewardCards is omitted when every slot is -1; cards are always sent whole.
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
				return json;
			}
		}
	}

	public static class BattleStartSyncMessages
	{
		public static class BattleStartSyncResponse extends MessageParser
		{
			public long battleId;
			public int opponentDeckId;

			public BattleStartSyncResponse()
			{
				battleId = -1L;
				opponentDeckId = -1;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// Both values stay -1 on the object until parseResponse runs.
				battleId = json.getLong("battleId");
				opponentDeckId = json.getInt("opponentDeckId");
			}
		}

		public static class BattleStartSyncRequest extends Request
		{
			public int[] gameRules;
			public int[] cards;
			public int tradeRule;
			public int opponentId;
			public int opponentDeckId;
			public IconTable.Difficulty difficulty;

			public BattleStartSyncRequest()
			{
				gameRules = new int[9];
				cards = new int[5];
				opponentId = -1;
				opponentDeckId = -1;
				difficulty = IconTable.Difficulty.EASY;
				for (int i = 0; i < 9; i++)
				{
					gameRules[i] = -1;
				}
				tradeRule = -1;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// opponentId goes out as a string even while still -1, whereas opponentDeckId is
				// omitted while it is -1.
				json.putString("opponentId", String.valueOf(opponentId));
				if (opponentDeckId != -1)
				{
					json.putString("opponentDeckId", String.valueOf(opponentDeckId));
				}
				// difficulty defaults to EASY and is sent as its DIFFICULTIES entry by ordinal.
				json.putString("difficulty", GameConstants.DIFFICULTIES[difficulty.ordinal()]);
				int ruleCount = 0;
				String[] gameRuleStrs = new String[9];
				// Rules that are not -1 are packed to the front in slot order; for example {-1, 3,
				// -1, ...} sends the single rule GAME_RULES[3].
				for (int i = 0; i < 9; i++)
				{
					if (gameRules[i] != -1)
					{
						gameRuleStrs[ruleCount] = GameConstants.GAME_RULES[gameRules[i]];
						ruleCount++;
					}
				}
				json.putStringArray("gameRule", gameRuleStrs, ruleCount);
				// tradeRule must hold a valid ROUND_COUNTS index by now; the default -1 would
				// throw ArrayIndexOutOfBoundsException.
				json.putString("tradeRule", GameConstants.ROUND_COUNTS[tradeRule]);
				String[] cardStrs = new String[5];
				for (int i = 0; i < 5; i++)
				{
					cardStrs[i] = String.valueOf(cards[i]);
				}
				json.putStringArray("cards", cardStrs, 5);
				return json;
			}
		}
	}

	public static class CardSyncMessages
	{
		public static class EmptySyncResponse extends MessageParser
		{
			@Override
			public void parseResponse(JsonWrapper json)
			{
			}
		}

		public static class SyncCardsRequest extends Request
		{
			public int[] cardIds;
			public long battleId;

			public SyncCardsRequest()
			{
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
					// Every slot is sent, so a fresh request sends five zeros.
					cardIdStrs[i] = String.valueOf(cardIds[i]);
				}
				json.putStringArray("cards", cardIdStrs, 5);
				return json;
			}
		}
	}
}

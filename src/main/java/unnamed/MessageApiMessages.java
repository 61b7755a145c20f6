/*
 * Covers three message calls. An existence check turns an integer flag into a boolean, and a read
 * request marks up to 100 message ids, with its reply listing those that succeeded. A list reply
 * keeps the raw messages array. Message id arrays use -1 for an empty slot on both the request and
 * reply side.
 */
package unnamed;

public class MessageApiMessages
{
	public static class MessageExistsMessages
	{
		public static class MessageExistsResponse extends MessageParser
		{
			public boolean exists;

			public MessageExistsResponse()
			{
				exists = false;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// Only the value 1 counts as true; any other integer gives false.
				exists = json.getInt("exists") == 1;
			}
		}
	}

	public static class MessageReadMessages
	{
		public static class MessageReadRequest extends Request
		{
			public long[] messageIds;

			public MessageReadRequest()
			{
				messageIds = new long[100];
				for (int i = 0; i < 100; i++)
				{
					messageIds[i] = -1L;
				}
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				// The first pass counts ids that are not -1 so the outgoing array is exactly that
				// long. The second pass packs them in order; for example slots {10, -1, 12, -1,
				// ...} send [10, 12].
				int messageCount = 0;
				for (int i = 0; i < 100; i++)
				{
					if (messageIds[i] != -1L)
					{
						messageCount++;
					}
				}
				long[] messageIdsToSend = new long[messageCount];
				int j = 0;
				for (int i = 0; i < 100; i++)
				{
					if (messageIds[i] != -1L)
					{
						messageIdsToSend[j] = messageIds[i];
						j++;
					}
				}
				json.putLongArray("messageId", messageIdsToSend, messageCount);
				return json;
			}
		}

		public static class MessageReadResponse extends MessageParser
		{
			public long[] successIds;

			public MessageReadResponse()
			{
				successIds = new long[100];
				for (int i = 0; i < 100; i++)
				{
					successIds[i] = -1L;
				}
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				JsonArrayHelper successList = json.getChildArray("successList");
				// Ids are copied in list order into the first slots, and the rest stay -1;
				// successIds has room for only 100 entries.
				for (int i = 0; i < successList.length(); i++)
				{
					successIds[i] = successList.getLong(i);
				}
			}
		}
	}

	public static class MessageListMessages
	{
		public static class MessageListResponse extends MessageParser
		{
			public JsonArrayHelper messages;

			public MessageListResponse()
			{
				messages = null;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// The array is kept as returned, and nothing is read from its elements here.
				messages = json.getChildArray("messages");
			}
		}
	}
}

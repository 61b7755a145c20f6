/*
 * Sends the local notification setting as the string Y or N rather than a JSON boolean. It
 * defaults to enabled, so an untouched request sends Y.
 */
package unnamed;

public class NotificationMessages
{
	public static class NotificationSettingMessages
	{
		public static class NotificationSettingRequest extends Request
		{
			public boolean localNotification;

			public NotificationSettingRequest()
			{
				localNotification = true;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putString("localNotification", localNotification ? "Y" : "N");
				return json;
			}
		}
	}
}

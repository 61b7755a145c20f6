package unnamed;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.util.ArrayList;

/**
 * The game-server client, attached under TripleTriadScene and stepped by its updates. Messages are
 * queued and posted one at a time through the shared HttpConnector to the server url plus the
 * message name, as {"userName", "s", "userCode", "data"}; the server answers {"resultCode",
 * "data"}. Result code 0 is success, 3 maintenance; -1 stands for a failed or timed-out connection.
 * The server url is the string tt_server_url, or the system property tt.server.url when set.
 * While the error check is on, an answer saying the session is gone (2) renews the session with a
 * new config and sends the message again.
 */
public class NetworkManager extends Task
{
	private HttpConnector connector;
	private ArrayList<String[]> queue;
	private String[] current;
	private JsonWrapper response;
	private int resultCode;
	private String userName;
	private String userCode;
	private FilePath signature;
	private FilePath salt;
	private FilePath key;
	private FilePath deviceId;
	private boolean errorCheck;
	private boolean forceUpdate;
	private boolean sessionLost;
	private String[] lost;
	/** Documents of the client's stored data (the loop's blob, the player's purchase dates), wiped by the debug menu. */
	public static final String[] storageKeys = { "1506571638", "5948066143" };

	public NetworkManager(HttpConnector httpConnector)
	{
		setTag("NetworkManager");
		connector = httpConnector;
		queue = new ArrayList<String[]>();
		resultCode = -1;
		errorCheck = true;
	}

	public static String getServerUrl()
	{
		String url = System.getProperty("tt.server.url");
		return url != null ? url : ServiceApplication.getStringRes(R.string.tt_server_url);
	}

	public void setUserName(String name)
	{
		userName = name;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserCode(String code)
	{
		userCode = code;
	}

	/**
	 * Keeps the session the config answer gave; later messages carry the signature.
	 */
	public void setSessionInfo(FilePath signature, FilePath salt, FilePath key, FilePath deviceId)
	{
		this.signature = signature;
		this.salt = salt;
		this.key = key;
		this.deviceId = deviceId;
	}

	/**
	 * Forgets the session of an earlier connection, so the next config opens a new one.
	 */
	public void resetSession()
	{
		signature = null;
		salt = null;
		key = null;
		sessionLost = false;
		lost = null;
	}

	/** The next config takes the session over from another device (its forceUpdate). */
	public void setForceUpdate(boolean force)
	{
		forceUpdate = force;
	}

	/** Config: opens the session for this player and device. */
	public void startNetwork()
	{
		queue.add(configMessage());
	}

	private String[] configMessage()
	{
		AuthMessages.ConfigMessages.ConfigRequest request = new AuthMessages.ConfigMessages.ConfigRequest();
		request.deviceType = IconTable.Platform.ANDROID.ordinal();
		request.version = new FilePath(ServiceApplication.getStringRes(R.string.tt_version));
		request.country = new FilePath(java.util.Locale.getDefault().getCountry());
		request.deviceId = deviceId;
		request.puuid = new FilePath(userName);
		request.forceUpdate = forceUpdate;
		forceUpdate = false;
		return new String[] { "Config", request.toJson().serialize() };
	}

	/** Server time, read into a ServerTimeResponse. */
	public void startCheck()
	{
		send("ServerTime", new JsonWrapper());
	}

	/** A new user code, read into a UserCodeResponse. */
	public void requestUserCode()
	{
		send("UserCode", new JsonWrapper());
	}

	/** The player document, read into a SessionResponse. */
	public void startLoading()
	{
		send("Session", new JsonWrapper());
	}

	/** Whether mail waits, read into a MessageExistsResponse. */
	public void requestMessageExists()
	{
		send("MessageExists", new JsonWrapper());
	}

	/** The mail list, read into a MessageListResponse. */
	public void requestMailList()
	{
		send("MessageList", new JsonWrapper());
	}

	/** The coins and this month's charges, read into a CoinStatusResponse. */
	public void requestCoinStatus()
	{
		send("CoinStatus", new JsonWrapper());
	}

	/** The support pages' urls, read into a ServerUrlResponse. */
	public void requestServerUrls()
	{
		send("ServerUrl", new JsonWrapper());
	}

	/** Debug menu: the day's bonus, the portal history, all user data, the session, all mail. */
	public void requestDailyBonus()
	{
		send("DailyBonus", new JsonWrapper());
	}

	public void clearPortalHistory()
	{
		send("ClearPortalHistory", new JsonWrapper());
	}

	public void clearAllUserData()
	{
		send("ClearAllUserData", new JsonWrapper());
	}

	public void terminateSession()
	{
		send("TerminateSession", new JsonWrapper());
	}

	public void deleteAllMail()
	{
		send("DeleteAllMail", new JsonWrapper());
	}

	public void sendRequest(Request request)
	{
		send(request.getClass().getSimpleName(), request.toJson());
	}

	/**
	 * Fills the parser from the data of the last answer.
	 */
	public void sendRequest(MessageParser parser)
	{
		parser.parseResponse(response != null ? response : new JsonWrapper());
	}

	private void send(String name, JsonWrapper data)
	{
		queue.add(new String[] { name, data.serialize() });
	}

	/**
	 * The envelope is made when the message goes out, so it carries the session of that moment.
	 */
	private String envelope(String data)
	{
		JsonWrapper body = new JsonWrapper();
		body.putString("userName", userName);
		if (signature != null)
			body.putStringValue("s", signature);
		if (userCode != null)
			body.putString("userCode", userCode);
		body.putJsonObject("data", new JsonWrapper(data));
		return body.serialize();
	}

	public void enableErrorCheck()
	{
		errorCheck = true;
	}

	public void disableErrorCheck()
	{
		errorCheck = false;
	}

	/**
	 * Renews a lost session ahead of the waiting messages, and sends again the one the server
	 * refused while the error check was on.
	 */
	public void checkSessionState()
	{
		if (sessionLost)
		{
			sessionLost = false;
			signature = null;
			if (lost != null)
				queue.add(0, lost);
			lost = null;
			queue.add(0, configMessage());
		}
	}

	public void clearQueue()
	{
		queue.clear();
	}

	/** True while a message waits or is on its way. */
	public boolean isBusy()
	{
		return current != null || !queue.isEmpty();
	}

	public boolean isSuccess()
	{
		return !isBusy() && resultCode == 0;
	}

	public int getResultCode()
	{
		return resultCode;
	}

	/** The debug menu's network page: the last message, its result code and the queue. */
	public String getStatusText()
	{
		return (current != null ? current[0] : "-") + " result:" + resultCode + " queued:" + queue.size();
	}

	/** The connector holding the bytes of the last answer. */
	public HttpConnector getLastResponse()
	{
		return connector;
	}

	@Override
	public void onUpdate()
	{
		if (current == null)
		{
			if (!queue.isEmpty() && !connector.isBusy() && connector.postRequest(getServerUrl() + queue.get(0)[0], envelope(queue.get(0)[1])))
			{
				current = queue.remove(0);
				response = null;
				resultCode = -1;
			}
		}
		else if (!connector.isBusy())
		{
			if (!connector.isFailed() && !connector.isTimedOut() && connector.getData() != null)
			{
				try
				{
					JsonWrapper answer = new JsonWrapper(new String(connector.getData(), "UTF-8").trim());
					resultCode = answer.getInt("resultCode");
					response = answer.getChildObject("data");
				}
				catch (Exception ex)
				{
					logError("%s", ex.toString());
				}
			}
			logInfo("%s -> %d", current[0], resultCode);
			if (current[0].equals("Config") && resultCode == 0 && signature == null)
			{
				signature = response.getStringValue("s");
				deviceId = response.getStringValue("deviceId");
			}
			else if (resultCode == 2)
			{
				sessionLost = true;
				lost = errorCheck ? current : null;
			}
			current = null;
			if (sessionLost && errorCheck)
				checkSessionState();
		}
	}
}

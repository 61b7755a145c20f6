/*
 * Performs one HTTP GET or POST at a time on its own low-priority thread, driven by a state field
 * that run polls every 10 ms. Callers start a request with getRequest or postRequest, which refuse
 * while a request is running, then poll isBusy until it turns false and read isFailed, isTimedOut
 * and getData. The worker opens and connects, checks the status, reads the whole body into one
 * buffer and then finishes. Each caught exception closes the connection and returns to IDLE with
 * failed or timedOut set. The caller must start the thread before any state is processed.
 */
package unnamed;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpConnector extends Thread
{
	/**
	 * Written by both threads; it is volatile so the caller's polling sees the worker clear it.
	 */
	private volatile boolean busy;
	private String         url;
	private HashMap<String, String> params;
	private HttpURLConnection connection;
	private InputStream    inputStream;
	private String         body;
	private volatile ConnectState state;
	/**
	 * Holds the last response; it is replaced when a new response starts and kept after completion
	 * until then.
	 */
	private byte []        buffer;
	private int            contentLength;
	private int            bytesRead;
	private volatile boolean failed;
	private volatile boolean timedOut;

	public HttpConnector()
	{
		setPriority(Thread.MIN_PRIORITY);
		reset();
	}

	private void doGet() {

		if (Config.debugMode) Log.d("HttpConnector", "---\n-------------------------------------------------------\n[GET]\n[request]\n" + url + "\n\n-------------------------------------------------------");

		try
		{
			System.gc();

	     	connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setRequestMethod("GET");

			// Both connecting and reading wait up to 60 seconds before a SocketTimeoutException.
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);

			connection.setInstanceFollowRedirects(true);
		   	connection.setUseCaches(false);

		   	if (params != null)
		   	{
		   		for (Map.Entry<String, String> entry : params.entrySet()) {
		   			String key = entry.getKey();
		   			String value = entry.getValue();

		   			connection.setRequestProperty(key, value);
		   		}
		   	}

	    	connection.connect();

			// On success, the next loop pass reads the response status.
			state = ConnectState.CONNECT_START;
		}
		catch (SocketTimeoutException ex)
		{
			Log.d("HttpConnector:POST", ex.toString());
			ex.printStackTrace();

			closeConnection();

			state     = ConnectState.IDLE;
			busy      = false;
			failed    = false;
			timedOut  = true;
		}
		catch (Exception ex)
		{
			Log.d("HttpConnector:GET", ex.toString());
			ex.printStackTrace();

			closeConnection();

			state    = ConnectState.IDLE;
			busy     = false;
			failed   = true;
			timedOut = false;
		}
	}

	private void doPost()
	{
		if (Config.debugMode)
			Log.d("HttpConnector", "---\n-------------------------------------------------------\n[POST]\n[request]\n" + url + "\n[body]\n" + body + "\n-------------------------------------------------------");

		DataOutputStream streamToServer = null;

		try
		{
			connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);

			connection.setInstanceFollowRedirects(true);
		   	connection.setUseCaches(false);

		   	streamToServer = new DataOutputStream(connection.getOutputStream());

		   	// The body is encoded as UTF-8, and no Content-Type header is set here.
		   	streamToServer.write(body.getBytes("UTF-8"));

	    	connection.connect();

			state = ConnectState.CONNECT_START;
		}
		catch (SocketTimeoutException ex)
		{
			Log.d("HttpConnector:POST", ex.toString());
			ex.printStackTrace();

			closeConnection();

			state     = ConnectState.IDLE;
			busy      = false;
			failed    = false;
			timedOut  = true;
		}
		catch (Exception ex)
		{
			Log.e("HttpConnector:POST", ex.toString());
			ex.printStackTrace();

			closeConnection();

			state     = ConnectState.IDLE;
			busy      = false;
			failed    = true;
			timedOut  = false;
		}
		finally
		{
			try
			{
				// Runs after both success and failure, so the request stream is always flushed and
				// closed if it was opened.
				if (streamToServer != null)
				{
					streamToServer.flush();
					streamToServer.close();
				}
			}
			catch (Exception ex)
			{
				Log.e("HttpConnector:POST", ex.toString());
			}
		}
	}

	private void startResponse()
	{
		try
		{
			// A status of 400 or above counts as a failure, and the body is not read.
			if (connection.getResponseCode() >= 400)
			{
				connection.disconnect();

				state    = ConnectState.IDLE;
				busy     = false;
				failed   = true;
				timedOut = false;
			}
			else
			{
				inputStream = connection.getInputStream();

				if (inputStream != null)
				{
					contentLength = connection.getContentLength();
					// Without a usable Content-Length, a 512 KB (524288-byte) buffer is used.
					if (contentLength <= 0)
						contentLength = 512 * 1024;

					// getData returns this whole buffer, so its length is the allocated size, not
					// bytesRead: a 1000-byte Content-Length gives 1000 bytes, and a missing one
					// gives 524288.
					buffer = new byte[contentLength];
					bytesRead = 0;

					state = ConnectState.CONNECT;
				}
			}
		}
		catch (SocketTimeoutException ex)
		{
			Log.d("HttpConnector" ,ex.toString());
			ex.printStackTrace();

			closeConnection();

			state     = ConnectState.IDLE;
			busy      = false;
			failed    = false;
			timedOut  = true;
		}
		catch (Exception ex) {

			Log.d("HttpConnector" ,ex.toString());
			ex.printStackTrace();

			closeConnection();

			state    = ConnectState.IDLE;
			busy     = false;
			failed   = true;
			timedOut = false;
		}
	}
	 
	private void readResponse() { 

		try
		{
			int received = 0;
			do
			{
				// Keeps reading on the worker thread until end of stream or a full buffer; bytes
				// past a shorter body stay zero.
				int result = inputStream.read(buffer, bytesRead, contentLength - bytesRead);

				received = result;
                bytesRead += received;
			} while (received != -1 && bytesRead < contentLength);

			if (Config.debugMode && contentLength < 1024)
				Log.d("HttpConnector", "---\n-------------------------------------------------------\n[response]\n" + new String(buffer, "UTF-8") + "\n-------------------------------------------------------");

			closeConnection();

			// busy stays true until the next pass runs finishRequest.
			state = ConnectState.CONNECT_FINISH;
		}
		catch (SocketTimeoutException ex)
		{
			Log.d("HttpConnector:processConnect" ,ex.toString());
			ex.printStackTrace();

			closeConnection();

			state     = ConnectState.IDLE;
			busy      = false;
			failed    = false;
			timedOut  = true;
		}
		catch (Exception ex) {

			Log.d("HttpConnector:processConnect" ,ex.toString());
			ex.printStackTrace();

			closeConnection();

			state    = ConnectState.IDLE;
			busy     = false;
			failed   = true;
			timedOut = false;
		}
	}

	private void finishRequest() {

		// A successful request clears busy only here, with failed and timedOut left false.
		state = ConnectState.IDLE;
		busy  = false;
	}

	private void closeConnection()
	{
		try
		{
			// The fields are nulled after closing, so a second call does nothing.
			if (inputStream != null)
			{
		      	inputStream.close();
		      	inputStream = null;
			}

			if (connection != null)
			{
				connection.disconnect();
				connection = null;
			}
		}
		catch (Exception ex)
		{
			Log.e("HttpConnector:disConnect", ex.toString());
			ex.printStackTrace();
		}
	}

	public void reset()
	{
		// Clears the previous data and flags but leaves url, body and params as they were.
		connection    = null;
		inputStream   = null;
		buffer        = null;
		contentLength = 0;
		bytesRead     = 0;

		state          = ConnectState.IDLE;
		busy           = false;
		failed         = false;
		timedOut	   = false;
	}

	public boolean postRequest(String serverUrl, String requestBody)
	{
		boolean result = false;
		if (!busy)
		{
			// url and body are written before the volatile state, so the worker that reads the new
			// state also sees them.
			url    = serverUrl;
			body   = requestBody;

			busy   = true;
			failed = false;
			timedOut = false;
			state  = ConnectState.CONNECT_POST;

			// A request that is still running makes the call return false and change nothing.
			result = true;
		}

		return result;
	}

	public boolean getRequest(String serverUrl, HashMap<String, String> headers)
	{
		boolean result = false;
		if (!busy)
		{
			url    = serverUrl;
			// headers may be null, in which case doGet sets no extra request properties.
			params = headers;

			busy   = true;
			failed = false;
			timedOut = false;
			state  = ConnectState.CONNECT_GET;

			result = true;
		}

		return result;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public boolean isFailed()
	{
		return failed;
	}

	public boolean isTimedOut()
	{
		return timedOut;
	}

	public byte[] getData() {

		return buffer;
	}

	@Override
	public void run() {

		// Loops until sleep throws, for example on interrupt; the thread then ends and no further
		// requests are processed.
		while (true) {

			switch (state) {

				case CONNECT_GET:
					doGet();
					break;

				case CONNECT_POST:
					doPost();
					break;

				case CONNECT_START:
					startResponse();
					break;

				case CONNECT:
					readResponse();
					break;

				case CONNECT_FINISH:
					finishRequest();
					break;

				default:
					// IDLE does nothing but sleep.
					break;
			}

			try {

				sleep(10);
			}
			catch (Exception ex)
			{
				Log.e("HttpConnector" ,ex.toString());
				ex.printStackTrace();
				break;
			}
		}
	}

	enum ConnectState
	{
		IDLE,
		CONNECT_GET,
		CONNECT_POST,
		CONNECT_START,
		CONNECT,
		CONNECT_FINISH
	}
}

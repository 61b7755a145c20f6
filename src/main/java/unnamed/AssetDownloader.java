/*
 * Runs a per-frame state machine that brings local asset bundles in line with a server list of
 * assets. startDownload puts entries not marked valid first and enters layer 1. On each frame
 * onUpdate dispatches on the layer: 1 picks the next asset and deletes, skips or requests it
 * through the HttpConnector, 2 checks size and MD5 and writes the file, 3 and 4 show a dialog and
 * wait for the player, and 5 retries. The AssetDictionary loaded in onStart records what is stored
 * and is saved after each change, so files whose size and MD5 already match are skipped. onStart
 * must run before startDownload, because it creates the dictionary and the dialog.
 */
package unnamed;

import android.util.Log;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetDownloader extends Task
{
	private HttpConnector connector;
	/**
	 * Position in assets of the file being handled; it advances only when a file is skipped,
	 * deleted or saved.
	 */
	private int           index;
	private int           lastPercent;
	private String        fileName;
	private String        savedPath;
	private String        md5;
	private String        valid;
	private JsonArrayHelper  assets;
	private SystemDialog    dialog;
	/**
	 * -1 selects the network dialog and 0 the out-of-space dialog; waitDialog exits on 0.
	 */
	private int           result;
	private String        basePath;
	private String        computedMd5;
	private AssetDictionary dictionary;
	private int           fileSize;

	public AssetDownloader(HttpConnector httpConnector)
	{
		connector = httpConnector;
	}

	private void handleError()
	{
		// Each layer does its setup when getElapsed() is 0; on the next frame (elapsed 1) this
		// returns to layer 1 and retries the current index.
		int elapsed = getElapsed();

		if (elapsed == 0)
		{
			result = -1;
			TripleTriadScene.loadingWindow.showLabel();
		}

		if (elapsed == 1)
			setLayerNow(1);
	}

	private void handleIdle() { }

	private static boolean hasParentSegment(String name)
	{
		// Splits on both / and \, so "a/../b" and "a\..\b" are caught, while "a..b" is not.
		for (String part : name.split("[/\\\\]"))
		{
			if (part.equals(".."))
				return true;
		}

		return false;
	}

	private void checkNextFile()
	{
		if (getElapsed() == 0)
		{
			updateProgress();
			TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);

			// Once index reaches the list length the layer goes to 0, which isBusy reports as
			// done.
			if (index >= assets.length())
			{
				TripleTriadScene.loadingWindow.resetFrames();
				setLayerNow(0);
				return;
			}

			// With less than 30 MB free, result 0 leads to the OK dialog and then to exit, not to
			// a retry.
			if (AppController.dataStore.getFreeSpaceMb() < 30.0f)
			{
				result = 0;
				setLayerNow(3);
				return;
			}

			JsonWrapper asset = assets.getObject(index);

			fileName = asset.getString("fileName");
			fileSize = asset.getInt("fileSize");
			md5      = asset.getString("md5");
			valid    = asset.getString("valid");

			// A name with a ".." segment is skipped with no download or delete; setElapsed(0)
			// makes the next frame run this setup branch again for the next index.
			if (fileName != null && hasParentSegment(fileName))
			{
				index++;
				setElapsed(0);
				return;
			}

			// When valid is "Y" and both size and MD5 match, the file is skipped. For any other
			// valid value the record is dropped, the entry is removed once it has no files, and
			// the dictionary is saved before the files are deleted.
			AssetFile assetFile = dictionary.findFile(fileName);
			if (assetFile != null)
			{
				if (valid.equals("Y"))
				{
					if (assetFile.size == fileSize && assetFile.md5 != null && assetFile.md5.matches(md5))
					{
						index++;
						setElapsed(0);
						return;
					}
				}
				else
				{
					AssetEntry assetEntry = dictionary.findEntry(fileName);
					if (assetEntry != null)
					{
						assetEntry.files.nullify(assetFile);
						assetEntry.files.compact();

						if (assetEntry.files.size() == 0)
							dictionary.removeEntry(assetEntry);

						dictionary.saveEntries();
					}
				}
			}

			// An asset not marked "Y" is deleted under the trimmed path and under its encoded
			// form, which covers both names saveFile may have used.
			if (!valid.equals("Y"))
			{
				FilePath path = new FilePath(fileName);
				path.delete(0, 1);

				AppController.dataStore.deleteBundleFile(path.getValue(), true);

				savedPath = DataStore.encodePath(path.getValue());
				AppController.dataStore.deleteBundleFile(savedPath, true);

				savedPath = null;

				index++;
				setElapsed(0);
				return;
			}

			String url = basePath;
			url += fileName;

			// The URL is basePath followed directly by fileName, with no separator added; the
			// result is read on later frames once the connector is no longer busy.
			connector.getRequest(url, null);
		}
		else if (!connector.isBusy())
		{
			// A timeout leaves isFailed false, so a request flagged as failed, timed out or returning
			// no data goes to the dialog.
			if (!connector.isFailed() && !connector.isTimedOut() && connector.getData() != null)
				setLayerNow(2);
			else
				setLayerNow(3);
		}
	}

	private void saveFile()
	{
		if (getElapsed() == 0)
		{
			byte []data = connector.getData();

			// A size or MD5 mismatch goes back to layer 1 without advancing index, so the same
			// file is requested again.
			if (data.length != fileSize)
			{
				setLayerNow(1);
				return;
			}

			try
			{
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(data);

				byte []result = digest.digest();
				// bytesToHex gives lowercase hex and equals is case-sensitive, so the md5 in the
				// list must be lowercase to match.
				computedMd5 = CryptAes.bytesToHex(result);

				if (!md5.equals(computedMd5))
				{
					setLayerNow(1);
					return;
				}
			}
			catch (Exception ex)
			{
				Log.e("AssetDownloader:_Save", ex.toString());
				ex.printStackTrace();

				setLayerNow(1);
				return;
			}

			try
			{
				FilePath path = new FilePath(fileName);
				path.delete(0, 1);

				byte []sig = new byte[6];
				byte []rawData = connector.getData();
				// Data shorter than 6 bytes leaves the rest of sig as zero bytes, so it cannot
				// equal "DOPACK".
				for (int i = 0; i < 6 && i < rawData.length; i++)
					sig[i] = rawData[i];

				String compareSig = new String(sig, "UTF-8");
				// Data that starts with "DOPACK" is written under the encoded path; anything else
				// goes under the plain trimmed path.
				if (compareSig.equals("DOPACK"))
				{
					savedPath = DataStore.encodePath(path.getValue());

					AppController.fileWriter.writeBundle(connector.getData(), savedPath);
				}
				else
				{
					AppController.fileWriter.writeBundle(connector.getData(), path.getValue());
				}

				// Returns while staying in layer 2, so the following frames run the else branch
				// below, which waits for the file writer.
				return;
			}
			catch (Exception ex)
			{
				Log.e("AssetDownloader:_Save", ex.toString());
				ex.printStackTrace();
			}
		}
		else
		{			
			if (AppController.fileWriter.isBusy())
				return;

			// Only a successful write updates the dictionary and advances index; after a failure
			// the flag is cleared and layer 1 retries the same file.
			if (!AppController.dataStore.isFailed())
			{
				AssetFile asset = dictionary.findFile(fileName);
				if (asset == null)
				{
					AssetEntry entry = dictionary.findEntry(fileName);
					if (entry == null)
					{
						entry       = new AssetEntry();
						// A new entry is keyed by the same hash that findEntry uses, so the next
						// findFile finds this record.
						entry.code  = FilePath.hashOf(fileName);
						entry.files = new NodeList2();

						dictionary.addEntry(entry);
					}

					AssetFile newAsset = new AssetFile();

					newAsset.name = new FilePath(fileName);
					newAsset.md5  = new FilePath(computedMd5);
					newAsset.size = fileSize;

					entry.files.add(newAsset);
				}
				else
				{
					asset.md5.setValue(computedMd5);
					asset.size = fileSize;
				}

				dictionary.saveEntries();
				index++;
			}
			else
			{
				AppController.dataStore.clearFailed();
			}
		}

		// Reached after a save attempt or after an exception while writing; both return to layer
		// 1.
		setLayerNow(1);
	}

	private void showDialog()
	{
		if (getElapsed() == 0)
		{
			TripleTriadScene.loadingWindow.hideLabel();

			switch (result)
			{
				case  -1:
					dialog.setTypeId(SystemDialog.ButtonType.NETWORK);
					dialog.setSystemText("dialog_9901011");
					break;

				case 0:
					dialog.setTypeId(SystemDialog.ButtonType.OK);
					dialog.setSystemText("dialog_9901006");
					break;
			}
		}

		// The dialog stays open until the player makes a choice, and then layer 4 closes it.
		if (dialog.hasChoice())
			setLayerNow(4);
	}

	private void waitDialog()
	{
		if (getElapsed() == 0)
			dialog.close();

		if (dialog.isIdle())
		{
			// Out of space, or any choice other than 1, exits the scene and parks in layer 6,
			// which onUpdate does not handle; choice 1 retries through layer 5.
			if (result == 0 || dialog.getChoice() != 1)
			{
				((TripleTriadScene)getParent()).handleExit(false);
				setLayerNow(6);
			}
			else
			{
				setLayerNow(5);
			}
		}
	}

	public JsonArrayHelper sortByValid(JsonArrayHelper jsonArray)
	{
		JsonArrayHelper sortedList = new JsonArrayHelper();

		// Example: [A:"Y", B:"N", C:"Y"] becomes [B, A, C], and order within each group is kept.
		// On a JSONException the list built so far is returned.
		int count = jsonArray.length();
		try
		{
			for (int i = 0; i < count; i++)
			{
				JSONObject data = jsonArray.getArray().getJSONObject(i);
				if (!data.getString ("valid").equals("Y"))
					sortedList.add(data);
			}

			for (int i = 0; i < count; i++)
			{
				JSONObject data = jsonArray.getArray().getJSONObject(i);
				if (data.getString ("valid").equals("Y"))
					sortedList.add(data);
			}
		}
		catch (JSONException ex)
		{
			logInfo(ex.toString());
		}

		return sortedList;
	}

	@Override
	public void onAttach()
	{
		setTag("AssetDownloader");

		fileName     = null;
		savedPath    = null;
		md5          = null;
		valid        = null;
	}

	public void startDownload(FilePath assetBase, JsonArrayHelper assetArray)
	{
		startDownload(assetBase.getValue(), assetArray);
	}

	public void startDownload(String assetBase, JsonArrayHelper assetArray)
	{
		if (assetBase == null || assetArray == null)
			return;

		index   = 0;
		basePath  = assetBase;
		assets = sortByValid(assetArray);

		// -1 matches no real percent, so the first updateProgress call always sets the window.
		lastPercent  = -1;
		TripleTriadScene.loadingWindow.freezeFrames();
		setLayerNow(1);
	}

	@Override
	public void onUpdate()
	{
		switch (getLayer())
		{
			case 0:
				handleIdle();
				break;

			case 1:
				checkNextFile();
				break;

			case 2:
				saveFile();
				break;

			case 3:
				showDialog();
				break;

			case 4:
				waitDialog();
				break;

			case 5:
				handleError();
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		fileName     = null;
		savedPath    = null;
		md5          = null;
		valid        = null;
	}

	@Override
	public void onStart()
	{
		dictionary = new AssetDictionary();
		dictionary.loadEntries();

		result = -1;
		dialog = (SystemDialog)attach(new SystemDialog());
		dialog.setPosition(0.0f, 0.0f, -350.0f);
	}

	public void updateProgress()
	{
		int total = getTotal();
		// an empty list counts as complete
		int percent = total > 0 ? (getIndex() * 100) / total : 100;
		// Example: index 3 of 8 gives 300 / 8 = 37 by integer division; the window is updated only
		// when this value changes.
		if (percent != lastPercent)
		{
			lastPercent = percent;
			TripleTriadScene.loadingWindow.setProgress(percent);

			FilePath systemText = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0101002"));

			// Text in any language other than Japanese gets a space before the number.
			if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE)
				systemText.append(" ");

			systemText.append(percent);
			systemText.append("%");

			TripleTriadScene.loadingWindow.setMessage(systemText.getValue());
		}
	}

	public boolean isBusy()
	{
		// Layers 1 to 6 all count as busy, including layer 6, which is left after exit.
		return getLayer() != 0;
	}

	public int getIndex()
	{
		return index;
	}

	public int getTotal()
	{
		return assets.length();
	}

	public void resetDictionary()
	{
		dictionary.reset();
	}
}

/*
 * Downloads one resource obb file over HTTP on a worker thread, resumes from a partial file, and
 * then records the finished file in res_info.json. Paths depend on MainActivity.platform:
 * standalone keeps the obb in the platform obb directory and the info file in the files dir, while
 * portal puts both inside a resource directory under the files dir. getInstance holds one shared
 * manager. startDownload checks the network and starts run(), which calls downloadAssets and turns
 * its return code into status. Callers poll getStatus, getDownloadedSize and getTotalSize and can
 * stop the transfer with cancelDownload, while isResourceReady checks that both files exist.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.valvirio.android_googleplay.finalfantasy2.MainActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObbDownloadManager implements Runnable
{
	// リソース定義
	//  ※ダウンロードするリソースのバージョン情報
	//    obbVersion       : obbファイルのバージョン
	//    gamePackage      : OBBのパッケージ
	//    obbPrefix        : OBBのプレフィックス  OBBファイル名："[obbPrefix].[obbVersion].[gamePackage].obb"
	//    resourceDirName  : アセットデータ展開ディレクトリ[/data/data/.../resourceDirName/]
	//    obbFileName      : リソースobbファイル名(スタンドアロン版では未使用)
	public static String obbPrefix = "main";						//OBBのプレフィックス
	/**
	 * On the standalone platform, obbPrefix, obbVersion and gamePackage are joined with dots and
	 * ".obb" to form the file name.
	 */
	public static int obbVersion = 200;								//obbバージョン
	public static String gamePackage = "com.valvirio.android_googleplay.finalfantasy2";	//OBBのパッケージ
	/**
	 * Used only on the portal platform, as the obb name inside the resource directory.
	 */
	public static String obbFileName = "res_finalfantasy2.obb";		//ポータル版OBB保存ファイル名
	public static String resourceDirName = "finalfantasy2";			//OBB展開ディレクトリ

	private static ObbDownloadManager instance = null;
	private Context context;
	/**
	 * These statics are shared by every instance and the static helpers. currentObbFileName is set
	 * as a side effect of getObbFilePath and is later written into res_info.json.
	 */
	private static String currentObbFileName = "";			//ダウンロードファイル名
	private static String resourceDirPath = "";				//リソース展開場所
	private static String resInfoPath = "";					//リソース情報ファイルパス


	public static ObbDownloadManager getInstance(Context context)
	{
		// The first caller's context is kept. Later calls get the same manager whatever context
		// they pass, until cancelDownload clears it.
		if (instance == null) instance = new ObbDownloadManager(context);
		return instance;
	}

	// コンストラクタ
	private ObbDownloadManager(Context context)
	{
		this.context = context;
		// リソース情報ファイルパスを取得
		resInfoPath = getResInfoPath(context);
		TaggedLog.debug("ResourceDownload", "res_info path: " + resInfoPath);
		// Without a files directory the constructor stops here. obbFilePath and obbDirPath then
		// stay empty, and resourceDirPath keeps its earlier value.
		if (resInfoPath == null) {
			return;
		}
		// OBBファイルパスを取得
		obbFilePath = getObbFilePath(context);
		TaggedLog.debug("ResourceDownload", "obb path: " + obbFilePath);

		// OBBファイルパスからディレクトリパスを抽出
		File fObbFilePath = new File(obbFilePath);
		// On the standalone platform, downloadAssets creates this directory if it is missing.
		obbDirPath = fObbFilePath.getParent();
		TaggedLog.debug("ResourceDownload", "obb dir path: " + obbDirPath);
		// リソース展開ディレクトリ
		resourceDirPath = context.getFilesDir().getPath() + "/" + resourceDirName;
	}

	//--------------------------------------------------------
	// リソースがすでにダウンロード済かを確認
	//--------------------------------------------------------
	public static boolean isResourceReady(Context context) {
		boolean retbool = false;
		String resInfoPath = getResInfoPath(context);
		if (resInfoPath == null) {
			return false;
		}
		File fResInfo = new File(resInfoPath);

		String obbFilePath = getObbFilePath(context);
		File fObbFilePath = new File(obbFilePath);

		// Ready means both files exist. The info file is written only after a size-checked
		// download, so a partial obb alone reports false.
		retbool = (fResInfo.exists() && fObbFilePath.exists());
		return retbool;
	}


	//--------------------------------------------------------
	// 各環境でのObbPathの返却
	// @context : Context
	//--------------------------------------------------------
	public static String getObbFilePath(Context context)
	{
		String obbFilePath = null;

		if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
		{
			//[obbPrefix].[obbVersion].[gamePackage].obb
			//ダウンロードファイル名
			currentObbFileName = obbPrefix + "." + obbVersion + "." + gamePackage + ".obb";

			// API11 以上ならコンテキストから直接OBBパスを取得
			if (Build.VERSION.SDK_INT >= 11)
			{

				String packageName = context.getPackageName();
				String rootPath = context.getObbDir().getParent();

				// getObbDir() ends in the package directory, so its parent plus the package name
				// rebuilds that directory. Prefix main and version 200 give main.200. followed by
				// the package and .obb.
				obbFilePath = rootPath + "/" + packageName + "/" + currentObbFileName;
			}
			// API11 未満なら固定パスにパッケージ名から生成したパスを利用
			else
			{
				// 外部ストレージパスを取得
				String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// OBBファイル格納ディレクトリのフルパスを取得
				String obbFileDirFullPath = externalStoragePath + "/Android/obb/" + context.getPackageName();
				// ファイルフルパスを生成
				obbFilePath = obbFileDirFullPath + "/" + currentObbFileName;
			}
			TaggedLog.debug("ResourceDownload", "getObbFilePath():" + obbFilePath);

		}
		else if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
		{
			currentObbFileName = obbFileName;
			//リソース展開ディレクトリ
			String resourceDirPath = context.getFilesDir() + "/" + resourceDirName;
			// On the portal platform the obb sits inside the resource directory under the files
			// dir.
			obbFilePath = resourceDirPath + "/" + obbFileName;
		}
		// Returns null when the platform is neither standalone nor portal.
		return obbFilePath;
	}

	// リソース情報ファイルパスを取得
	public static String getResInfoPath(Context context)
	{
		// Returns null only when there is no files directory, and an empty string for any platform
		// other than the two handled.
		String resInfoPath = "";
		if (context.getFilesDir() == null)
		{
			return null;
		}
		String filesDirPath = context.getFilesDir().getPath();
		if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
		{
			resInfoPath = filesDirPath + "/" + "res_info.json";
		}
		else if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
		{
			resInfoPath = filesDirPath + "/" + resourceDirName + "/" + "res_info.json";
		}
		return resInfoPath;
	}

	//リソース展開先を返す
	public static String	getFilesResourceDir(Context context)
	{
		if(context.getFilesDir() == null) return "";
		String path = context.getFilesDir().getPath() + "/" + resourceDirName;
		File work = new File(path);
		if(!work.exists()){
			// mkdir creates only one level, which is enough because the files directory already
			// exists. A failure yields an empty string instead of a path.
			if(!work.mkdir()){
				return "";
			}
		}
		return path;
	}

	//キャッシュ側のリソース格納先を返す
	public static String getCacheResourceDir(Context context)
	{
		// Same rules as getFilesResourceDir, but under the cache directory.
		if(context.getCacheDir() == null) return "";
		String path = context.getCacheDir().getPath() + "/" + resourceDirName;
		File work = new File(path);
		if(!work.exists()){
			if(!work.mkdir()){
				return "";
			}
		}
		return path;
	}

	/**
	 * Non-negative codes are progress states and negative codes are errors. run() can also store
	 * -1, which downloadAssets returns for failures that have no named constant.
	 */
	public final static int NOT_START = 0;
	public final static int DOWNLOADING = 1;
	public final static int COMPLETED = 2;
	public final static int ERROR_NETWORK_UNAVAILABLE = -2;
	public final static int ERROR_TIMEOUT = -4;

	/**
	 * These are volatile because the worker thread writes them while other threads read them
	 * through the getters.
	 */
	private volatile int downloadedSize = 0;		// 現在のダウンロードサイズ
	private volatile int totalSize = -1;			// 現在のダウンロードファイルのサイズ
	private volatile int status = NOT_START;
	/**
	 * cancelDownload sets this to 1, and the read loop checks it after each chunk.
	 */
	private volatile int cancelFlag = 0;
	/**
	 * Non-null while a download thread runs. run() clears it at the end so that a later
	 * startDownload can start another thread.
	 */
	private Thread worker = null;
	private String obbFilePath = "";	// OBBファイルのパス
	private String obbDirPath = "";		// OBBファイルの存在するディレクトリのパス

	/**
	 * Returns 0 on success. It returns -1 for other response codes, I/O, size-check or JSON
	 * failures, and ERROR_TIMEOUT for timeouts, cancellation, an unknown host or socket errors.
	 */
	private int downloadAssets()
	{
		int nRet = 0;

		PrintWriter filePrintWriter = null;
		BufferedOutputStream fileBufferedOutputStream = null;
		InputStream downloadInputStream = null;
		HttpURLConnection http = null;

		TaggedLog.debug("downloadAssets start", "start");
		long start = System.currentTimeMillis();

		try
		{
			// the system property ff2.resource.host (host[:port]) stands in for the placeholder host
			final URL downloadURL = new URL("http://" + System.getProperty("ff2.resource.host", "cache.resource.example") + "/ff2/Android/20150916/ff2res20150916.obb");

			// download file.
			TaggedLog.debug("download ", "URL=" + downloadURL);
			TaggedLog.debug("download ", "strage path=" + obbFilePath);

			File fileCableDownload = new File(obbFilePath);
			if(fileCableDownload.exists() == true)
			{
				// An existing file counts as a partial download, and its length becomes the resume
				// offset. A 3000-byte file, for example, produces the Range header bytes=3000-.
				downloadedSize = (int)fileCableDownload.length();
			}

			byte[] buffer = new byte[8192];
			int nlen = 0;

			//プラットフォームごとのOBB格納場所の差
			if( MainActivity.platform == MainActivity.Platform.FF2_STANDALONE )
			{
				File fObbDirPath = new File(obbDirPath);
				// フォルダがない場合は作成
				if (!fObbDirPath.exists())
				{
					// mkdirs creates the whole directory chain. The portal branch below uses mkdir
					// for a single level under the files dir.
					fObbDirPath.mkdirs();
				}
			}
			else if( MainActivity.platform == MainActivity.Platform.FF2_PORTAL )
			{
				File fResourceDirPath = new File(resourceDirPath);
				if (!fResourceDirPath.exists())
				{
					fResourceDirPath.mkdir();
				}
			}

			http = (HttpURLConnection) downloadURL.openConnection();

			//create connection
			{
				// The HEAD request learns the full file size before the ranged GET. nlen stays -1
				// when the response is not 200 or the length is unknown.
				http.setRequestMethod("HEAD"); // HEADファイルのサイズを取得したいので
				http.setUseCaches(false); //キャッシュを使わない
				http.setReadTimeout(60000);
				http.setConnectTimeout(10000);
				http.connect();

				// Content-Length ヘッダからサイズを取得
				if(http.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					nlen = http.getContentLength();
				}
				else
				{
					nlen = -1;
				}
				http.disconnect();

				TaggedLog.debug("download ", "downloadNowSize = " + downloadedSize + " fileSize = " + nlen);
			}

			// レンジヘッダのせいでHTTP_PARTIALとなるので有効なレスポンスコードを追加
			{
				// A new connection is opened because the HEAD connection was already disconnected.
				http = (HttpURLConnection) downloadURL.openConnection();

				// レンジヘッダを付与
				http.setRequestMethod("GET");
				http.setRequestProperty("Range", String.format("bytes=%d-", downloadedSize));
				http.setUseCaches(false); //キャッシュを使わない
				http.setReadTimeout(60000);
				http.setConnectTimeout(10000);
				http.connect();

				// レスポンスコードがHTTP_OK、もしくは206(HTTP_PARTIAL)の場合のみ過程を進める
				int response = http.getResponseCode();
				if( response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_PARTIAL ) {

					// ダウンロードを開始する前にResponseCodeを表示 @Debug
					TaggedLog.debug("download ", "responseCode = " + response);
					// A 200 means the server sent the whole file despite the Range header. The
					// partial file is therefore deleted and counting restarts at 0, with up to 10
					// delete tries 500 ms apart. A 206 keeps the file and appends to it.
					if (response == HttpURLConnection.HTTP_OK) {
						downloadedSize = 0;
						if (fileCableDownload.exists() == true) {
							// 削除できるまで最大10回再試行
							for (int i = 0; i < 10; i++) {
								if (fileCableDownload.delete() == true) {
									break;
								} else {
									Thread.sleep(500);
								}
							}
						}
					}
					if (totalSize == -1) {
						//サイズ未取得ならContent-Lengthから取得
						totalSize = http.getContentLength();
					}

					//read stream
					downloadInputStream = http.getInputStream();
					// For a 206 the GET length counts only the remaining bytes, so a known HEAD
					// length replaces it. With 40 MB present of 100 MB, GET reports 60 MB, HEAD
					// reports 100 MB, and totalSize becomes 100 MB, matching the final file
					// length.
					if (nlen != -1) totalSize = nlen;
					TaggedLog.debug("download ", "downloadNowSize = " + downloadedSize + " downloadFileSize = " + totalSize);
					// make stream
					FileOutputStream fileOutputStream = new FileOutputStream(fileCableDownload, true);
					fileBufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);

					status = DOWNLOADING;

					int ret;
					int sum = downloadedSize;

					//download from HTTP
					long startTime = System.currentTimeMillis();
					int subSum = 0;
					// The loop ends when read returns 0 or -1.
					while ((ret = downloadInputStream.read(buffer)) > 0)
					{
						fileBufferedOutputStream.write(buffer, 0, ret);
						sum += ret;
						long slapTime = System.currentTimeMillis() - startTime;
						// When at least a second has passed, the transfer rate in KB/s and the
						// percentage of totalSize are logged, and the timer restarts.
						if (slapTime >= 1000) {
							//文字列に速度を出力
							subSum = sum - subSum;
							double date = (double) subSum / ((double) slapTime / 1000.0);
							TaggedLog.debug("download ", "ret = " + ret + ", sum = " + sum + ", size = " + totalSize +
									", sub = " + subSum + ", " + (int) (date / 1024) + "KByte/sec, per = " +
									((float) sum / (float) totalSize) * 100 + "%");
							subSum = sum;
							startTime = System.currentTimeMillis();
						}
						downloadedSize = sum;

						// Checking the file after each chunk turns a deletion during the download
						// into an IOException, which returns -1.
						if (fileCableDownload.exists() == false) {
							throw new IOException("download file not exists");
						}
						if (cancelFlag == 1) {
							// Cancellation is raised as SocketTimeoutException, so it ends in the
							// ERROR_TIMEOUT branch and run() stores -4 as the status.
							throw new SocketTimeoutException("cancel download");
						}
					}
					//close
					fileBufferedOutputStream.flush();
					fileBufferedOutputStream.close();
					fileBufferedOutputStream = null;
					downloadInputStream.close();
					downloadInputStream = null;
					http.disconnect();
					http = null;
					TaggedLog.debug("download ", "m_obbFilePath = " + obbFilePath);
					{
						File objObbFilePath = new File(obbFilePath);
						if (objObbFilePath.exists() == false) {
							throw new IOException("download file not exists");
						}

						//obb file size
						int downloadFileSize = (int) fileCableDownload.length();

						TaggedLog.debug("download ", "obbFileSize = " + downloadFileSize + " downloadFileSize = " + totalSize);

						// A final length different from totalSize fails the download with -1. No
						// info file is written, so isResourceReady stays false.
						if (downloadFileSize != totalSize) {
							throw new IOException("download file size mistake");
						}
						// The info file holds one object whose resFile array has a single entry
						// with fileSize, fileName and UpdateDate.
						JSONObject textObj = new JSONObject();
						JSONArray resFile = new JSONArray();

						JSONObject fileJSONObject = new JSONObject();
						//ファイルサイズ
						fileJSONObject.put("fileSize", downloadFileSize);
						fileJSONObject.put("fileName", currentObbFileName);
						fileJSONObject.put("UpdateDate", "20150916");

						resFile.put(fileJSONObject);
						textObj.put("resFile", resFile);

						File resInfo = new File(resInfoPath);
						// FileWriter replaces any existing info file.
						FileWriter fw = new FileWriter(resInfo);
						BufferedWriter bw = new BufferedWriter(fw);
						filePrintWriter = new PrintWriter(bw);

						filePrintWriter.write(textObj.toString());
						filePrintWriter.close();

						TaggedLog.debug("josn", "josn書き込み完了");

					}


				}
				else
				{
					// Any response other than 200 or 206 returns -1 without touching the file.
					nRet = -1;
				}

			}
		}
		catch (SocketTimeoutException ex)
		{
			TaggedLog.error("downloadAssets TimeOut",ex.toString());
			nRet = ERROR_TIMEOUT;
		}
		catch (UnknownHostException ex)
		{
			TaggedLog.error("downloadAssets UnknownHostException",ex.toString());
			nRet = ERROR_TIMEOUT;
		}
		catch(SocketException ex)
		{
			TaggedLog.error("downloadAssets SocketException",ex.toString());
			nRet = ERROR_TIMEOUT;
		}
		catch (InterruptedException ex)
		{
			// An interrupt during the delete retries leaves nRet at 0, so run() stores no error
			// code.
			TaggedLog.error("downloadAssets InterruptedException",ex.toString());
		}
		catch (IOException ex)
		{
			TaggedLog.error("downloadAssets error", ex.toString());
			nRet = -1;
		}
		catch (JSONException ex)
		{
			TaggedLog.error("downloadAssets JSONException", ex.toString());
			nRet = -1;
		}
		finally
		{
			// Only references still open are closed here, because the success path sets each one
			// to null after closing it. A failure while closing turns the result into -1.
			TaggedLog.debug("resDL close", "close開始");
			if (fileBufferedOutputStream != null)
			{
				try{
					fileBufferedOutputStream.close();
				}catch(IOException ex){
					TaggedLog.error("downloadAssets error", ex.toString());
					nRet = -1;
				}
			}
			TaggedLog.debug("resDL close", "fileBufferedOutputStream.close");

			if(http != null){
				http.disconnect();
			}
			TaggedLog.debug("resDL close", "http.disconnect");

			if (downloadInputStream != null)
			{
				try{
					downloadInputStream.close();
				}catch(IOException ex){
					TaggedLog.error("downloadAssets error", ex.toString());
					nRet = -1;
				}
			}
			TaggedLog.debug("resDL close", "downloadInputStream.close");

			if (filePrintWriter != null)
			{
				filePrintWriter.close();
			}
			TaggedLog.debug("resDL close", "filePrintWriter.close");
		}
		TaggedLog.debug("downloadAssets end", "time = " + (System.currentTimeMillis() - start));

		return nRet;
	}
	public int startDownload()
	{
		// Counters are reset before the network check so that pollers see a fresh state. If a
		// worker is already running, no second thread starts, but the counters are still reset.
		status = NOT_START;
		cancelFlag = 0;
		downloadedSize = 0;
		totalSize = -1;
		if(!isNetworkAvailable())
		{
			// Without a network no thread starts, and the outcome is reported only through
			// getStatus, since the method returns 0 in every case.
			status = ERROR_NETWORK_UNAVAILABLE;
			return 0;
		}

		if(worker == null)
		{
			worker = new Thread(this);
			worker.start();
		}
		return 0;
	}

	public void cancelDownload()
	{
		cancelFlag = 1;
		// The running worker sees the flag after its next chunk. Clearing instance makes the next
		// getInstance build a new manager with its own fields.
		instance = null;
	}

	public int getDownloadedSize()
	{
		return downloadedSize;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public int getStatus()
	{
		return status;
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		if(netInfo == null)
		{
			return false;
		}
		return netInfo.isConnected();
	}

	@Override
	public void run() {
		int retcode = downloadAssets();
		// A non-zero code becomes the status. On a zero return, DOWNLOADING becomes COMPLETED,
		// while a status still at NOT_START is left unchanged.
		if(retcode != 0)
		{
			status = retcode;
		}
		if(status == DOWNLOADING)
		{
			status = COMPLETED;
		}
		// Clearing worker lets startDownload launch a new thread next time.
		worker = null;

	}
}

/*
 * Downloads a resource archive over HTTP on a background thread, unpacks its files into a resource
 * folder under the app's files directory, and records the install in a JSON info file. start()
 * creates the thread, whose run() calls download(). Other threads poll the volatile progress and
 * state fields through the getters and can request a stop through cancel(). needsUpdate() uses the
 * info file's presence as its sign of a finished install, because the file is written only after
 * every entry is extracted. hasEnoughSpace() and isNetworkConnected() are standalone checks a
 * caller can make before start().
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.io.BufferedInputStream;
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDownloader implements Runnable
{
	/**
	 * This is only the default source: download() uses the system property resource.zip.url
	 * instead when that property is set.
	 */
	private final static String FILE_URL="http://cache.resources.example/Android/20141113/ff1res20141113_01.zip";              //変数URL

	/**
	 * The archive is saved under this name in the cache directory and deleted at the end of every
	 * attempt. The same name is recorded in the info file.
	 */
	private final static String RESOURCE_FILE_NAME = "ff1res20141113_01.zip";
	private final static String RESOURCE_DIR="res";
	private final static String RESOURCE_INFO_FILE="res_info.json";
	/**
	 * The info file holds an object whose resZipFile key maps to a one-element array, and that
	 * element is an object with fileSize, fileName and UpdateDate.
	 */
	private final static String RESOURCE_INFO_HEADER_DOWNLOAD="resZipFile";
	private final static String RESOURCE_INFO_FILE_NAME_KEY="fileName";
	private final static String RESOURCE_INFO_FILE_SIZE_KEY="fileSize";
	private final static String RESOURCE_INFO_FILE_UPDATE_KEY="UpdateDate";


	/**
	 * run() also stores the negative error codes below into state, so getState() can return
	 * DOWNLOAD_ERROR_IO or DOWNLOAD_ERROR_EXCEPTION as well as these three values.
	 */
	public final static int DOWNLOAD_INIT=0;                                  //初期化
	public final static int DOWNLOAD_DOWNLOADING=1;                           //ダウンロード中
	public final static int DOWNLOAD_COMPLETE=2;                              //ダウンロード完了

	public final static int DOWNLOAD_ERROR_IO=-1;                             //入出力エラー
	public final static int DOWNLOAD_ERROR_EXCEPTION=-4;                      //Exception発生

	private Thread downloadThread = null;                                     //別スレッド
	/**
	 * These fields are written by the download thread and read by callers on other threads, which
	 * is why they are volatile.
	 */
	private volatile int downloadedBytes = 0;                                 //ダウンロード済みのバイト
	/**
	 * -1 means the size is unknown. It stays -1 if the server sends no length, because
	 * getContentLength() returns -1 in that case.
	 */
	private volatile int totalBytes = -1;                                     //合計バイト
	private volatile int state = DOWNLOAD_INIT;                               //ダウンロード状態
	/**
	 * When set to 1, the copy loop sees it after its next chunk and stops the download.
	 */
	private volatile int cancelRequested = 0;                                 //キャンセル

	/**
	 * Returns 0 only when the archive is saved, every entry is extracted and the info file is
	 * written. Otherwise it returns DOWNLOAD_ERROR_IO or DOWNLOAD_ERROR_EXCEPTION, chosen by which
	 * catch ran.
	 */
	private int download()                                              //ダウンロード
	{
		// err starts as DOWNLOAD_ERROR_EXCEPTION, so failures whose catch leaves it alone
		// (timeout, cancel, unknown host, socket error) return -4.
		int result = 0; int err = DOWNLOAD_ERROR_EXCEPTION;

		HttpURLConnection urlConnection = null;                                //URL接続用
		InputStream input = null;                                              //読み込み用
		BufferedOutputStream output = null;                                    //書き込み用
		PrintWriter printer = null;                                            //書き込み用
		ZipFile zip = null;                                                    //ZIPファイル

		long startTime = 0;                                                    //スタート
		// The socket-related catches come before the IOException catch because they are its
		// subclasses. As a result, network failures and cancellation return -4, while JSON and
		// other I/O failures return -1.
		try                                                                    //例外処理開始
		{
			// Progress is reset here so that a retry does not report the previous attempt's
			// counts.
			downloadedBytes = 0;                                               //ダウンロード済みのバイト
			totalBytes = -1;                                                   //合計バイト

			startTime = System.currentTimeMillis();                            //変数に現在時刻を代入

			URL url = new URL(System.getProperty("resource.zip.url", FILE_URL)); //URL型に変換 (a stand-in server's URL when set)
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setUseCaches(false);                                 //キャッシュを使わない
			urlConnection.setReadTimeout(20000);                               //指定URLに読み込むまでの待ち時間
			urlConnection.setConnectTimeout(10000);                            //接続タイムアウト
			urlConnection.connect();                                           //接続先とのリンク開く

			int contentLength = urlConnection.getContentLength();              //変数にファイルサイズ代入

			input = urlConnection.getInputStream();                            //データ読み込み

			output = new BufferedOutputStream(                                 //変数に代入
				new FileOutputStream(main.getInstance().getCacheDir().getPath() + "/" + RESOURCE_FILE_NAME), 8192 );

			totalBytes = contentLength;                                        //合計バイト

			// DOWNLOADING is set only after the connection and the cache file are open. A failure
			// before this point leaves state at INIT until run() stores the error code.
			state = DOWNLOAD_DOWNLOADING;                                      //実行中

			// save response body
			final byte[] buffer = new byte[8192];                              //配置変数

			int read_bytes = 0;                                                //代入変数
			int read = 0;                                                      //代入変数

			long t1 = System.currentTimeMillis();                              //変数に現在時間代入
			long t2 = 0;                                                       //現在時刻用

			// The loop ends when read() returns -1 at end of stream.
			while( ( read_bytes = input.read( buffer ) ) > 0 )                 //読み込み
			{
				output.write( buffer, 0, read_bytes );                         //書き込み
				t2 = System.currentTimeMillis();                               //現在時刻を代入

				read += read_bytes;                                            //計算結果を代入

				long diff = t2 - t1;                                           //差分を変数に代入
				if( diff >= 1000 )                                             //diffが1000以上なら
				{
					t1 = System.currentTimeMillis();                           //現在時刻
				}


				// Progress is published after each chunk. For example, chunks of 8192, 8192 and
				// 1000 bytes give 8192, 16384 and 17384.
				downloadedBytes = read;                                        //ダウンロード済みのバイト

				// Cancellation reuses the timeout exception, so it lands in the same empty catch
				// and download() returns -4. The partial archive is then deleted in finally.
				if( cancelRequested == 1 )	throw new SocketTimeoutException("cancel download");  //キャンセルされたら中断

			}

			// The archive stream is closed before the file is reopened as a ZipFile, so all
			// buffered bytes are on disk first.
			output.flush();                                                    //バッファをフラッシュ
			output.close();                                                    //出力ストリームを閉じる
			output = null;                                                     //変数の値が無くなる

			input.close();                                                     //入力ストリームを閉じる
			input = null;                                                      //変数の値が無くなる

			urlConnection.disconnect();                                        //接続解除
			urlConnection = null;                                              //変数の値が無くなる

			// The size is read now because finally deletes the archive. The value goes into the
			// info file.
			long size = new File(main.getInstance().getCacheDir().getPath()+ "/" + RESOURCE_FILE_NAME).length();  //ダウンロードしたファイルの大きさ代入

			zip = new ZipFile( main.getInstance().getCacheDir()+ "/" + RESOURCE_FILE_NAME );          //ZIPファイルを開く

			Enumeration entries = zip.entries();                               //Enumeration型に代入
			String fname = "";
			while (entries.hasMoreElements())                                  //エントリーを順に処理
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();              //zipEntry型に変換

				fname = entry.getName();                                       //エントリー名取得
				// The folder part of the name is dropped, so every file lands directly in the res
				// folder. For example, "img/a.png" becomes "a.png", and a later entry with the
				// same final name overwrites an earlier one. A directory entry "img/" becomes "",
				// which points at the res folder itself.
				int seppos = fname.lastIndexOf( '/' );                         //変数に代入
				if( seppos != -1 )                                             //-1ではないなら
				{
					fname = fname.substring( seppos + 1 );                     //ファイル名部分のみ取り出す
				}
				File fOutput = new File( main.getInstance().getFilesDir().getPath()+ "/" + RESOURCE_DIR+ "/" + fname );

				if (entry.isDirectory())                                       //ディレクトリなら
				{
					fOutput.mkdir();                                           //フォルダ作成
				}
				else
				{
					BufferedInputStream entryInput = new BufferedInputStream(zip.getInputStream(entry), 8192);

					// The first extracted file creates the res folder if it does not exist yet.
					if( !fOutput.getParentFile().exists() )                    //親フォルダが無ければ
					{
						fOutput.getParentFile().mkdirs();                      //フォルダ作成
					}

					output = new BufferedOutputStream(new FileOutputStream(fOutput), 8192);

					int read_data = 0;                                         //変数
					// This loop reuses the download buffer and ends when read() returns -1.
					while( ( read_data = entryInput.read( buffer ) ) > -1 )    //読み込み
					{
						output.write( buffer, 0, read_data );                  //書き込み
					}

					output.close();                                            //ストリームを閉じる
					output = null;                                             //変数の値が無くなる
					entryInput.close();                                        //ストリームを閉じる
				}
			}

			// The info file is written only after all entries are extracted, so needsUpdate()
			// reports false only after a complete install.
			JSONObject json = new JSONObject();                                //変数に代入
			JSONArray arr = new JSONArray();                                   //変数に代入
			JSONObject chrg = new JSONObject();                                //変数に代入
			chrg.put(RESOURCE_INFO_FILE_SIZE_KEY, size);               //変数に・・・・・をputで追加
			chrg.put(RESOURCE_INFO_FILE_NAME_KEY, RESOURCE_FILE_NAME); //変数に・・・・・をputで追加
			chrg.put(RESOURCE_INFO_FILE_UPDATE_KEY, "20141113");        //変数に・・・・・をputで追加
			arr.put(chrg);                                                     //変数にputで追加
			json.put(RESOURCE_INFO_HEADER_DOWNLOAD , arr);                     //変数にputで追加

			final File file = new File( main.getInstance().getFilesDir().getPath() + "/"+ RESOURCE_INFO_FILE );

			FileWriter fw = new FileWriter(file );                             //変数にFileWriter
			BufferedWriter bfw = new BufferedWriter(fw);                       //変数にBufferedWriterを代入
			printer = new PrintWriter(bfw);                                    //変数にPrintWriterを代入
			printer.write( json.toString() );                                  //JSONを書き込む
			printer.close();                                                   //バッファを閉じる

			// result becomes COMPLETE only here. Any exception before this line leaves result at
			// 0, so err is returned.
			result = DOWNLOAD_COMPLETE;                                        //ダウンロード完了
		}
		catch( SocketTimeoutException e){ }                                    //例外処理 タイムアウト・キャンセル
		catch( UnknownHostException e){ }                                      //例外処理 ホストに到達出来ない
		catch( SocketException e){ }                                           //例外処理 ソケット例外の受信時
		catch( JSONException e){ result = DOWNLOAD_ERROR_IO; err = DOWNLOAD_ERROR_IO; }   //JSON例外
		catch( IOException e){ result = DOWNLOAD_ERROR_IO; err = DOWNLOAD_ERROR_IO; }   //入出力例外
		finally {                                                              //エラーが出ても処理の実現

			// isError only replaces err and never changes result. So a close failure after a
			// completed download still returns 0.
			boolean isError = false;                                           //判定

			if( output != null ) {                                             //outputが残っていれば

				try { output.close();                                          //出力ストリームを閉じる
				}catch (IOException e1){                                       //入出力例外
					isError = true;                                            //エラー扱い
				}
			}

			// The archive is deleted on every path, success or failure, leaving only the extracted
			// files.
			new File(main.getInstance().getCacheDir().getPath()+ "/" + RESOURCE_FILE_NAME).delete();  // 圧縮したファイルを削除

			if( zip != null )                                                  //zipが残っていれば
			{
				try { zip.close(); }                                           //ZIPファイルを閉じる（エントリーストリームも閉じる）
				catch(IOException e3){ isError = true; }                       //入出力例外
			}

			if( urlConnection != null )	urlConnection.disconnect();            //接続を閉じる

			if( input != null )                                                //inputが残っていれば
			{
				try { input.close(); }                                         //入力ストリームを閉じる
				catch(IOException e2){ isError = true; }                       //入出力例外
			}

			if( printer != null )	printer.close();                           //変数のテキストをクローズ

			if( isError ) err = DOWNLOAD_ERROR_IO;                             //クローズ中にエラー発生
		}
		// Example: a cancel leaves result 0 and err -4, so -4 is returned. An IOException sets
		// both to -1, so -1 is returned.
		if( result == DOWNLOAD_COMPLETE ) return 0;                            //正常終了
		else return err;                                                       //エラーを返す
	}

	/**
	 * Each call resets state and the cancel flag, but a thread is created only when none is
	 * recorded. A call made while a download runs therefore clears any pending cancel without
	 * starting a second thread. The return value is always 0.
	 */
	public int start()                                                //スタート
	{
		state = DOWNLOAD_INIT;                                                 //初期化
		cancelRequested = 0;                                                   //変数に0代入

		if (downloadThread == null)                                            //別スレッドがnullなら
		{
			downloadThread = new Thread(this);                                 //スレッド作成
			downloadThread.start();                                            //スレッド開始
		}

		return 0;
	}

	/**
	 * Returns true when the free space on the file system holding path is at least requiredSize
	 * bytes.
	 */
	public boolean hasEnoughSpace(String path, long requiredSize)      //容量チェック
	{
		StatFs statFs = new StatFs(path);                                      //ファイルシステム情報取得

		long blockSize = 0L;                                                   //変数に0代入
		long availableBlocks = 0L;                                             //変数に0代入

		// The long-returning StatFs getters exist from API level 18. Older systems use the int
		// getters.
		if( Build.VERSION.SDK_INT >= 18 )                                      //Build.VERSION.SDK_INTが18以上なら
		{
			availableBlocks = statFs.getAvailableBlocksLong();                 //availableBlocksにgetAvailableBlocksLong
			blockSize = statFs.getBlockSizeLong();                             //blockSizeにgetBlockSizeLong
		}
		else                                                                   //以外なら
		{
			availableBlocks = statFs.getAvailableBlocks();                     //availableBlocksにgetAvailableBlocks
			blockSize = statFs.getBlockSize();                                 //blockSizeにgetBlockSize
		}

		boolean hasEnoughSpace = false;
		// Both factors are long, so the product is computed in long. For example, 1000 blocks of
		// 4096 bytes give 4096000, which is less than a requiredSize of 5000000, so the method
		// returns false.
		long fileSize = availableBlocks * blockSize;                           //fileSizeに空き容量代入

		if( fileSize >= requiredSize )                                         //空き容量が必要サイズ以上なら
		{
			hasEnoughSpace = true;
		}

		return hasEnoughSpace;                                                 //結果を返す
	}

	/**
	 * Only sets the flag. It has no effect while connecting or extracting, only at the next chunk
	 * of the archive download.
	 */
	public void cancel()                                              //キャンセル
	{
		cancelRequested = 1;                                                   //変数に1代入
	}

	public int getDownloadedBytes()                                   //取得済みのバイト
	{
		return downloadedBytes;                                                //downloadedBytesを読み出す
	}

	public int getTotalBytes()                                        //ダウンロードする合計バイト
	{
		return totalBytes;                                                     //totalBytesを読み出す
	}

	public int getState()                                             //ダウンロードした状態
	{
		return state;                                                          //stateを読み出す
	}

	/**
	 * Each call also deletes any leftover archive in the cache.
	 */
	public boolean needsUpdate()                                      //アップデートが必要か
	{
		new File(main.getInstance().getCacheDir().getPath()+ "/" + RESOURCE_FILE_NAME).delete();  // 圧縮したファイルを削除
		final File info = new File( main.getInstance().getFilesDir().getPath()+ "/" + RESOURCE_INFO_FILE );    // 読み込みファイルPath取得

		return !info.exists();                                                 //情報ファイルが無ければ更新が必要
	}

	public boolean isNetworkConnected()                               //ネットワークの接続確認
	{
		ConnectivityManager con = (ConnectivityManager) main.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = con.getActiveNetworkInfo();                         //info型に変換

		// getActiveNetworkInfo() returns null when there is no active network.
		if( info == null )	return false;                                      //接続されているネットワーク情報とNullが同じなら
		if( !info.isConnected() )	return false;                              //ネットワークに接続されていなければfalseを返す

		return true;                                                           //接続されているなら
	}

	/**
	 * Runs on the thread created by start().
	 */
	public void run()
	{
		int ret = download();                                                  //変数にdownload代入
		// Clearing the field lets a later start() create a new thread.
		downloadThread = null;                                                 //別スレッドをnull

		// A nonzero result is an error code and replaces state.
		if( ret != 0 ){ state = ret; }                                         //0じゃないならstateにret代入

		// On success, download() had already set DOWNLOADING and returned 0, so the final state is
		// COMPLETE.
		if( state == DOWNLOAD_DOWNLOADING ){ state = DOWNLOAD_COMPLETE; }      //同じならstateにDOWNLOAD_COMPLETE代入

	}
}

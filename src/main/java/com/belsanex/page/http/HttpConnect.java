/*
 * Runs one HTTP exchange described by an IOParser on a worker thread, with NETFaceTask dialogs for
 * progress and failures. The constructor also builds a DynamicNetWork, whose detection decides
 * whether connect uses a proxy. run repeats connect while it returns -1, which happens only while
 * retries remain. connect builds the URL from the parser's address, sets headers, lets the parser
 * write the body, then hands the response back as text or a stream. Another thread can stop the
 * exchange between steps through cancel and m_bExit.
 */
package com.belsanex.page.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.belsanex.page.R;
import com.belsanex.page.exception.FormatException;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.SocketAddress;
import java.net.URL;

/**
 * Http网络连接管理
 * 
 * @Package com.belsanex.page.http
 * @Types HttpConnect
 */
@SuppressWarnings("unused")
public class HttpConnect extends Thread
{
	private static final String TAG = HttpConnect.class.getSimpleName();
	private NETFaceTask faceTask = null;
	private IOParser parser;
	public static final int TYPE_NET_WORK_DISABLED = 0;// 网络不可用
	public static final int TYPE_CM_CU_WAP = 4;// 移动，联通wap
	public static final int TYPE_CT_WAP = 5;// 电信wap
	public static final int TYPE_OTHER_NET = 6;// 电信，移动，联通，wifi
	private static final String HOST_IP_IMAGE = "test.upload.example";
	private static final String HOST_IP_STRING_SHOP = "shop.example";
	private static final String HOST_IP_STRING_LINLIN = "test.as.example";
	private static final String HOST_IP_STRING_PASSPORT = "passport.example";
	private HttpURLConnection hconnect = null;
	/**
	 * Static, so shared by all instances: set once a connection opens and cleared at the end of
	 * connect's final, non-retry path.
	 */
	public static boolean isUse = false;
	public DynamicNetWork station = null;
	private boolean isShowProgressDialog = true;
	/**
	 * connect checks this between steps, and run stops retrying once it is true. connect sets it
	 * at its end, so a further exchange needs reConnect.
	 */
	public boolean m_bExit = false;
	private boolean isNeedTips = true;
	private Context mContext;
	/**
	 * Starting at 2, each retried failure takes one off (2 to 1, then 1 to 0), and the third
	 * failure shows its error instead, so there are at most three attempts.
	 */
	private int retryCount = 2; // 连接出错时，自动构造重试次数

	public HttpConnect(IOParser packages, Context context)
	{
		parser = packages;
		mContext = context;
		if (faceTask == null && isShowProgressDialog)
		{
			faceTask = new NETFaceTask(context);
		}
		if (station == null)
		{
			station = new DynamicNetWork(context);
		}
	}

	/**
	 * 中断连接
	 */
	public void cancel()
	{
		m_bExit = true;
		if (hconnect != null)
		{
			hconnect.disconnect();
			hconnect = null;
		}
		if (faceTask != null)
		{
			faceTask.showProgress(false);
		}
		AppLogger.v("BaseActivity", "关闭httpConnect ---" + m_bExit);
	}

	/**
	 * 重新连接
	 */
	public void reConnect()
	{
		m_bExit = false;
		// A Thread object can be started only once, so this instance is wrapped as the Runnable of
		// a fresh thread.
		new Thread(this).start();
	}

	/**
	 * 执行下载任务
	 */
	@Override
	public void run()
	{
		int r = connect();
		AppLogger.v("BaseActivity", "run " + "  m_bExit---" + m_bExit);
		// Loops only on -1. connect returns 0 or 1 once it is done, and cancel ends the loop
		// through m_bExit.
		while (r == -1 && retryCount >= 0 && !m_bExit)
		{
			r = connect();
			AppLogger.v("BaseActivity", "------重新 connect ---");
		}
	}

	public int connect()
	{
		if (parser.isDataExist())
		{
			return 0;
		}
		if (faceTask != null)
		{
			if (isNeedTips)
			{
				faceTask.showProgress(isShowProgressDialog);
			}
		}
		if (parser == null || m_bExit)
		{
			AppLogger.v("BaseActivity", "--跳出connect ----");
			return 0;
		}

		if (hconnect != null)
		{
			hconnect.disconnect();
		}
		hconnect = null;
		InputStream is = null;
		OutputStream os = null;
		String address = parser.GetAdress();
		Log.v("连接地址:", " adr= " + address);
		String strURL = getURL(address);
		try
		{
			URL m_URL = new URL(strURL);
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (DynamicNetWork.m_nConnectType == 0)
			{

				java.net.Proxy m_Proxy = null;
				java.net.Proxy.Type type = null;
				SocketAddress sa;
				AppLogger.d("http", "host  = " + host);
				AppLogger.d("http", "port  = " + port);
				if (host == null || host.length() <= 0)
				{
					sa = new InetSocketAddress("10.0.0.172", 80);
				} else
				{
					sa = new InetSocketAddress(host, port);
				}
				// The URL scheme names the proxy type: "http" is upper-cased to "HTTP", which
				// gives Proxy.Type.HTTP.
				type = java.net.Proxy.Type.valueOf(m_URL.getProtocol().toUpperCase());
				m_Proxy = new java.net.Proxy(type, sa);
				hconnect = (HttpURLConnection) m_URL.openConnection(m_Proxy);
			} else
			{
				hconnect = (HttpURLConnection) m_URL.openConnection();
			}
			hconnect.setConnectTimeout(100);
			setHead(hconnect, address);
			hconnect.connect();
			isUse = true;
			os = hconnect.getOutputStream();
			Log.v("发送数据:", ">>>>>>>>>>>>");
			parser.IORequestBody(os);
			os.close();
			os = null;

			int rc = hconnect.getResponseCode();
			// 解析服务器数据返回结果
			Log.e("连接响应", "getResponseCode == " + rc + "     url ====" + m_URL);
			// A non-200 status returns -1 for a retry while retryCount is at least 1, but only
			// when tips are on. On the last try a 404 gets the network-settings dialog and other
			// codes get a plain error dialog. m_bExit is then set, so no body is read.
			if (rc != HttpURLConnection.HTTP_OK && !m_bExit)
			{
				String strError = getError(rc, null);
				if (faceTask != null)
				{
					if (isNeedTips)
					{
						if (retryCount >= 1)
						{
							retryCount--;
							return -1;
						} else
						{
							if (rc == HttpURLConnection.HTTP_NOT_FOUND)
							{
								faceTask.showNetEorrer(strError);
							} else
							{
								faceTask.errorMsg(strError);
							}
						}
					}
				}
				m_bExit = true;
			}

			// 读取服务器返回的数据
			Log.v("zhangsan", "m_bExit=" + m_bExit);
			if (!m_bExit)
			{
				Log.v("接收数据:", "<<<<<<<<<<<<<<<");
				int dataId = parser.getDataId();
				switch (parser.ReceiveDataType())
				{
				case IOParser.STRING_TYPE:
					String data = "";
					// With isDecode set, no text is read here: data stays empty, and the opened
					// stream is only closed in finally.
					if (parser.isDecode())
					{
						is = hconnect.getInputStream();
					} else
					{
						data = readInput(hconnect);
					}

					Log.v("收到的数据:", data);
					Log.v("收到的数据: ", "m_bExit == " + m_bExit);
					if (!m_bExit)
					{
						Log.v("收到的数据: ", "dataId == " + dataId);
						parser.IOReceiveParser(dataId, data, false);
					}
					break;

				case IOParser.STREAM_TYPE:
					Log.v("读取流数据:", "ooooooooooooo");
					is = hconnect.getInputStream();
					if (!m_bExit)
					{
						if (isShowProgressDialog)
						{
							// IsCancelNetProgress is true while the progress dialog is showing, or
							// when dialogs are off. A dialog the user has closed therefore sets
							// m_bExit, and the stream is not passed on.
							m_bExit = !faceTask.IsCancelNetProgress();
						}
					}
					if (!m_bExit)
					{
						parser.IOReceiveParser(dataId, is, false);
					}
					break;
				}
			}

		} catch (FormatException e)
		{
			if (!m_bExit)
			{
				if (faceTask != null)
				{
					if (isNeedTips)
					{
						faceTask.errorMsg(mContext.getString(R.string.msg_http_connect_exception));
						try
						{
							parser.IOReceiveParser(-1, "", false);
						} catch (FormatException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			}

		} catch (Exception e)
		{
			String strError = getError(-100, e);
			AppLogger.e("整个过程异常处理", strError);
			AppLogger.d(TAG, " e = " + e.getClass().toString());
			// Any other exception, including one thrown from setHead or setPageTime, is retried
			// while retryCount is above 0. After that the network-settings dialog is shown and the
			// parser gets id -1 with empty data.
			if (retryCount > 0)
			{
				retryCount--;
				return -1;
			}
			if (!m_bExit)
			{
				if (faceTask != null)
				{
					if (isNeedTips)
					{
						faceTask.showNetEorrer(strError);
						try
						{
							parser.IOReceiveParser(-1, "", false);
						} catch (FormatException e2)
						{
							e2.printStackTrace();
						}
					}
				}
			}
		} finally
		{
			// This also runs on the -1 returns, so each attempt closes its streams and drops its
			// connection before a retry opens a new one.
			try
			{
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (hconnect != null)
			{
				hconnect.disconnect();
				hconnect = null;
			}
		}
		// Reached on success and on a final failure, never on a retry: ends the exchange, hides
		// the progress dialog, clears isUse and returns 1.
		m_bExit = true;
		faceTask.showProgress(false);
		hconnect = null;
		isUse = false;
		return 1;
	}

	private String getURL(String address)
	{
		return "http://" + address;
	}

	/**
	 * Sets both timeouts to 30 seconds. In/out interfaces send only accept, image requests send
	 * the stored session id as sid, and all other requests also declare a UTF-8 JSON content type.
	 */
	private void setHead(HttpURLConnection hc, String address) throws ProtocolException
	{
		hc.setDoInput(true);
		hc.setDoOutput(true);
		hc.setReadTimeout(30000);
		hc.setConnectTimeout(30000);
		hc.setRequestMethod("GET");
		if (parser.isInOutWeb())// 出入库相关接口
			hc.setRequestProperty("accept", "*/*");
		else if (parser.isImageData())// 图片数据接口
			hc.setRequestProperty("sid", DataPreference.getSessionId(mContext));
		else
		{
			// 通信接口
			hc.setRequestProperty("accept", "*/*");
			hc.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		}
		setPageTime(hc);
	}

	/**
	 * 页面统计
	 * 
	 * @param httpURLConnection
	 */
	private void setPageTime(HttpURLConnection httpURLConnection)
	{
		// Keeps a page trail in preferences as "current,previous", and sends nothing for
		// "1000(0)". The page id is the first four characters of the stored value. For example,
		// with stored "1001(5),1000(2)", current "1001(7)" matches 1001 and gives
		// "1001(7),1000(2)", while current "1002(3)" gives "1002(3),1001(5)". If the stored value
		// is shorter than four characters, or has no comma on the non-matching branch, substring
		// throws.
		String strNow = parser.getPageTime();
		if (!strNow.equals("1000(0)"))
		{
			String strLast = DataPreference.getLastStatisticsPageTime(mContext);
			String nowPageId = strLast.substring(0, 4);
			if (strNow.contains(nowPageId))
			{
				strLast = strLast.substring(strLast.indexOf(",") + 1);
			} else
			{
				strLast = strLast.substring(0, strLast.indexOf(","));
			}

			httpURLConnection.setRequestProperty("X-SF-ARef", strNow + "," + strLast);
			httpURLConnection.setRequestProperty("X-SF-CV", "BL1.3.3A");
			DataPreference.setLastStatisticsPageTime(mContext, strNow + "," + strLast);
		}
	}

	/**
	 * Each call replaces the file's contents, since the stream is opened without append.
	 */
	private void logToSdcard(String content) throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), "shoplog.txt");
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * Reads into a char array sized by Content-Length, or 10000 when that is unknown. A
	 * zero-length read returns 0, so the loop ends when the array is full, and longer bodies are
	 * cut at that size.
	 */
	private StringBuffer readInputStream(HttpURLConnection hc) throws UnsupportedEncodingException, IOException
	{
		String contentEncoding = hc.getContentEncoding();
		AppLogger.d(TAG, "contentEncoding = " + contentEncoding);
		int length = hc.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer();
		InputStreamReader inputStreamReader = new InputStreamReader(hc.getInputStream(), "UTF-8");
		hc.getInputStream();
		char[] buffer = new char[length];
		int count = -1;
		int offset = 0;
		while ((count = inputStreamReader.read(buffer, offset, length - offset)) > 0)
		{
			stringBuffer.append(buffer, offset, count);
			offset = offset + count;
		}
		return stringBuffer;
	}

	/**
	 * Copies the whole body in 4096-byte chunks until read returns -1, then decodes it as UTF-8.
	 * The header values are fetched only for logging.
	 */
	private String readInput(HttpURLConnection hc) throws IOException
	{
		InputStream stream = hc.getInputStream();
		String contentEncoding = hc.getContentEncoding();
		String transferType = hc.getHeaderField("Transfer-Encoding");
		int responseCode = hc.getResponseCode();
		AppLogger.d(TAG, "responseCode = " + responseCode);
		int length = hc.getContentLength();
		AppLogger.d(TAG, "transferType = " + transferType);
		AppLogger.d(TAG, "contentEncoding = " + contentEncoding);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read = 0;

		while ((read = stream.read(buffer, 0, buffer.length)) >= 0)
		{
			baos.write(buffer, 0, read);
		}
		baos.close();
		byte[] data = baos.toByteArray();
		return new String(data, "utf-8");
	}

	/**
	 * Only rc -100 with an exception, as connect's exception path passes, gives
	 * msg_http_connect_block. Every other case, 404 included, gives msg_http_connect_fail.
	 */
	private String getError(int rc, Exception e)
	{
		// 取得错误信息
		String strError = "";
		AppLogger.d("TAG", "rc = " + rc);
		if (rc == HttpURLConnection.HTTP_NOT_FOUND)
			strError = mContext.getString(R.string.msg_http_connect_fail);
		else if (rc == -100 && e != null)
			strError = mContext.getString(R.string.msg_http_connect_block);
		else
			strError = mContext.getString(R.string.msg_http_connect_fail);
		return strError;
	}

	public void setShowProgressDialog(boolean isShowProgressDialog)
	{
		this.isShowProgressDialog = isShowProgressDialog;
	}

	public void setIsNeedTips(boolean isNeedTips)
	{
		this.isNeedTips = isNeedTips;
	}

}

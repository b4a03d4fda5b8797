/*
 * Sends JSON requests to the app's server and returns the response body as a string, and uploads a
 * photo file asynchronously. GetniceJson, GetJsonno and GetJson check
 * CommonUtil.AndroidVersionCheck(): when it is false they hand off to connectSerGet or connectSer,
 * which use Apache HttpClient, and otherwise they use HttpURLConnection with readInputStream.
 * Requests carry version and Content-Type headers plus an access_token taken from the shared
 * static MyApplication.user. The Apache path returns null on failure and clears the stored user on
 * status 310, while the HttpURLConnection path returns "-1" on failure.
 */
package cn.pelveza.csps.common;

import cn.pelveza.csps.MyApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Status codes checked on Apache responses: 200 returns the body, 310 (UN_LOGIN) drops the
	 * logged-in user, and 210 (EXCEPTION) also returns the body so the caller can read the
	 * server's error payload.
	 */
	private static final int SUSS = 200;

	private static final int EXCEPTION = 210;

	private static final int SEVICE_EXCEPTION = 520;

	private static final int UN_LOGIN = 310;

	public static String connectSerGet(String geturl) {
		// Passes flag false, so backslash escapes in the body are returned as received, without
		// loadConvert.
		return connectSerGet(geturl, false);
	}

	public static String connectSerGet(String geturl, boolean flag) {

		// Stays null for every status other than 200 or 210 and after an I/O failure, so callers
		// must check for null.
		String result = null;
		HttpClient httpClient = null;
		try {

			HttpGet httpGet = new HttpGet(geturl);
			// 设置请求头信息鉴权
			httpGet.addHeader("version", CommonUtil.API_VERSION);
			httpGet.addHeader("Content-Type", "application/json");
			// With no logged-in user, the header is still sent, with an empty value.
			httpGet.addHeader("access_token",
					MyApplication.user != null ? MyApplication.user.getToken()
							: "");

			HttpParams httpParameters = new BasicHttpParams();
			// 6 s to connect and 10 s of socket inactivity before the request fails with an
			// IOException, which yields null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			// 取得默认的HttpClient
			httpClient = new DefaultHttpClient(httpParameters);
			// 取得HttpResponse
			HttpResponse httpResponse;
			// 发送HttpGet请求
			httpResponse = httpClient.execute(httpGet);
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == SUSS) {
				result = EntityUtils.toString(httpResponse.getEntity());
				// Two chars is shorter than almost any body, so loadConvert allocates its own
				// buffer of twice the length; a 500-char body gets a 1000-char buffer.
				char[] convtr = new char[2];
				if (flag) {
					result = loadConvert(result.toCharArray(), 0,
							result.length(), convtr);
				}
			} else if (statusCode == UN_LOGIN) {
				// Both the in-memory user and its persisted copy are dropped, so later requests
				// send an empty access_token; result stays null.
				MyApplication.user = null;
				new SharePreferenceUtil(MyApplication.getContext()).clearUser();
			}else if (statusCode == EXCEPTION) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (httpClient != null) {
				// A new client is built per call, so its connection manager is shut down here on
				// success and on failure alike.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	public static String connectSer(String json, String posturl) {
		String result = null;
		HttpClient httpclient = null;
		try {
			HttpPost request = new HttpPost(posturl);

			// 设置请求头信息鉴权
			request.addHeader("version", CommonUtil.API_VERSION);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("access_token",
					MyApplication.user != null ? MyApplication.user.getToken()
							: "");
			HttpParams httpParameters = new BasicHttpParams();
			// A null or empty json sends a POST with no entity; otherwise the body is encoded as
			// UTF-8.
			if (json != null && !json.equals("")) {
				request.setEntity(new StringEntity(json.toString(), "UTF-8"));
			}
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			// 取得默认的HttpClient
			httpclient = new DefaultHttpClient(httpParameters);
			// 取得HttpResponse
			HttpResponse response;
			response = httpclient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == SUSS) {
				result = EntityUtils.toString(response.getEntity());
				// Like connectSerGet by default, the POST path returns the body with its escapes in
				// place.
				System.out.println("result----" + result);
			} else if (statusCode == UN_LOGIN) {
				MyApplication.user = null;
				new SharePreferenceUtil(MyApplication.getContext()).clearUser();
			}else if (statusCode == EXCEPTION) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;

	}

	/*
	 * Decodes backslash escapes (unicode "u" plus four hex digits, and t, r,
	 * n, f) in the given range of "in" and returns the decoded text.
	 */
	public static String loadConvert(char[] in, int off, int len, char[] convtBuf) {
		// Grows only when the given buffer cannot hold len chars; the caller's array is then left
		// untouched.
		if (convtBuf.length < len) {
			int newLen = len * 2;
			// For len above Integer.MAX_VALUE / 2, len * 2 overflows to a negative number, so the
			// size is clamped.
			if (newLen < 0) {
				newLen = Integer.MAX_VALUE;
			}
			convtBuf = new char[newLen];
		}
		char aChar;
		char[] out = convtBuf;
		int outLen = 0;
		// end is exclusive: with off 0 and len 6, indexes 0 to 5 are read.
		int end = off + len;

		while (off < end) {
			aChar = in[off++];
			if (aChar == '\\') {
				aChar = in[off++];
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for ( int i = 0 ; i < 4 ; i++ ) {
						aChar = in[off++];
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed \\uxxxx encoding.");
						}
					}
					out[outLen++] = (char) value;
				} else {
					// Any other char after a backslash is kept literally, so \" becomes " and \\
					// becomes a single backslash.
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					out[outLen++] = aChar;
				}
			} else {
				out[outLen++] = (char) aChar;
			}
		}
		return new String(out, 0, outLen);
	}

	public static String GetniceJson(String requeststr, String gettype, String postStr) {
		System.out.println("---requeststr" + requeststr);
		// When the check is false, the Apache helpers are used; their failures return null, not
		// "-1".
		if (!CommonUtil.AndroidVersionCheck()) {
			// Any gettype other than "post", ignoring case, is sent as a GET.
			if (gettype.equalsIgnoreCase("post")) {
				return connectSer(postStr, requeststr);
			} else {
				return connectSerGet(requeststr);
			}
		} else {
			String responsestr = "-1";
			HttpURLConnection urlConnection = null;

			try {
				if (gettype.equalsIgnoreCase("Post")) {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");

					urlConnection.setConnectTimeout(1000 * 10);
					urlConnection.setReadTimeout(1000 * 20);
					// setDoOutput is required before getOutputStream; writing the body opens the
					// connection, so the POST branch calls no connect().
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);

					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					if (MyApplication.user != null) {
						urlConnection.setRequestProperty("access_token",
								MyApplication.user.getToken());
					}
					if (postStr != null && postStr.length() > 0) {
						// The body is encoded with the platform default charset, while the
						// response is decoded as UTF-8.
						byte[] b = postStr.getBytes();
						urlConnection.getOutputStream().write(b);
					}

				} else {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");

					urlConnection.setConnectTimeout(1000 * 10);
					urlConnection.setReadTimeout(1000 * 20);
					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");

					if (MyApplication.user != null) {
						urlConnection.setRequestProperty("access_token",
								MyApplication.user.getToken());
					}
					urlConnection.connect();
				}

				// getInputStream throws for status 400 and above, which yields "-1"; no status is
				// checked here, so a 310 body is returned and MyApplication.user is kept.
				responsestr = new String(
						readInputStream(urlConnection.getInputStream()),
						"UTF-8");
				System.out.println("---responsestr" + responsestr);

			} catch (IOException e) {
				e.printStackTrace();
				responsestr = "-1";
			} catch (Exception e) {
				e.printStackTrace();
				responsestr = "-1";
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return responsestr;
		}
	}

	/**
	 * Works like GetniceJson with shorter 3 s connect and 5 s read timeouts, and its GET sends an
	 * empty access_token even when a user is logged in.
	 */
	public static String GetJsonno(String requeststr, String gettype, String postStr) {
		System.out.println("---requeststr" + requeststr);
		if (!CommonUtil.AndroidVersionCheck()) {
			if (gettype.equalsIgnoreCase("post")) {
				return connectSer(postStr, requeststr);
			} else {
				return connectSerGet(requeststr);
			}
		} else {
			String responsestr = "-1";
			HttpURLConnection urlConnection = null;

			try {
				if (gettype.equalsIgnoreCase("Post")) {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");

					urlConnection.setConnectTimeout(1000 * 3);
					urlConnection.setReadTimeout(1000 * 5);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);

					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					if (MyApplication.user != null) {
						urlConnection.setRequestProperty("access_token",
								MyApplication.user.getToken());
					}
					if (postStr != null && postStr.length() > 0) {
						byte[] b = postStr.getBytes();
						urlConnection.getOutputStream().write(b);
					}

				} else {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");

					urlConnection.setConnectTimeout(1000 * 3);
					urlConnection.setReadTimeout(1000 * 5);
					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					// Unlike the POST branch, the token header is always empty here.
					urlConnection.setRequestProperty("access_token",
							"");
					urlConnection.connect();
				}

				responsestr = new String(
						readInputStream(urlConnection.getInputStream()),
						"UTF-8");
				System.out.println("---responsestr" + responsestr);

			} catch (IOException e) {
				e.printStackTrace();
				responsestr = "-1";
			} catch (Exception e) {
				e.printStackTrace();
				responsestr = "-1";
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return responsestr;
		}
	}
	
	
	/**
	 * Works like GetniceJson with 3 s connect and 5 s read timeouts; both methods send the user's
	 * token when one is logged in.
	 */
	public static String GetJson(String requeststr, String gettype, String postStr) {
		System.out.println("---requeststr" + requeststr);
		if (!CommonUtil.AndroidVersionCheck()) {
			if (gettype.equalsIgnoreCase("post")) {
				return connectSer(postStr, requeststr);
			} else {
				return connectSerGet(requeststr);
			}
		} else {
			String responsestr = "-1";
			HttpURLConnection urlConnection = null;

			try {
				if (gettype.equalsIgnoreCase("Post")) {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");

					urlConnection.setConnectTimeout(1000 * 3);
					urlConnection.setReadTimeout(1000 * 5);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);

					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					if (MyApplication.user != null) {
						urlConnection.setRequestProperty("access_token",
								MyApplication.user.getToken());
					}
					if (postStr != null && postStr.length() > 0) {
						byte[] b = postStr.getBytes();
						urlConnection.getOutputStream().write(b);
					}

				} else {
					URL url = new URL(requeststr);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");

					urlConnection.setConnectTimeout(1000 * 3);
					urlConnection.setReadTimeout(1000 * 5);
					urlConnection.setRequestProperty("version",
							CommonUtil.API_VERSION);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					if (MyApplication.user != null) {
						urlConnection.setRequestProperty("access_token",
								MyApplication.user.getToken());
					}
					urlConnection.connect();
				}

				responsestr = new String(
						readInputStream(urlConnection.getInputStream()),
						"UTF-8");
				System.out.println("---responsestr" + responsestr);

			} catch (IOException e) {
				e.printStackTrace();
				responsestr = "-1";
			} catch (Exception e) {
				e.printStackTrace();
				responsestr = "-1";
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return responsestr;
		}
	}

	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies 1024-byte chunks until read returns -1 at end of stream.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		// Closes the caller's stream as well, so it cannot be read again afterwards.
		inStream.close();
		return data;
	}

	/**
	 * 更换头像
	 */
	public static void changePhoto(File photoFile, ResponseHandlerInterface res,
								   String name) {
		// Runs asynchronously: the method returns at once and the outcome arrives through res;
		// MyApplication.user must be non-null, or getToken throws.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("access_token", MyApplication.user.getToken());
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, the post is skipped and res receives a failure callback.
			params.put(name, photoFile);
			System.out.println("===========================");
			// The file goes in the multipart field given by name.
			client.post(CommonUtil.IP+"/upload/file", params, res);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			res.sendFailureMessage(0, null, null, e);
		}
	}

}

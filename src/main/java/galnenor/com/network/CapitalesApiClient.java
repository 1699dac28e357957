/*
 * Wraps one shared AsyncHttpClient that sends GET and POST requests to paths appended to
 * MapsActivity.host and keeps cookies in a persistent store across requests, while file downloads
 * use full URLs as given.
 */
package galnenor.com.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import galnenor.com.MapsActivity;

public class CapitalesApiClient
		//REST client
{
	private static CapitalesApiClient instance;
   public static final String BASE_URL = MapsActivity.host;
	public AsyncHttpClient client;
	public PersistentCookieStore cookieStore;

	/**
	 * Constructor protected to allow inheritance. Use getInstance() instead
	 */
	protected CapitalesApiClient() {
		client = new AsyncHttpClient(false, 80, 443);
		// MapsActivity.appContext must already be set before the first getInstance call, since the
		// cookie store is built from it.
		cookieStore = new PersistentCookieStore(MapsActivity.appContext);
	}

	public static CapitalesApiClient getInstance()
	// static Singleton implementation
	{
		if (instance == null) {
			instance = new CapitalesApiClient();
			instance.client.setCookieStore(instance.cookieStore);
			// The timeout is in milliseconds, so ten seconds.
			instance.client.setTimeout(10000);
		}

		return instance;
	}

	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public void getFile(String URL, BinaryHttpResponseHandler binaryResHandler) {
		// The URL is used unchanged, with no host prefix.
		client.get(URL, binaryResHandler);
	}

	public void clearCookies() {
		cookieStore.clear();
	}

	private String getAbsoluteUrl(String relativeUrl) {
		// Reads host on each call, so later changes apply here, unlike BASE_URL, which is fixed
		// when the class loads.
		return MapsActivity.host + relativeUrl;
	}
}

/*
 * Drives the app's shared CapitalesApiClient against the forecast server: a form POST, a form GET,
 * a raw download of the same JSON, and the clearing of its cookie store.
 */
package galnenor.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import galnenor.com.network.CapitalesApiClient;

public class ApiClientTest extends AppTest {

    @Test
    public void getPostGetFileAndClearCookiesThroughTheAppsClient() throws Exception {
        // Starting the main screen and settling first lets the app's own requests finish before
        // this test issues its own.
        start();
        CapitalesApiClient client = CapitalesApiClient.getInstance();
        // Filled by the callbacks on the main thread: slot 0 for the POST, 1 for the GET, 2 for
        // the download.
        Object[] answers = new Object[3];

        RequestParams add = new RequestParams();
        add.put("beach_id", "4");
        add.put("device_id", "device-2");
        // post and get take only the path, while getFile below is given the full server URL.
        client.post("/forecast/add_favorite", add, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answers[0] = response;
            }
        });
        settle();
        assertEquals("[4]", ((JSONObject) answers[0]).getJSONArray("favorites").toString());

        RequestParams device = new RequestParams();
        device.put("device_id", "device-2");
        client.get("/forecast/get_favorites", device, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                answers[1] = response;
            }
        });
        // The ".*" pattern lets the handler accept any Content-Type. The GET and this download are
        // both under way before a single settle, which waits for both.
        client.getFile(server.url() + "/forecast/get_favorites?device_id=device-2", new BinaryHttpResponseHandler(new String[]{".*"}) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                answers[2] = binaryData;
            }

            // Left empty: on failure answers[2] stays null and the array assertion below fails.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            }
        });
        settle();
        assertEquals("[4]", answers[1].toString());
        assertArrayEquals(get("/forecast/get_favorites?device_id=device-2").getBytes(StandardCharsets.UTF_8), (byte[]) answers[2]);

        // A cookie is added first, so an empty store afterwards shows that clearCookies removed
        // it.
        client.cookieStore.addCookie(new BasicClientCookie("session", "1"));
        assertEquals(1, client.cookieStore.getCookies().size());
        client.clearCookies();
        assertTrue(client.cookieStore.getCookies().isEmpty());
    }
}

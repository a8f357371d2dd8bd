/*
 * Fetches one page of place search results over HTTP and turns the JSON answer into PlaceInfo
 * objects. searchPlaces builds the request URL from the service address in resources, the encoded
 * query and the page number. It reads the whole body, parses its "places" array and "isEnd" flag,
 * then hands the list to the callback and also returns it. The callback and the caller receive the
 * same list object.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;

/**
 * Place-search client: asks the search service (R.string.search_url) for one page of places.
 */
public class NaviLauncher {

    /**
     * The page number comes back as it was asked for, so a caller can tell which request a result
     * answers.
     */
    public interface SearchCallback {
        void onSearchResult(ArrayList<PlaceInfo> results, int page, boolean isEnd);
    }

    /**
     * Runs on a worker thread. An unreachable service or a bad answer gives an empty, final page.
     */
    public ArrayList<PlaceInfo> searchPlaces(SearchCallback callback, Context context, String query, int page) {
        ArrayList<PlaceInfo> results = new ArrayList<>();
        // Starts true so a failure before "isEnd" is read reports a last page and stops further
        // paging.
        boolean isEnd = true;
        try {
            // URLEncoder turns spaces into "+" and other non-ASCII text into UTF-8 percent
            // escapes, e.g. query "a b" with page 2 gives "?query=a+b&page=2".
            URL url = new URL(context.getString(R.string.search_url) + "?query="
                    + URLEncoder.encode(query, "UTF-8") + "&page=" + page);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // With both timeouts at 5 s, an unreachable or silent service ends in a
            // SocketTimeoutException, caught below as an IOException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, so the > 0 test ends the loop there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // The finally block releases the connection even when reading throws.
                connection.disconnect();
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            JSONArray places = answer.getJSONArray("places");
            // An item lacking any of the six fields throws JSONException, which throws away the
            // whole page.
            for (int i = 0; i < places.length(); i++) {
                JSONObject item = places.getJSONObject(i);
                PlaceInfo place = new PlaceInfo();
                place.setName(item.getString("name"));
                place.setAddress(item.getString("address"));
                place.setRoadAddress(item.getString("roadAddress"));
                place.setPhone(item.getString("phone"));
                place.setLatitude(item.getDouble("latitude"));
                place.setLongitude(item.getDouble("longitude"));
                results.add(place);
            }
            isEnd = answer.getBoolean("isEnd");
        } catch (IOException | JSONException e) {
            Log.e("NaviLauncher", "search failed : " + e);
            // Drops places parsed before the failure, so the callback never sees a partial page.
            results.clear();
        }
        // The callback runs on the calling thread before the list is returned.
        callback.onSearchResult(results, page, isEnd);
        return results;
    }
}

// Stand-in for the ad library's ad client (the ad service, not available here): it asks the backend
// replacement server for the ads of a type and placement, takes one of them and turns its JSON into
// an ad with AdDataParser.
package zalverio.library.business;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.AdData;
import zalverio.library.util.AdDataParser;
import zalverio.library.util.HttpHelper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmobileAdClient {

    /**
     * The system property with the backend's base URL, the one the app's API client uses.
     */
    private static final String BASE_URL_PROPERTY = "mili.baseUrl";
    private static final String DEFAULT_BASE_URL = "https://dev.novel-api.example/";

    private static final AdmobileAdClient INSTANCE = new AdmobileAdClient();

    private final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "adm-load");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdmobileAdClient() {
    }

    public static AdmobileAdClient getInstance() {
        return INSTANCE;
    }

    /**
     * A client of its own for each caller, since each caller releases the one it got.
     */
    public IAdmobileAdClient getAdmobileAdClient() {
        return new Client();
    }

    /**
     * GET {base}api/ads?type=..&pos=.. answers in the backend's envelope, result.list holding the
     * ads as AdDataParser reads them; the index-th one, counting round, is taken. A failed envelope, an empty
     * list or an ad AdDataParser cannot read is a failure.
     */
    private static AdData fetch(String adType, String posId, int index) throws Throwable {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "api/ads?type="
                + URLEncoder.encode(adType, "UTF-8") + "&pos=" + URLEncoder.encode(posId, "UTF-8");
        HttpURLConnection connection = HttpHelper.openConnection(url, null);
        InputStream in = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (answer.optInt("code", -1) != 0) {
                throw new IllegalStateException(answer.optString("msg"));
            }
            JSONObject result = answer.optJSONObject("result");
            JSONArray list = result == null ? null : result.optJSONArray("list");
            if (list == null || list.length() == 0) {
                throw new IllegalStateException("no ad in the answer");
            }
            AdData ad = AdDataParser.parseAdData(list.optString(index % list.length()), "rewardvod".equals(adType),
                    true, false, false, 0);
            if (ad == null) {
                throw new IllegalStateException("no ad in the answer");
            }
            return ad;
        } finally {
            HttpHelper.closeQuietly(in);
            HttpHelper.disconnectQuietly(connection);
        }
    }

    private class Client implements IAdmobileAdClient {

        private volatile boolean released;
        /**
         * Loads made by this client: each takes the next ad of the list.
         */
        private int loads;

        /**
         * The server picks ads by type and placement alone, so the size is not sent.
         */
        @Override
        public void setAdSize(int width, int height) {
        }

        @Override
        public void loadAd(boolean preferCache, boolean allowRefresh, String adType, String posId, String adKey,
                           AdLoadListener listener) {
            final int index = loads++;
            executor.execute(() -> {
                AdData ad = null;
                String error = null;
                try {
                    ad = fetch(adType, posId, index);
                } catch (Throwable e) {
                    error = e.toString();
                }
                final AdData result = ad;
                final String msg = error;
                mainHandler.post(() -> {
                    if (released || listener == null) {
                        return;
                    }
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailed(msg);
                    }
                });
            });
        }

        @Override
        public void release() {
            released = true;
        }
    }
}

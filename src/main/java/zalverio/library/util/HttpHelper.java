/*
 * Walks HTTP redirect chains by hand. openConnection builds a GET connection with automatic
 * redirects off, and each walker reads the 3xx Location itself, resolves it against the current
 * URL and calls itself with step + 1. followRedirects records each hop in a caller-supplied list
 * and passes it to ListUtils.handleUrlChain, while resolveRedirectUrl only returns where the chain
 * ends. Both stop once step reaches 5 and swallow network errors.
 */
package zalverio.library.util;

import zalverio.library.net.AdmSslConfig;
import zalverio.library.net.ListUtils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {

    /**
     * Follows up to five redirects starting at {@code target}, recording every visited URL in {@code arr}.
     */
    public static void followRedirects(String target, String ua, int step, List<String> arr) {

        // Called with step 0, requests go out at steps 0 through 4, so at most five URLs are
        // fetched. Hitting the limit returns without calling handleUrlChain.
        if (step >= 5) {
            return;
        }

        // The URL is recorded before the request, so a hop that fails or times out still appears
        // in arr.
        arr.add(target);
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        try {
            urlConnection = openConnection(target, ua);
            int code = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                // The chain is handed on only when a 200 is reached or a final Location is found;
                // errors, other status codes and the step limit leave arr unreported. The stream
                // is opened but not read, and the finally block closes it.
                ListUtils.handleUrlChain(arr);
                is = urlConnection.getInputStream();
            }
            else if (isRedirectCode(code)) {
                String location = urlConnection.getHeaderField("Location");
                // A Location that ListUtils.isFinalUrl accepts is recorded without being
                // requested.
                if (!ListUtils.isFinalUrl(location)) {
                    // A relative Location is resolved against the URL that answered.
                    followRedirects(new URL(new URL(target), location).toString(), ua, step + 1, arr);
                }
                else {
                    arr.add(location);
                    ListUtils.handleUrlChain(arr);
                }
            }
            else {
                is = urlConnection.getErrorStream();
            }
        } catch (Throwable e) {
            // request failures are ignored
        } finally {
            // This runs only after any deeper recursive call returns, so each hop's connection
            // stays open until the rest of the chain is done.
            disconnectQuietly(urlConnection);
            closeQuietly(is);
        }
    }

    /**
     * Returns the URL reached after following up to five redirects, or {@code target} on failure.
     */
    public static String resolveRedirectUrl(String target, String ua, int step) {

        // With step 0, a chain A to B to C that ends in a 200 returns C. At the limit, the current
        // URL is returned without being requested.
        if (step >= 5) {
            return target;
        }

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openConnection(target, ua);
            int code = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                return target;
            }
            else if (isRedirectCode(code)) {
                String location = urlConnection.getHeaderField("Location");
                // A relative Location is resolved against the URL that answered; a missing one
                // throws here, so this hop's URL is returned.
                return resolveRedirectUrl(new URL(new URL(target), location).toString(), ua, step + 1);
            }
        } catch (Throwable e) {
            // request failures fall back to the original URL
        } finally {
            disconnectQuietly(urlConnection);
        }
        return target;
    }

    public static HttpURLConnection openConnection(String url, String ua) throws Throwable {
        URL requestUrl = new URL(url);
        HttpURLConnection urlConnection;
        if (url != null && url.startsWith("https://")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) requestUrl.openConnection();
            urlConnection = httpsURLConnection;
            httpsURLConnection.setHostnameVerifier(AdmSslConfig.getInstance().getHostnameVerifier());
            httpsURLConnection.setSSLSocketFactory(AdmSslConfig.getInstance().getSslSocketFactory());
        }
        else {
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
        }
        urlConnection.setRequestProperty("accept", "*/*");
        urlConnection.setRequestProperty("connection", "Keep-Alive");
        if (!TextUtils.isEmpty(ua)) {
            urlConnection.setRequestProperty("User-Agent", ua);
        }
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(3000);
        urlConnection.setReadTimeout(3000);
        urlConnection.setUseCaches(false);
        // The walkers above need to see each 3xx response and its Location header, so redirects
        // are not followed here.
        urlConnection.setInstanceFollowRedirects(false);
        return urlConnection;
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null entries are skipped, and a failing close is printed without stopping the loop, so later
     * resources are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (int i = 0; i < closeables.length; i++) {
                Closeable closeable = closeables[i];
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only 301, 302 and 303 count, so 307, 308 and every other status are treated as
     * non-redirects.
     */
    public static boolean isRedirectCode(int code) {
        return HttpURLConnection.HTTP_MOVED_PERM == code
                || HttpURLConnection.HTTP_MOVED_TEMP == code
                || HttpURLConnection.HTTP_SEE_OTHER == code;
    }
}

// Stand-in for the ad library's SSL part, which is not available here.
package zalverio.library.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Hands out the platform's default hostname verifier and socket factory, so HTTPS requests are
 * checked exactly as any other connection would be.
 */
public class AdmSslConfig {

    private static final AdmSslConfig INSTANCE = new AdmSslConfig();

    private AdmSslConfig() {
    }

    public static AdmSslConfig getInstance() {
        return INSTANCE;
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}

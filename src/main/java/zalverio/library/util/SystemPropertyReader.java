/*
 * Reads a named system property by reflection, and returns defaultVal when the class lookup, the
 * method lookup or the call fails.
 */
package zalverio.library.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Reads a system property through the hidden {@code android.os.SystemProperties} API.
     */
    public static String getSystemProperty(String name, String defaultVal) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            Object[] paramArgs = new Object[]{name, defaultVal};
            // get is static, so the receiver passed to invoke is ignored.
            return (String) method.invoke(systemProperties, paramArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultVal;
    }
}

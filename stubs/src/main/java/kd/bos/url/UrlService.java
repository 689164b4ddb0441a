// Stand-in for the host platform: the address of the running site, always on this machine.
package kd.bos.url;

public class UrlService {

    /** http://127.0.0.1:&lt;port&gt;; the port is the setting JETTY_WEB_PORT (a number), default 8080. */
    public static String getDomainContextUrl() {
        int port = 8080;
        String setting = System.getProperty("JETTY_WEB_PORT");
        if (setting != null && setting.trim().matches("\\d{1,5}")) {
            port = Integer.parseInt(setting.trim());
        }
        return "http://127.0.0.1:" + port;
    }
}

// Stand-in for the host platform: calls to the services of other apps, through a registry.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.ebg.aqap.service.AqapService;

public class DispatchServiceHelper {
    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    static {
        // the licence server holds no licence: its control mode is not "kit"
        register("xkbase", "ILicenseService", "getLicenseControlModel", args -> "");
        register("aqap", "aqapService", "aqapService", args -> AqapService.aqapService((String) args[0]));
    }

    private static void register(String appId, String serviceName, String methodName, Function<Object[], Object> handler) {
        SERVICES.put(appId + "/" + serviceName + "/" + methodName, handler);
    }

    /** Calls the handler registered for (appId, serviceName, methodName); an unknown one throws. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Function<Object[], Object> handler = SERVICES.get(appId + "/" + serviceName + "/" + methodName);
        if (handler == null) {
            throw new IllegalStateException("no service " + cloudId + "/" + appId + "/" + serviceName + "." + methodName);
        }
        return handler.apply(params);
    }
}

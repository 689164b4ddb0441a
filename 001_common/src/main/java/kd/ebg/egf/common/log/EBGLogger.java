/*
 * Supplies loggers built on BaseLog that report the fixed cloud app name "ebg" and app name "egf".
 * The shared default instance is the entry point: getLogger on it wraps the platform Log for a
 * key, usually a class name, and caches the wrapper so that later lookups for the same key return
 * the same object.
 */
package kd.ebg.egf.common.log;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

public class EBGLogger extends BaseLog {
    private static final EBGLogger instance;
    private static ConcurrentHashMap<String,EBGLogger> loggerCache = new ConcurrentHashMap<>(16);

    static {
        instance = new EBGLogger();
    }

    @SdkDeprecated
    public static EBGLogger getInstance(){
        return instance;
    }

    public EBGLogger(){}

    public EBGLogger(Log logger,String className){
        this.setLogger(logger);
        this.setClassName(className);
    }

    @SdkDeprecated
    public EBGLogger getLogger(Class<?> clazz){
        return getLogger(clazz.getName());
    }

    /**
     * The cache is static, so every instance shares it; a miss creates the wrapper and stores it
     * under the key.
     */
    @SdkDeprecated
    public EBGLogger getLogger(String key){
        EBGLogger logger = loggerCache.get(key);
        if (Objects.isNull(logger)) {
            Log log = LogFactory.getLog(key);
            logger = new EBGLogger(log, key);
            loggerCache.put(key, logger);
        }
        return logger;
    }

    @Override
    public String getCloudAppName() {
        return "ebg";
    }

    @Override
    public String getAppName() {
        return "egf";
    }
}

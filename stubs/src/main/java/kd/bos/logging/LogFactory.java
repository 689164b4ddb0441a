// Stand-in for the host platform: named loggers over slf4j.
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(String name) {
        Logger logger = LoggerFactory.getLogger(name);
        return new Log() {
            public boolean isInfoEnabled() {
                return logger.isInfoEnabled();
            }

            public boolean isWarnEnabled() {
                return logger.isWarnEnabled();
            }

            public boolean isErrorEnabled() {
                return logger.isErrorEnabled();
            }

            public void info(String msg) {
                logger.info(msg);
            }

            public void warn(String msg) {
                logger.warn(msg);
            }

            public void error(String msg) {
                logger.error(msg);
            }

            public void error(String msg, Throwable t) {
                logger.error(msg, t);
            }
        };
    }
}

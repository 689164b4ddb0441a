// Stand-in for the host platform: service lookup; only the licence service, which always refuses.
package kd.bos.service;

import kd.bos.license.api.ILicenseService;

public class ServiceFactory {

    public static Object getService(Class<?> type) {
        if (type == ILicenseService.class) {
            // no licence: mode 0
            return (ILicenseService) () -> 0;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}

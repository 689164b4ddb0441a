// Stand-in for the host platform: the licence service interface.
package kd.bos.license.api;

public interface ILicenseService {
    int getModeType();
}

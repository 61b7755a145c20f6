package unnamed;

/**
 * Stand-in for the licensing library's checker callback (not on Maven Central): the answer of a
 * LicenseChecker check.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}

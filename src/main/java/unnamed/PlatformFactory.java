/*
 * Picks one Platform when the class loads: AndroidPlatform when VersionInfo.sdkVersion is known
 * and below 34, and DefaultPlatform otherwise, including when sdkVersion is null.
 */
package unnamed;

public abstract class PlatformFactory {
    public static final Platform platform;

    static {
        Integer sdkVersion = VersionInfo.sdkVersion;
        platform = sdkVersion != null && sdkVersion < 34 ? new AndroidPlatform() : new DefaultPlatform();
    }

    public PlatformFactory() {
    }

    public PlatformFactory(int i) {
    }
}

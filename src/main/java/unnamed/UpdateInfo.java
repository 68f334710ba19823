/*
 * The fields of a verified update manifest, as fetchManifest accepted them: the offered version,
 * the minimum version still allowed, whether the update is forced, and where and with what
 * SHA-256 the APK is downloaded.
 */
package unnamed;

public final class UpdateInfo {
    public final long latestVersionCode;
    public final String latestVersionName;
    public final long minimumVersionCode;
    public final boolean forceUpdate;
    public final String apkUrl;
    public final String sha256;
    public final String releaseNotes;

    public UpdateInfo(long latestVersionCode, String latestVersionName, long minimumVersionCode, boolean forceUpdate,
            String apkUrl, String sha256, String releaseNotes) {
        this.latestVersionCode = latestVersionCode;
        this.latestVersionName = latestVersionName;
        this.minimumVersionCode = minimumVersionCode;
        this.forceUpdate = forceUpdate;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.releaseNotes = releaseNotes;
    }
}

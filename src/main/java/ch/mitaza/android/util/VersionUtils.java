package ch.mitaza.android.util;

/**
 * Java entry to the app version check of ch.mitaza.android.inappupdates.VersionUtils: returns
 * UPDATE_IMMEDIATE (2) when localVersion is older than minVersion, OUTDATED (1) when it is older
 * than recommendedVersion, else VERSION_OK (0).
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static int checkAppVersion(String localVersion, String minVersion, String recommendedVersion) {
        return ch.mitaza.android.inappupdates.VersionUtils.INSTANCE.checkAppVersion(localVersion, minVersion, recommendedVersion);
    }
}

/*
 * Stand-in for the licence server, which cannot be reached from here. It refuses every request,
 * so each screen's licence check fails.
 */
package com.mivorio.dev623845.app688260;

final class LicenseServer {

    static boolean isLicensed(String packageName, String key) {
        return false;
    }
}

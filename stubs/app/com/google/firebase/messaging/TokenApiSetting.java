/*
 * Stand-in for the push service's setting of whether its token API is turned off (the manifest
 * meta-data firebase_messaging_installation_id_enabled). On by default; a run or test turns it
 * off by setting disabled.
 */
package com.google.firebase.messaging;

public final class TokenApiSetting {
    public boolean disabled;

    public final boolean isDisabled() {
        return disabled;
    }
}

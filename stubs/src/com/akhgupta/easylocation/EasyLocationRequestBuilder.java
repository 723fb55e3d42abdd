// Stand-in for EasyLocation's request builder (not served by any registry here; a device): the
// stand-in hands on the last known fix at once, so only the settings dialog texts are kept.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {
    private String settingsDialogTitle;
    private String settingsDialogMessage;

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        return this;
    }

    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long milliseconds) {
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String title) {
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String message) {
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) {
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) {
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String title) {
        settingsDialogTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String message) {
        settingsDialogMessage = message;
        return this;
    }

    public EasyLocationRequest build() {
        return new EasyLocationRequest(settingsDialogTitle, settingsDialogMessage);
    }
}

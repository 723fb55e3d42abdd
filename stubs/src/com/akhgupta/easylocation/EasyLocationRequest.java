// Stand-in for EasyLocation's request (not served by any registry here; a device): keeps the texts
// of the location settings dialog.
package com.akhgupta.easylocation;

public class EasyLocationRequest {
    final String settingsDialogTitle;
    final String settingsDialogMessage;

    EasyLocationRequest(String settingsDialogTitle, String settingsDialogMessage) {
        this.settingsDialogTitle = settingsDialogTitle;
        this.settingsDialogMessage = settingsDialogMessage;
    }
}

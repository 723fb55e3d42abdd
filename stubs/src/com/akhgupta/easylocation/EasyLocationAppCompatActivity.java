// Stand-in for EasyLocation's activity (not served by any registry here; a device): asks for the
// location permission, then hands the platform LocationManager's last known fix to
// onLocationReceived. With no fix it offers the location settings; declining them calls
// onLocationProviderDisabled. Each step waits for the user, so callers that ask again on a
// refusal do not loop.
package com.akhgupta.easylocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 2101;
    private static final int SETTINGS_REQUEST = 2102;
    private EasyLocationRequest request;

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest request) {
        this.request = request;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
            return;
        }
        // No fresh fix is requested here. The newest last known location among enabled providers
        // is used instead, whereas EasyLocation asks Google Play services for a new location.
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            onLocationReceived(best);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(request.settingsDialogTitle)
                .setMessage(request.settingsDialogMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLocationProviderDisabled();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestSingleLocationFix(request);
        } else {
            onLocationPermissionDenied();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST) {
            if (!((LocationManager) getSystemService(LOCATION_SERVICE)).getProviders(true).isEmpty()) {
                onLocationProviderEnabled();
            }
            requestSingleLocationFix(request);
        }
    }
}

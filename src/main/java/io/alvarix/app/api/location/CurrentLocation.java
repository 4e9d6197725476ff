/*
 * Keeps one shared holder of the device's latest latitude and longitude, fed by the fused location
 * provider through a GoogleApiClient. A caller gets it with getInstance, calls
 * buildGoogleApiClient to create and connect the client, and forwards lifecycle and permission
 * results to onStart, onStop and onRequestPermissionsResult. On connection, onConnected seeds the
 * coordinates from the last known location and registers for periodic updates, which
 * onLocationChanged writes into the public fields. The mRequestingLocationUpdates flag gates
 * startLocationUpdates: registration sets it, and a delivered fix or onStop clears it.
 */
package io.alvarix.app.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.alvarix.app.misc.util.PermissionUtils;

public class CurrentLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    private static final int RC = 12;

    /**
     * Single shared instance, created lazily by getInstance and cleared by onDestroy.
     */
    private static CurrentLocation currentLocation;
    private Context context;
    private boolean mRequestingLocationUpdates;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set once a coordinate has been stored; until then the text getters return empty strings.
     */
    public boolean isLocationSet;
    public double latitude;
    public double longitude;
    private Callback callback;

    private CurrentLocation(Context context) {
        this.context = context;
    }

    public static CurrentLocation getInstance(Context context) {
        if (currentLocation == null) {
            currentLocation = new CurrentLocation(context);
        }
        // The context is replaced on every call, so permission checks use the newest one, while an
        // already built client keeps the context it was built with.
        currentLocation.context = context;
        return currentLocation;
    }

    public void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        connectApi();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC) {
            // Either grant leads to startLocationUpdates, which still needs both permissions and a
            // connected client; when both are granted the second call has no further effect.
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocationUpdates();
            }
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocationUpdates();
            }
        }
    }

    private void connectApi() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void onStart() { connectApi(); }

    public void onStop() {
        // The flag is cleared only when a connected client is disconnected, so the next connection
        // can register for updates again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mRequestingLocationUpdates = false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are started before the callback runs, so the callback can already read a last
        // known location if one was available.
        startLocationUpdates();
        if (callback != null) {
            callback.onConnected();
        }
    }

    // Requires both location permissions and a connected client; only one update request is started at a time.
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mRequestingLocationUpdates) {
                mRequestingLocationUpdates = true;
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // The last known location may be null; the fields then stay unchanged until
                // onLocationChanged delivers a fix.
                if (location != null) {
                    isLocationSet = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                LocationRequest mLocationRequest = new LocationRequest();
                // Both intervals are 10000 ms, so updates arrive no more often than every 10
                // seconds, at low power priority.
                mLocationRequest.setInterval(10000);
                mLocationRequest.setFastestInterval(10000);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Clearing the flag after a fix lets a later startLocationUpdates call register a new
            // request.
            mRequestingLocationUpdates = false;
            isLocationSet = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public String getLatitudeText() {
        return isLocationSet ? String.valueOf(latitude) : "";
    }

    public String getLongitudeText() {
        return isLocationSet ? String.valueOf(longitude) : "";
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // A callback set after the client has connected is invoked at once, since onConnected has
        // already passed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (this.callback != null) {
                this.callback.onConnected();
            }
        }
    }

    /**
     * Drops the shared instance; the next getInstance creates a fresh one whose client is null
     * until buildGoogleApiClient runs.
     */
    public static void onDestroy() {
        if (currentLocation != null) {
            currentLocation.freeMemory();
        }
        currentLocation = null;
    }

    private void freeMemory() {}


    public interface Callback {
        void onConnected();
    }

}

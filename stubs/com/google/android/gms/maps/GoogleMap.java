// Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): it keeps the markers, the camera
// target and zoom, and holds the target inside the bounds it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float zoom = 2f;
    private LatLngBounds bounds;

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /**
     * Moves at once here, unlike Google Maps, which animates the camera.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = bounds == null ? update.target : bounds.clamp(update.target);
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}

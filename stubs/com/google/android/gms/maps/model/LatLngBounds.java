// Stand-in for Google Maps' LatLngBounds: the smallest box around the points given to its builder.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    private final LatLng southwest;
    private final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng clamp(LatLng point) {
        return new LatLng(Math.min(Math.max(point.latitude, southwest.latitude), northeast.latitude),
                Math.min(Math.max(point.longitude, southwest.longitude), northeast.longitude));
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /**
         * With no point included, this builds a box with infinite corners, where Google Maps
         * throws IllegalStateException.
         */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: converts a coordinate to Baidu's
// BD09 system. From COMMON (GCJ-02, the Chinese national system) it applies the usual BD09 offset; a BD09LL
// coordinate is already BD09 and is returned as it is.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        COMMON, BD09LL
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null || from == CoordType.BD09LL) {
            return coord;
        }
        double x = coord.longitude, y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}

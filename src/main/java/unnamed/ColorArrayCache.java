/*
 * Converts geometry points and vectors into the CAD library's point, vector and direction types,
 * filling library lists one element at a time. It also keeps a static Environment array behind
 * getArrayCache and setArrayCache. AppearanceConverter.toColorData reads that array, toModelPoint
 * flips Environment's enabled flag whenever it is non-null, and addPoints may replace it once its
 * loop ends.
 */
package unnamed;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;

public class ColorArrayCache {
    private static Environment[] arrayCache;

    static {
        if (getArrayCache() != null) {
            setArrayCache(new Environment[4]);
        }
    }
    
    /**
     * Appends one converted vector per element, in array order; an empty array adds nothing.
     */
    public static void addVectors(final ModelData_VectorfList modelData_VectorfList, final Atmosphere[] array) {
        final Environment[] arrayCache = getArrayCache();
        final int length = array.length;
        int n = 0;
        boolean checkBounds = true;
        while (true) {
            if (checkBounds) {
                if (n >= length) {
                    return;
                }
            }
            modelData_VectorfList.add(toModelVector(array[n]));
            ++n;
            checkBounds = true;
        }
    }
    
    /**
     * Each element is loaded into the one scratch point and transformed when a matrix is given, so
     * a null matrix adds the points unchanged. Every point passes through toModelPoint, so with a
     * non-null cache three points flip Environment's enabled flag three times and leave it
     * inverted. After the last point, the cache becomes a two-slot array if Environment is not yet
     * initialized.
     */
    public static void addPoints(final ModelData_PointList modelData_PointList, final Point3[] array, final Matrix4 matrix4) {
        final Environment[] arrayCache = getArrayCache();
        final Point3 point = new Point3();
        final int length = array.length;
        int n = 0;
        boolean checkBounds = true;
        while (true) {
            if (checkBounds) {
                if (n >= length) {
                    if (!Environment.isInitialized()) {
                        setArrayCache(new Environment[2]);
                    }
                    return;
                }
            }
            point.set(array[n]);
            if (matrix4 != null) {
                matrix4.transform(point);
            }
            modelData_PointList.add(toModelPoint(point));
            ++n;
            checkBounds = true;
        }
    }
    
    /**
     * Flips Environment's enabled flag on each call while the cache array is non-null, so two
     * calls in a row restore the original setting.
     */
    public static ModelData_Point toModelPoint(final Coord coord) {
        final Environment[] arrayCache = getArrayCache();
        final Point3 point = new Point3(coord.getX(), coord.getY(), coord.getZ());
        final ModelData_Point modelPoint = new ModelData_Point(point.x, point.y, point.z);
        if (arrayCache != null) {
            Environment.setEnabled(!Environment.isEnabled());
        }
        return modelPoint;
    }
    
    public static ModelData_Vectorf toModelVector(final Atmosphere atmosphere) {
        return new ModelData_Vectorf(atmosphere.x, atmosphere.y, atmosphere.z);
    }
    
    public static ModelData_Direction toModelDirection(final Vector3 vector3) {
        return new ModelData_Direction(vector3.x, vector3.y, vector3.z);
    }
    
    public static void setArrayCache(final Environment[] arrayCache) {
        ColorArrayCache.arrayCache = arrayCache;
    }
    
    public static Environment[] getArrayCache() {
        return ColorArrayCache.arrayCache;
    }
}

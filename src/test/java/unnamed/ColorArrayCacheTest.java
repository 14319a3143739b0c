package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import cadex.ModelData_PointList;
import cadex.ModelData_VectorfList;
import geometry.Atmosphere;
import geometry.Point3;

class ColorArrayCacheTest {

    @AfterEach
    void clearCache() {
        ColorArrayCache.setArrayCache(null);
    }

    @Test
    void emptyArraysAddNothingWhileTheCacheIsSet() {
        ColorArrayCache.setArrayCache(new Environment[2]);
        final ModelData_VectorfList vectors = new ModelData_VectorfList();
        ColorArrayCache.addVectors(vectors, new Atmosphere[0]);
        final ModelData_PointList points = new ModelData_PointList();
        ColorArrayCache.addPoints(points, new Point3[0], null);
        assertTrue(vectors.isEmpty() && points.isEmpty());
    }
}

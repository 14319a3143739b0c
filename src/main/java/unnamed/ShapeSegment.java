package unnamed;

import geometry.Vector34;

import java.util.List;

/** A run of points of an outline, in order. */
public record ShapeSegment(List<Vector34> points) {
}

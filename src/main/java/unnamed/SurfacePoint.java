package unnamed;

/** A point sampled on a shape's surface, with its colour and packed normal; a {@link Hit} that no ray made. */
public class SurfacePoint extends Hit {
}

package unnamed;

/** A node of points that a render pass hands to its filters: a batch of projected points. */
public interface Sample extends SampleNode {
}

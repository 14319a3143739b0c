package unnamed;

/**
 * Associates a vertex and a batch with a weight.
 *
 * @param key    the vertex
 * @param value  the associated batch
 * @param weight the weight
 */
record WeightedEntry(Vertex key, Batch value, double weight) {

}

package unnamed;

/**
 * Pair of points with a score and a kind.
 *
 * @param first the first point
 * @param second the second point
 */
record ScoredPair(Config2.Point32 first, Config2.Point32 second, int score, PairKind field) {

}

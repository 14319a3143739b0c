package unnamed;

/**
 * Pair of ranges.
 */
public record TypePair (geometry.Range aaSeq, geometry.Range structure) {

}

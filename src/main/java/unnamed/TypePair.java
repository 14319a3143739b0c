package unnamed;

/**
 * Pair of ranges.
 */
public record TypePair (Config2.Range aaSeq, Config2.Range structure) {

}

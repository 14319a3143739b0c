package unnamed;

/**
 * A pair of edit states.
 */
record EditStatePair(EditState past, EditState edits) {
}

package unnamed;

/**
 * Six edit states.
 */
record EditStateSextet(EditState m1, EditState m2, EditState m3, EditState m4, EditState m5, EditState m6) {
}

package unnamed;

/**
 * Kinds of change that are reported: to watched files (created, modified, deleted, and the steps of their
 * validation) and to model objects.
 */
public enum ChangeKind {
	CREATION, MODIFICATION, DELETION, REFUSAL_IS_SENT, FINALIZE_VALIDATION, FINALIZE_REFUSAL,
	ITEM_ADDED, VERTEX_INSERTED, RECALCULATE_SHAPE, STRUCTURE_MODIFIED, APPEARANCE_MODIFIED, GROUP_MODIFIED_LIGHT
}

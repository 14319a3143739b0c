package unnamed;

/** Kinds of change that a model object reports to its listeners. */
public enum ModelEventType {
	STRUCTURE_MODIFIED, GROUP_MODIFIED, ITEM_ADDED, RECALCULATE_SHAPE, VERTEX_INSERTED
}

package unnamed;

/**
 * The kinds of model events: data of a model changed, an image is ready, a job finished, the history changed, the
 * state an editor window shows changed (see {@link StateEvent}).
 */
public enum ModelNotifyType {
	SPECIFIC_DATA_MODIFIED, EVT_TYPE_IMAGE_OK, EVT_TYPE_FINISHED, EVT_TYPE_HISTORY_CHANGE, STATE_CHANGED
}

package unnamed;

/** A view that shows a document model and follows its events. */
public interface ModelHolder {

	void onEvent(ModelEvent event);
}

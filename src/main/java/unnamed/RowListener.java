package unnamed;

/** Hears of the changes of a project (loading, objects, items, groups, view, settings) and of its viewer. */
public interface RowListener extends EditorView {

	void projectLoaded(Update e);

	void projectClosed(Update e);

	void projectSaved(Update e);

	void projectCleared(Update e);

	void objectMoved(Update e);

	void objectSelected(Update e);

	void objectDeselected(Update e);

	void objectRenamed(Update e);

	void objectShown(Update e);

	void objectHidden(Update e);

	void itemAdded(Update e);

	void itemRemoved(Update e);

	void groupAdded(Update e);

	void groupRenamed(Update e);

	void groupRemoved(Update e);

	void objectAdded(Update e);

	void objectReloaded(Update e);

	void objectRemoved(Update e);

	void selectionCleared(Update e);

	void viewChanged(Update e);

	void unitsChanged(Update e);

	void settingsChanged(Update e);

	void historyChanged(Update e);
}

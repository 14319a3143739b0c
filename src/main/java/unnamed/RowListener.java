package unnamed;

/** Hears of the changes of a project (loading, objects, items, groups, view, settings) and of its viewer. */
public interface RowListener extends EditorView {

	void projectLoaded(ChangeEvent3 e);

	void projectClosed(ChangeEvent3 e);

	void projectSaved(ChangeEvent3 e);

	void projectCleared(ChangeEvent3 e);

	void objectMoved(ChangeEvent3 e);

	void objectSelected(ChangeEvent3 e);

	void objectDeselected(ChangeEvent3 e);

	void objectRenamed(ChangeEvent3 e);

	void objectShown(ChangeEvent3 e);

	void objectHidden(ChangeEvent3 e);

	void itemAdded(ChangeEvent3 e);

	void itemRemoved(ChangeEvent3 e);

	void groupAdded(ChangeEvent3 e);

	void groupRenamed(ChangeEvent3 e);

	void groupRemoved(ChangeEvent3 e);

	void objectAdded(ChangeEvent3 e);

	void objectReloaded(ChangeEvent3 e);

	void objectRemoved(ChangeEvent3 e);

	void selectionCleared(ChangeEvent3 e);

	void viewChanged(ChangeEvent3 e);

	void unitsChanged(ChangeEvent3 e);

	void settingsChanged(ChangeEvent3 e);

	void historyChanged(ChangeEvent3 e);
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A scene that is set up in the scene dialog: its folder of items, its layers and the points picked in it. */
public class SceneModel {

	private final FolderItem folder;
	private final List<Object> layers = new ArrayList<>();
	private PointIndex<?> points;

	public SceneModel(FolderItem folder) {
		this.folder = folder;
	}

	public FolderItem getFolder() {
		return folder;
	}

	/** Adds a layer to show with the scene; a layer that is there already or null is left out. */
	public void addLayer(Object layer) {
		if (layer != null && !layers.contains(layer)) {
			layers.add(layer);
		}
	}

	public List<Object> getLayers() {
		return layers;
	}

	/** Whether the scene has nothing to show: no layers. */
	public boolean isEmpty() {
		return layers.isEmpty();
	}

	/** The points picked in the scene, or null. */
	public PointIndex<?> getPoints() {
		return points;
	}

	public void setPoints(PointIndex<?> points) {
		this.points = points;
	}
}

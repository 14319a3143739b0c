package unnamed;

import geometry.Vector33;

/** Hears of each vertex a move of points took somewhere else. */
public interface VertexCallback {

	void onMoved(int index, Vector33 moved);
}

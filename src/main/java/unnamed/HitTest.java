package unnamed;

import java.util.ArrayList;

/** What a paint pass found under a point: the items hit, and the row that caught it. */
public class HitTest {
	public ArrayList<SelectionTarget> hits;
	public Object target;
}

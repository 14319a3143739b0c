package unnamed;

import java.util.ArrayList;

/** A face of a mesh as the indices of its corners in turn (three or more: a side quad, a cap). */
public class Triangle extends ArrayList<Integer> {
}

package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** The options of a placing job. */
public class JobData {

	/** Whether the sides of the item are searched and the item split there. */
	public boolean splitItems;
	/** Whether the item is grown into a run of items. */
	public boolean groupItems;
	/** A direction the item is expected along, given in the context startLimit (none when null). */
	public Vector3 startFilter;
	public AppContext2 startLimit;
	/** The points the item ends at, given in the contexts leftLimit and rightLimit (open when null). */
	public Point3 leftFilter;
	public Point3 rightFilter;
	public AppContext2 leftLimit;
	public AppContext2 rightLimit;
	/** Whether the job gives back its report text. */
	public boolean returnResult;
	/** Whether the item is put into the project. */
	public boolean addToModel;
	/** The placing flags of the item: split, grouped, repeated. */
	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	/** Whether the result is registered with the application. */
	public boolean register;
}

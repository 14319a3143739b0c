package unnamed;

import Config2.Point32;

import java.nio.file.Path;
import java.util.List;

/** A job of the shape builder: the clouds it searches, where it files its result, and the options of its run. */
public class Session2 extends Job {

	/** The point clouds searched. */
	public List<?> items;
	/** The point the job starts from. */
	public Point32 origin;
	/** The source the job's points are given in. */
	public DataSource source;
	/** Whether only points inside the clouds' boxes count. */
	public boolean strict;
	/** The most groups the job builds. */
	public int depth;
	/** The folder of the job's debug output (none when null). */
	public Path path;
	/** The options of the run (a {@link ShapeOptions}). */
	public Object options;
	/** The record the result is filed under. */
	public CacheRecord cache;
	/** The name pattern of the result. */
	public String label;
}

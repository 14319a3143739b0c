package unnamed;

/** The actions of the views that the windows ask each other to perform. */
public enum ViewAction {
	/** A group of items was shared with the other views. */
	GROUP_SHARED,
	/** Show the window of the point of view. */
	SHOW_POV_WINDOW,
	/** Delete the items given. */
	DELETE_ITEMS
}

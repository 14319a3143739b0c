package unnamed;

/** What an entry of the notification panel shows. */
public enum ItemType2 {
	MESSAGE, EVENT, PROGRESSBAR
}

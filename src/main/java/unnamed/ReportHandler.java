/*
 * Deprecated contract for handlers that check arguments, then execute, returning an ItemView.
 */
package unnamed;

@Deprecated
public interface ReportHandler
{

	@Deprecated
	public ItemView execute (ClickHandler r, Object... args);

	@Deprecated
	public boolean canExecute(Object...args);

}

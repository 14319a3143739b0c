package unnamed;

import javax.swing.JFrame;

public class ViewFrame extends JFrame
{
	private static final long serialVersionUID = 1L;
	PageEditor editor = null;
	private KeyDispatchInstaller keyInstaller;

	/**
	 * Create the frame
	 */
	public ViewFrame(PageEditor e,String title)
	{
		super();
		setTitle(title);
		editor = e;
		// Runs after editor is assigned, so KeyDispatchInstaller receives the given editor rather
		// than null.
		initComponents();
		// The close button alone neither hides nor disposes the frame; any closing is left to the
		// window listener registered in initComponents.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	private void initComponents()
	{
		keyInstaller = new KeyDispatchInstaller(editor);
		this.addWindowListener(new WindowCloseListener(this));
	}
}

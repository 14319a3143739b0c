package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** A path selector whose title names the folder that it chooses; see {@link PathSelectorPanel}. */
@SuppressWarnings("serial")
public class IntArrayCache extends PathSelectorPanel {

	public IntArrayCache(Component parent, String appDirPath, String projectDirPath, String title, String basePath,
			String tooltip, boolean showAppDirectoryButton, boolean checkExists, boolean checkWritable) {
		super(parent, appDirPath, projectDirPath, title, basePath, tooltip, showAppDirectoryButton, checkExists,
				checkWritable);
	}

	public void setDialogTitle(String title) {
		setTitle(title);
	}

	/** Checks the path in the field and shows the result on the label; see {@link PathSelectorPanel#validatePath}. */
	public static Boolean checkPath(JTextField field, JLabel statusLabel, String prefix, String suffix, boolean exists,
			boolean checkWritable) {
		return validatePath(field, statusLabel, prefix, suffix, exists, checkWritable);
	}
}

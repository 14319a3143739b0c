/*
 * Provides a Swing panel for entering a file path: a text field, a browse button, a status icon
 * label and a popup menu, all inside a MigLayout content panel. The browse button (and whatever
 * else calls refresh) triggers refresh, which runs validatePath to set the status icon, tooltip
 * and text colour. Refresh then stores the text plus the suffix as the chosen value only when
 * validation returns true, and an empty string otherwise. Every registered path listener is then
 * told through one shared DataEvent. The initialized and disable_refresh flags keep refresh from
 * running before construction ends or while it is already running.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class SettingsPathField extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;
	private AppContext env;
	private AppConfig2 config;
	private boolean initialized;
	/**
	 * Set while refresh runs, so a nested refresh, such as one caused by a listener calling
	 * setValue, returns at once.
	 */
	private boolean disable_refresh;
	private JTextField txtFile;
	private JButton bBrowse;
	private JLabel lblStatus;

	/**
	 * Passed to validatePath as chooseExistingOnly: when true the typed file must exist, when
	 * false its directory must be writable.
	 */
	private boolean valueRequired;
	/**
	 * Holds the text plus suffix after a successful validation, or an empty string; only refresh
	 * and setValue write it.
	 */
	private String chosenValue;

	private String suffix;
	private String title;
	private String toolTip;

	private final EventListenerList listeners;

	private static final String[] STRINGS;

	// Decodes the string table used by this panel.
	static {
		// Each segment's characters are XORed with the block seed combined with mask[index % 7];
		// the first segment length of each block comes from firstLengths.
		String[] decoded = new String[31];
		int count = 0;
		String[] blocks = { "", "" };
		int[] seeds = { 21, 115 };
		int[] firstLengths = { 8, 13 };
		int[] mask = { 31, 97, 63, 75, 62, 118, 121 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int segmentLength = firstLengths[block];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= data.length()) {
					break;
				}
				// each following entry is prefixed by its length
				segmentLength = data.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
	}

	public String getValue(){
		return chosenValue;
	}

	/**
	 * refresh recomputes chosenValue from the field text, so the stored value ends as the text
	 * plus suffix when valid, or an empty string otherwise.
	 */
	public void setValue(String file){
		this.chosenValue=file;
		txtFile.setText(this.chosenValue);
		refresh();
	}


	public void addPathListener(Listener listener) {
		listeners.add(Listener.class, listener);
	}

	public void removePathListener(Listener listener) {
		listeners.remove(Listener.class, listener);
	}

	public Listener[] getPathListeners() {
		return listeners.getListeners(Listener.class);
	}


	private JLabel lblTopLabel;

	private JPopupMenu popupMenu;
	private JMenuItem mntmCopyToClipboard;
	private JMenuItem mntmBrowse;
	private JMenuItem mntmClear;
	/**
	 * Fields get defaults before the try block so they are non-null even if construction throws;
	 * any exception is only logged, which leaves a partly built panel.
	 */
	public SettingsPathField(final JDialog parentWindow, final AppContext env, AppConfig2 config, String title,String suffix, String tooltip ,  boolean required) {
		initialized=false;
		disable_refresh=false;
		chosenValue="";
		this.suffix="";
		this.title="";
		this.toolTip="";
		listeners = new EventListenerList();

		try{
			contentPanel = new JPanel();
			this.config=config;
			this.env=env;
			this.suffix=suffix;
			this.title=title;
			this.toolTip=tooltip;
			this.valueRequired=required;

			setLayout( new MigLayout( STRINGS[1],  STRINGS[10],  STRINGS[30]));

			setPreferredSize(new Dimension(425, 57));

			if (!this.title.equals("")){
				contentPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}

			popupMenu = new JPopupMenu();
			attachPopupMenu(contentPanel, popupMenu);

			mntmCopyToClipboard = new JMenuItem(STRINGS[6]);
			popupMenu.add(mntmCopyToClipboard);



			mntmBrowse = new JMenuItem(STRINGS[24]);
			popupMenu.add(mntmBrowse);

			mntmClear = new JMenuItem(STRINGS[7]);


			popupMenu.add(mntmClear);



			contentPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[0]));
			add(contentPanel,  STRINGS[3]);

			lblTopLabel = new JLabel(STRINGS[20]);
			contentPanel.add(lblTopLabel,  STRINGS[27]);

			lblStatus = new JLabel(STRINGS[17]);
			contentPanel.add(lblStatus,  STRINGS[21]);

			txtFile = new JTextField();

			contentPanel.add(txtFile,  STRINGS[29]);
			txtFile.setColumns(10);

			txtFile.addKeyListener(new PathKeyHandler(this));

			txtFile.setToolTipText(toolTip);

			txtFile.setFont(new Font( STRINGS[23], Font.PLAIN, 11));
			txtFile.setColumns(10);

			bBrowse = new JButton();
			bBrowse.setIcon(IconLoader.loadIcon( STRINGS[22],  STRINGS[12], 16));

			bBrowse.setMaximumSize(new Dimension(30, 30));
			bBrowse.setFocusPainted(false);
			contentPanel.add(bBrowse,  STRINGS[9]);
			// Opens a files-only chooser at the current text. An approved file that does not exist
			// is replaced by its parent directory, so a new file name yields its folder path.
			// refresh then revalidates and notifies listeners.
			bBrowse.addActionListener( event -> {

				env.beforeBrowse();
				final File f = new File(txtFile.getText());
				File fr;
				FileChooser folderBrowser = new FileChooser();
				folderBrowser.setFileSelectionMode( FileChooser.FILES_ONLY);
				folderBrowser.setCurrentDirectory(f.getAbsoluteFile());
				folderBrowser.setSelectedFile(f.getAbsoluteFile());
				folderBrowser.setDialogTitle( Localizer.translate(STRINGS[18]));
				folderBrowser.setApproveButtonText( Localizer.translate(STRINGS[11]));
				int returnValue = folderBrowser.showOpenDialog((Component) parentWindow);
				parentWindow.requestFocus();
				fr = null;
				switch (returnValue) {
				case FileChooser.APPROVE_OPTION:
					if(folderBrowser.getSelectedFile() != null) {
						if (folderBrowser.getSelectedFile().exists()){
							fr = folderBrowser.getSelectedFile();
						} else{
							fr = new File(folderBrowser.getSelectedFile().getParent());
						}
						txtFile.setText(fr.getAbsolutePath());
					}
					break;
				case FileChooser.CANCEL_OPTION:
				case FileChooser.ERROR_OPTION:
					break;
				}


				folderBrowser.removeAll();
				refresh();
			}   );


			// Set just before the first real refresh; refresh calls made earlier return without
			// validating.
			initialized=true;

			ButtonStyler.apply(contentPanel, popupMenu);
			refresh();
		}catch(Exception e){
			Log2.logger.error(e);
		}
	}

	/**
	 * Returns true or false from the existence check, or null when the directory is not writable
	 * or an exception is caught; refresh treats null like false.
	 */
	public static Boolean validatePath(JTextField txtFile, JLabel lblStatus, String file,String suffix,boolean chooseExistingOnly){
		Boolean result = null;
		try{
			String path = file;
			if(path.equals("")){
				path = txtFile.getText();
				if(path.endsWith(File.separator)){
					int pos = path.lastIndexOf(File.separator);
					path = path.substring(0,pos);
				}

			} else{
				File selected = new File(path);

				if(!selected.exists()){
					// With an empty suffix, as refresh passes, endsWith is always true, so a
					// missing path is cut to its parent, e.g. /tmp/out/a.txt becomes /tmp/out.
					if(path.endsWith(suffix)){
						//value is ok, path invalid
						int pos = path.lastIndexOf(File.separator);
						path = path.substring(0,pos);

					}
				}
			}

			String iconName = "";
			String tooltip = "";
			File selected = new File(path);
			lblStatus.setText("");
			// The existing-only check tests the typed text itself, while the other branch first
			// tests whether the reduced directory path can be written.
			if (chooseExistingOnly){
				File blast_file = new File(txtFile.getText());
				if(!blast_file.exists()){
					iconName=STRINGS[5];
					tooltip =  Localizer.translate(STRINGS[26]);
					txtFile.setForeground(Color.RED);

					result = false;
				} else{
					iconName=STRINGS[8];
					tooltip =  Localizer.translate(STRINGS[25]);
					txtFile.setForeground(Color.BLACK);
					result = true;
				}

			}else if(selected.canWrite()){
				File blast_file = new File(txtFile.getText());
				if(!blast_file.exists()){
					iconName=STRINGS[4];
					tooltip =  Localizer.translate(STRINGS[16]);
					txtFile.setForeground(Palette.warning);
					result = false;
				} else{
					iconName=STRINGS[13];
					tooltip =  Localizer.translate(STRINGS[19]);
					txtFile.setForeground(Color.BLACK);
					result = true;
				}

			} else{
				//error
				iconName=STRINGS[28];
				tooltip =  Localizer.translate(STRINGS[2]);
				// result stays null in this branch.
				txtFile.setForeground(Color.RED);
			}

			lblStatus.setIcon(IconLoader.loadIcon("", iconName, 16));
			lblStatus.setToolTipText(tooltip);

		}catch(Exception e){
			Log2.logger.error(Log2.describe(e));
		}


		return result;

	}
	private String currentPath;

	final void refresh(){
		try{

			// Every early return resets the guard, so a call rejected for re-entry also clears the
			// flag set by the running refresh.
			if((config == null) ||(!initialized)||disable_refresh){ disable_refresh=false; return;}
			disable_refresh=true;

			currentPath = txtFile.getText();
			Boolean result = validatePath(txtFile,lblStatus,currentPath,"",valueRequired);

			if(result == null || !result){
				chosenValue = "";   
			} else{
				// For example, text /data/report with suffix .csv gives chosenValue
				// /data/report.csv.
				chosenValue = currentPath+suffix;
			}
			txtFile.setToolTipText(txtFile.getText());
			DataEvent event = null;
			for (Listener eachListener : getPathListeners()) {
				// The event is created lazily, once per refresh, and the same instance goes to
				// every listener; with no listeners, none is made.
				if (event == null) {
					event = new DataEvent(this);
				}
				eachListener.pathChanged(event);
			}
			disable_refresh=false;
		}catch(Exception e){Log2.logger.error( STRINGS[15] + e.getMessage());}
		// Clears the guard again in case the catch ran, so a failed refresh does not block later
		// ones.
		disable_refresh=false;
	}

	private static void attachPopupMenu(Component component, final JPopupMenu popupMenu) {
		// Mouse events on the component go to a PopupMouseListener2 built with the given menu.
		component.addMouseListener(new PopupMouseListener2(popupMenu));
	}
}

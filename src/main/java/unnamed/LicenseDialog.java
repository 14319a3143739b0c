/*
 * Shows a modal dialog that reports the license state held by the Session taken from the
 * AppConfig2, and lets the user activate, deactivate, validate, release or load a license. The
 * constructor builds the Swing tree through buildUi and its builder methods. refreshView then
 * reads the session and rewrites the status, expiry and customer fields and the button roles. Each
 * button stores its current role as an ActionMode name in its action command. updateButtons writes
 * that command and the click handlers read it back, then call the session, a worker or a
 * sub-dialog. Closing goes through dismiss, and dispose ends the process when the session reports
 * no valid license.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The accepted license file types, built at the end of the static initializer. Their
	 * extensions feed the chooser filter, and onFilesDropped ignores any file whose type is not in
	 * this list.
	 */
	private static List<LicenseFileType> fileTypes;
	private Icon icoImport;

	AppConfig2 configManager;
	Session licenseManager;
	ActionListener escapeAction;
	private JButton saveButton;
	JButton loadButton;
	private JTextField textField_4;
	private JTextField textField_6;
	private JPanel grpLicence;
	private JPanel grpCustomer;
	private JTextField date;
	private JTextField textField_2;
	private JTextField textField_5;
	JLabel lblLoadProgress;
	private JPanel panel_4;
	private JLabel lblLicensee;
	private JPanel panel;
	private JButton cancelButton;
	private JTextField textField_1;
	private JTextField textField_3;
	JButton btnImport;
	private JTextField textField;
	private JButton btnChoose;

	/**
	 * Static, so the flag outlives a single dialog instance. onActivate sets it when its
	 * sub-dialog returns true, and confirmQuit reads it through isChanged.
	 */
	static boolean changed = false;

	public static boolean isChanged() {
		return changed;
	}

	/**Create the dialog.
	 * @wbp.parser.constructor
	 */
	public LicenseDialog(Window parent, AppConfig2 configManager) {
		// With application modality, setVisible(true) blocks the caller until the dialog is
		// hidden.
		super(parent,Dialog.ModalityType.APPLICATION_MODAL);
		icoImport = IconLoader.loadIcon(strings[48], strings[87], 24);
		// Escape goes to dismiss, the same path as the cancel button.
		escapeAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dismiss();
			}
		};

		this.configManager=configManager;
		// The session is fetched once, and every refresh method reads from this reference.
		licenseManager = configManager.getSession();
		BufferedImage img = IconLoader.loadImage(strings[95]);
		if (img!=null) this.setIconImage(img);
		setResizable(false);
		addComponentListener(new PositionListener(this));
		addWindowListener(new WindowCloseListener4(this));
		// Widgets are created here and stay unpopulated until refreshView runs; the constructor
		// itself does not call it.
		buildUi();
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// An uninitialized session dismisses the dialog straight away. If its activation state is
		// UNDEFINED, dismiss also hands over to ExitHelper.
		if (!licenseManager.isInitialized()) {
			dismiss();
		} else {
			pack();
			setLocationRelativeTo(parent);
		
		}
		
	
	}

	/**
	 * Falls back to MYSURVEYAPPLICATION when the inner license manager or its product is null.
	 */
	private ProductType getProductType() {
		final LicenseManager licenseManager = this.licenseManager.getLicenseManager();
		return licenseManager!=null && licenseManager.getProduct()!=null
				? licenseManager.getProduct() : ProductType.MYSURVEYAPPLICATION;
	}

	public void showRelativeTo(JFrame owner) {
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * With DISPOSE_ON_CLOSE, closing the window lands here. Without a valid license the JVM exits
	 * with status -1 and super.dispose is never reached.
	 */
	@Override
	public void dispose() {
		if (!licenseManager.isValid()) System.exit(-1);
		super.dispose();
	}

	/**
	 * Has two branches. With no license it clears the customer fields, disables the buttons and
	 * still runs refreshFields, which writes the final status text over the one set here. With a
	 * license it enables the buttons, shows title, host id and key, and refreshes the rest.
	 */
	final void refreshView() {
		panel.setVisible(true);
		grpCustomer.setVisible(true);
		textField.setText(licenseManager.getHostId());
		/*
		 * enable/disable buttons
		 * 
		 */
		final boolean hasLicence = licenseManager.hasLicense();
		if (!hasLicence) {
			lblLicensee.setText (strings[25]);
			setButtonsEnabled(false);
			textField_2.setText (Localizer.localize(strings[67]));
			textField_2.setForeground(Color.red);
			textField_5.setText(""); //$NON-NLS-1$
			textField_6.setText(""); //$NON-NLS-1$
			textField_4.setText(""); //$NON-NLS-1$
			setLoadState(false);
			refreshFields();
			// computeHeight reads group bounds from the previous layout pass, and pack afterwards
			// recalculates the size from the preferred sizes.
			setSize(getWidth(), computeHeight());
			pack();
			return;
		}
		setButtonsEnabled(true);

		setLoadState(true);
		lblLicensee.setText(licenseManager.getTitle());
		textField.setText(licenseManager.getHostId());

		textField_1.setText(licenseManager.getLicenseKey());
		textField_1.setToolTipText(licenseManager.getLicenseKey());

		refreshFields();
		setSize(getWidth(), computeHeight());
		pack();
	}

	/**
	 * @return the dialog height: the lowest visible group plus the bottom bar
	 */
	private int computeHeight() {
		// Adds a 50-pixel margin below the lowest visible group and then the bottom bar height.
		// For example, grpCustomer maxY 300 and a 40-pixel bar give 50 + 300 + 40 = 390. panel_4
		// here is the field assigned in buildBottomPanel.
		int h= 50;
		int bottom = h + (int) grpLicence.getBounds().getMaxY();
				if (grpCustomer.isVisible())  bottom = h + (int) grpCustomer.getBounds().getMaxY();
		return bottom + panel_4.getHeight();
	}

	/**
	 * Order matters here. The session status text is written first. Then either refreshStatus
	 * recolours it for a valid license, or the error message replaces it in red and all three
	 * action buttons are hidden. The warning suffix is appended to whichever text is left.
	 * refreshExpiry runs after refreshStatus, so its expiry text replaces any date text set there.
	 */
	private void refreshFields() {
		textField_2.setText(licenseManager.getStatusText());
		if (licenseManager.isValid()) {
			refreshStatus();
		} else {
			String message = licenseManager.getErrorMessage();
			textField_2.setText(message);
			Log2.logger.error(strings[3] + message);
			textField_2.setForeground(Color.red);
			updateButtons(ActionMode.NONE);
			setLoadState(false);
		}
		if (licenseManager.hasWarning())
			textField_2.setText (textField_2.getText() + ' ' + Localizer.localize(strings[9]));
		refreshExpiry();
		textField_3.setText(licenseManager.getSerialNumber());
		textField_5.setText(licenseManager.getField(LicenseField.USER_NAME));
		textField_6.setText(licenseManager.getField(LicenseField.USER_MAIL));
		textField_4.setText(licenseManager.getField(LicenseField.USER_COMPANY));
	}

	/**
	 * An expired license turns the date red and switches the cancel button to its invalid look.
	 */
	private void refreshExpiry() {
		date.setText(licenseManager.getExpiryText());
		if (licenseManager.isExpired()) {
			date.setForeground(Color.RED);
			setLoadState(false);
		}
		else {
			date.setForeground(Color.BLUE);
		}
	}

	/**
	 * Handles three cases in order: activated, trial, and otherwise not activated. For the
	 * CRYPTLEX provider the session's own status text is kept; other providers get a localized
	 * label. In the trial case the foreground is set green and then blue, and the later call wins.
	 */
	private void refreshStatus() {
		if (licenseManager.isActivated()) {
			if (licenseManager.getProvider()!=LicenseProvider.CRYPTLEX)
				textField_2.setText (Localizer.localize(strings[31]));
			textField_2.setForeground(new Color(0, 130, 0));
			setLoadState(true);
			updateButtons(ActionMode.DEACTIVATE_LICENSE);
			cancelButton.setEnabled(true);
			return;
		}

		if (licenseManager.isTrialActive()) {
			if (licenseManager.getProvider()!=LicenseProvider.CRYPTLEX)
				textField_2.setText (Localizer.localize(strings[89]));
			textField_2.setForeground(new Color(0, 130, 0));
			date.setText(Localizer.localize(strings[43]));
			textField_2.setForeground(Color.BLUE);
			date.setForeground(Color.BLUE);
			updateButtons(ActionMode.NONE);
			setLoadState(true);
			cancelButton.setEnabled(true);
			return;
		}

		if (licenseManager.getProvider()!=LicenseProvider.CRYPTLEX)
			textField_2.setText (Localizer.localize(strings[59]));
		date.setText(Localizer.localize(strings[91]) +licenseManager.formatExpiry((Date) null));
		textField_2.setForeground(Color.BLUE);
		date.setForeground(Color.BLUE);
		// Not activated yet, so the action buttons take their activation roles.
		updateButtons(ActionMode.ACTIVATE_LICENSE);
		setLoadState(false);
	}

	/**
	 * The command set on each button is later read back by onPrimaryClick and activateLicense to
	 * decide what a click does. ACTIVATE and DEACTIVATE make all three buttons visible but gate
	 * import and choose on session capabilities. Any other mode hides and disables all three and
	 * sets their command to NONE.
	 */
	private void updateButtons(ActionMode loadAction) {
		switch (loadAction) {
		case ACTIVATE_LICENSE:
			// For offline activation the raw table entry is used without localizing it.
			saveButton.setText(licenseManager.isActivationOffline() ? strings[62] : Localizer.localize(strings[111]));
			saveButton.setActionCommand(loadAction.name());
			saveButton.setVisible(true);
			saveButton.setEnabled(true);
			btnImport.setEnabled(licenseManager.canUseOnline());
			btnImport.setVisible(true);
			btnImport.setActionCommand(loadAction.name());
			btnImport.setText(Localizer.localize(strings[30]));
			btnChoose.setText(Localizer.localize(strings[58]));
			btnChoose.setEnabled(licenseManager.canUseOnline());
			btnChoose.setVisible(true);
			return;
		case DEACTIVATE_LICENSE:
			saveButton.setActionCommand(loadAction.name());
			saveButton.setText(Localizer.localize(strings[86]));
			// This second setText replaces the label set on the line above.
			saveButton.setText(licenseManager.isActivationOffline()? strings[2]: Localizer.localize(strings[56]));
			saveButton.setEnabled(true);
			saveButton.setVisible(true);
			btnImport.setActionCommand(loadAction.name());
			btnImport.setText(Localizer.localize(strings[85]));
			btnImport.setEnabled(licenseManager.canValidate());
			btnImport.setVisible(true);
			btnChoose.setActionCommand(loadAction.name());
			btnChoose.setText(Localizer.localize(strings[105]));
			btnChoose.setEnabled(licenseManager.canRelease());
			btnChoose.setVisible(true);
			return;
		default:
			saveButton.setActionCommand(ActionMode.NONE.name());
			saveButton.setVisible(false);
			saveButton.setEnabled(false);
			btnImport.setActionCommand(ActionMode.NONE.name());
			btnImport.setVisible(false);
			btnImport.setEnabled(false);
			btnChoose.setActionCommand(ActionMode.NONE.name());
			btnChoose.setVisible(false);
			btnChoose.setEnabled(false);
		}
	}



	/**
	 * Bound to the bottom load button. A session that needs an edition choice gets the choice
	 * dialog; otherwise the key entry dialog opens. The view is refreshed and the flag set only
	 * when the chosen path returns true.
	 */
	private void onActivate(ActionEvent evt) {
		boolean ok = false;
		if (licenseManager.needsEditionChoice()) {
			ok = importLicense();
		}
		else {
			ok = activateOnline();
		}

		if (ok) {
			changed = true;
			refreshView();
		}


	}

	/**
	 * Returns false unless the dialog result is OK_OPTION; on OK the chosen mode is stored on the
	 * session.
	 */
	private boolean importLicense() {
		ActivationState state = licenseManager.getActivationState();
		EdfChoiceDialog dialog = new EdfChoiceDialog(this, state);
		dialog.setVisible(true);
		if (dialog.getResult()!=JOptionPane.OK_OPTION) return false;
		licenseManager.setMode (dialog.getMode());
		return true;
	}


	/**
	 * Returns true whenever the dialog was confirmed, even when the key is null or activation
	 * fails after the error box. So onActivate still sets changed and refreshes in those cases.
	 */
	private boolean activateOnline() {
		KeyEntryDialog dialog = new KeyEntryDialog(this);
		dialog.setVisible(true);
		if (dialog.getResult()!=JOptionPane.OK_OPTION) return false;
		String licenceKey = dialog.getEnteredKey();
		if (licenceKey!=null && !licenseManager.activate(licenceKey)) {
			String message = licenseManager.getErrorMessage();
			JOptionPane.showMessageDialog(this, strings[79] + message, strings[60], JOptionPane.ERROR_MESSAGE);
		}
		return true; 
	}

	/**
	 * The cancel button is switched to its invalid look before dispatch, whatever the mode. A NONE
	 * command does nothing further.
	 */
	private void onPrimaryClick(ActionEvent evt) {
		setLoadState(false);
		ActionMode action = ActionMode.fromCommand(saveButton.getActionCommand());
		switch (action) {
		case DEACTIVATE_LICENSE:
			startDeactivation(evt);
			break;
		case ACTIVATE_LICENSE:
			startActivation(evt);
			break;
		default:
			break;
		}
	}

	/**
	 * The buttons and the load button stay disabled after the worker starts; refreshView
	 * re-enables them only when a license is present.
	 */
	private void startActivation(ActionEvent evt) {
		setButtonsEnabled(false);
		loadButton.setEnabled(false);
		new ActivationWorker(this).execute();
		lblLoadProgress.setText(Localizer.localize(strings[77]));
		setButtonsEnabled(false);
		loadButton.setEnabled(false);
	}

	/**
	 * Passing true does not enable everything: import also needs canUseOnline and choose needs
	 * canRelease.
	 */
	private void setButtonsEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
		btnImport.setEnabled(enabled && licenseManager.canUseOnline());
		btnChoose.setEnabled(enabled && licenseManager.canRelease());
	}

	private void startDeactivation(ActionEvent evt) {
		new DeactivationWorker(this).execute();
		lblLoadProgress.setText (Localizer.localize(strings[39]));
		setButtonsEnabled(false);
		loadButton.setEnabled(false);
	}

	/**
	 * Chooses only the cancel button's label and icon between two variants; it changes no enabled
	 * state.
	 */
	private void setLoadState(boolean licenseValid) {
		String name = strings[48];
		if (licenseValid) {
			cancelButton.setText(Localizer.localize(strings[11]));
			cancelButton.setIcon(IconLoader.loadIcon(name, strings[106], 24));
		}
		else {
			cancelButton.setText (Localizer.localize(strings[53]));
			cancelButton.setIcon(IconLoader.loadIcon(name, strings[107], 24));
		}
	}

	/**
	 * Hides the dialog rather than disposing it, so the exit check in dispose is not triggered
	 * from here. ExitHelper is involved only when the activation state is UNDEFINED.
	 */
	final void dismiss() {
		if (AppRegistry.getCurrent()!=null) AppRegistry.getCurrent().close();
		if (licenseManager.getActivationState()==ActivationState.UNDEFINED)
			ExitHelper.handleExit(this);
		setVisible(false);
	}

	/**
	 * Returns unless something changed. The constant-true branch shows the information box and
	 * leaves result at NO_OPTION, so stopping the DockController2 follows.
	 */
	private void confirmQuit() {
		if (!isChanged()) return;
		int result = JOptionPane.NO_OPTION;
		if (true) {
			JOptionPane.showMessageDialog(this,Localizer.localize(strings[37]),
					Localizer.localize(strings[66]), JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			result = JOptionPane.showOptionDialog(this,Localizer.localize(strings[117]),
				Localizer.localize(strings[40]),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
			null, null, null);
		}
		if (result == JOptionPane.NO_OPTION) {
			DockController2 mgr = null;
			AppContext app = AppContext.getInstance();
			// mgr stays null, and nothing is stopped, when there is no AppContext or the current
			// core is not a DockController2.
			if (app!=null && ApplicationCore.current() instanceof DockController2 views) mgr = views;
			if (mgr!=null) mgr.stop();
		}
	}

	/**
	 * The builders add groups to the content pane in this order with MigLayout constraints from
	 * the string table. The local panel_4 shadows the field; the field is set later by
	 * buildBottomPanel.
	 */
	private void buildUi() {

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Localizer.localize(strings[103]));

		getContentPane().setLayout(new MigLayout("", strings[12], strings[16])); //$NON-NLS-1$

		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		panel_4.setLayout(new MigLayout (strings[90], strings[113], strings[98]));

		JLabel lblnewImg = new JLabel(""); //$NON-NLS-1$
		BufferedImage img = IconLoader.loadImage(strings[50]);
		if (img!=null) {
			lblnewImg.setIcon(new ImageIcon(img));
		}
		panel_4.add(lblnewImg,strings[115]);


		getContentPane().add(panel_4, strings[7]);

		JCheckBox chkDebug = new JCheckBox(Localizer.localize(strings[5]));

		getContentPane().add(chkDebug, strings[4]);
		// The debug checkbox is added but kept hidden.
		chkDebug.setVisible(false);

		buildLicensePanel();

		buildUserPanel();

		buildBottomPanel();

	}

	/**
	 * grpLicence is assigned before buildDetailsPanel runs because that method adds its panel into
	 * it. The host id field is both disabled and read-only.
	 */
	private void buildLicensePanel() {
		grpLicence = new JPanel();
		grpLicence.setBorder(new TitledBorder(UIManager.getBorder(strings[38]), Localizer.localize(strings[61]), TitledBorder.LEADING, TitledBorder.TOP, null));
		grpLicence.setLayout(new MigLayout("", strings[114], strings[65])); //$NON-NLS-1$

		JLabel lblNewLabel_1 = new JLabel(Localizer.localize(strings[19]));
		grpLicence.add(lblNewLabel_1, strings[92]);

		lblLicensee = new JLabel();
		lblLicensee.setFont(new Font(strings[69], Font.BOLD, 14));
		grpLicence.add(lblLicensee, strings[54]);

		JLabel lblNewLabel_2 = new JLabel(Localizer.localize(strings[57]));
		grpLicence.add(lblNewLabel_2, strings[75]);

		textField = new JTextField();
		textField.setEnabled(false);
		textField.setEditable(false);
		textField.setColumns(10);
		grpLicence.add(textField, strings[72]);
		buildDetailsPanel();
		getContentPane().add(grpLicence, strings[6]);
	}

	/**
	 * panel must exist before buildButtons, which adds the three action buttons into it.
	 * lblLoadProgress starts as a single space so its row keeps its height before any progress
	 * text appears.
	 */
	private void buildDetailsPanel() {
		panel = new JPanel();
		panel.setLayout(new MigLayout(strings[90], strings[10], strings[47]));
		JLabel label_1 = new JLabel();
		label_1.setText(Localizer.localize(strings[26]));
		panel.add(label_1, strings[73]);
		textField_2 = new JTextField();
		textField_2.setEditable(false);
		panel.add(textField_2, strings[108]);
		JLabel label = new JLabel();
		label.setText(Localizer.localize(strings[101]));
		panel.add(label, strings[112]);
		date = new JTextField();
		date.setEditable(false);
		panel.add(date, strings[33]);
		JLabel label_2 = new JLabel();
		label_2.setText(Localizer.localize(strings[8]));
		panel.add(label_2, strings[76]);
		textField_3 = new JTextField();
		textField_3.setFont(new Font(strings[84], Font.PLAIN, 11));
		textField_3.setEditable(false);
		panel.add(textField_3, strings[51]);
		JLabel label_3 = new JLabel();
		label_3.setText(Localizer.localize(strings[28]));
		panel.add(label_3, strings[1]);
		textField_1 = new JTextField();
		textField_1.setFont(new Font(strings[84], Font.ITALIC, 10));
		textField_1.setEditable(false);
		panel.add(textField_1, strings[96]);
		buildButtons();
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout(strings[90], strings[15], strings[93]));
		lblLoadProgress = new JLabel();
		lblLoadProgress.setForeground(Color.red);
		lblLoadProgress.setText(" ");
		progressPanel.add(lblLoadProgress, strings[34]);
		panel.add(progressPanel, strings[83]);
		grpLicence.add(panel, strings[17]);
	}

	/**
	 * All three buttons start in the ACTIVATE role until updateButtons changes them. btnChoose
	 * also accepts dropped files through ButtonBinder, which forwards them to onFilesDropped.
	 */
	private void buildButtons() {
		saveButton = new JButton(Localizer.localize(strings[102]));
		saveButton.setFont(new Font(strings[84], Font.BOLD, 11));
		panel.add(saveButton, strings[110]);
		saveButton.addActionListener(evt->onPrimaryClick(evt));
		saveButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());

		btnImport = new JButton(Localizer.localize(strings[116]));
		btnImport.addActionListener(evt->activateLicense());
		btnImport.setFont(new Font(strings[84], Font.BOLD, 11));
		btnImport.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
		panel.add(btnImport, strings[32]);

		btnChoose = new JButton(Localizer.localize(strings[24]));
		btnChoose.addActionListener(evt->chooseLicenseFile());
		btnChoose.setFont(new Font(strings[84], Font.BOLD, 11));
		btnChoose.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());

		new ButtonBinder(btnChoose, this::onFilesDropped);
		panel.add(btnChoose, strings[71]);
	}


	/**
	 * Bound to btnImport. In any role other than ACTIVATE, the local license file is deleted
	 * before the sub-dialog opens. The CRYPTLEX provider gets LinkDialog and other providers get
	 * ReportDialog, both given the app id and the hardware id from the host name. The view
	 * refreshes when setVisible returns.
	 */
	private void activateLicense() {
		File licenseFile;
		final boolean isActivating = btnImport.getActionCommand().equals
				(ActionMode.ACTIVATE_LICENSE.name());
		final String userMail = configManager.getAppId();
		final String hostId = HardwareID.getHardwareIDFromHostName();

		if (!isActivating) {
			licenseFile = licenseManager.getLicenseFile(false);
			FileUtils.deleteQuietly(licenseFile);
		}
		ReportDialog retour = null;
		if (licenseManager.getProvider() == LicenseProvider.CRYPTLEX) 
			retour = new LinkDialog (this, isActivating, userMail, hostId, this.licenseManager);
		else retour = new ReportDialog(this, isActivating, userMail, hostId, this.licenseManager); 

		retour.setVisible(true);
		refreshView();
	}

	/**
	 * Single-file, files-only chooser limited to the extensions of fileTypes. The loop reopens it
	 * while an approved dialog yields no file, and cancelling sets retry and leaves without
	 * loading.
	 */
	private void chooseLicenseFile() {
		FileChooser chooser = new FileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(Localizer.localize(strings[27]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		boolean retry = false;
		File file = null;
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		FileFilter filter = new FileNameExtensionFilter(
				Localizer.localize(strings[55]), LicenseFileType.extensionsOf(fileTypes));
		chooser.addChoosableFileFilter(filter);
		while (!retry && file==null)
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = chooser.getSelectedFile();
			}
			else retry =true;
		if (retry) return;
		File f = chooser.getSelectedFile();
		licenseManager.loadFile(f);
		refreshView();
		// An error box follows whenever the loaded file does not leave the session activated.
		if (!licenseManager.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Localizer.localize(strings[21])+licenseManager.getLicensePath()+strings[109],
					Localizer.localize(strings[80]), JOptionPane.ERROR_MESSAGE);
		}
		return;
	}

	/**
	 * Assigns the panel_4 field that computeHeight measures. The load button drives onActivate and
	 * the cancel button goes to dismiss.
	 */
	private void buildBottomPanel() {
		panel_4 = new JPanel();
		panel_4.setLayout(new MigLayout(strings[49], strings[20], strings[88]));

		loadButton = new JButton();
		loadButton.setIcon(IconLoader.loadIcon(strings[81], strings[13], 24));
		loadButton.setText(Localizer.localize(strings[94]));
		loadButton.addActionListener(evt->onActivate(evt));
		panel_4.add(loadButton, strings[45]);

		cancelButton = new JButton(Localizer.localize(strings[42]));
		cancelButton.addActionListener(evt->dismiss());
		cancelButton.setIcon(IconLoader.loadIcon(strings[48], strings[63], 24));
		panel_4.add(cancelButton, strings[70]);

		getContentPane().add(panel_4, strings[23]);
	}

	/**
	 * Three read-only fields that refreshFields fills: textField_5 with the user name, textField_6
	 * with the mail and textField_4 with the company.
	 */
	private void buildUserPanel() {
		grpCustomer = new JPanel();
		grpCustomer.setBorder(new TitledBorder(UIManager.getBorder(strings[68]), Localizer.localize(strings[41]), TitledBorder.LEADING, TitledBorder.TOP, null));
		grpCustomer.setLayout(new MigLayout("", strings[46], strings[52])); //$NON-NLS-1$

		JLabel label = new JLabel();
		label.setText(Localizer.localize(strings[22]));
		textField_5 = new JTextField();
		textField_5.setEditable(false);
		grpCustomer.add(label, strings[100]);
		grpCustomer.add(textField_5, strings[18]);

		JLabel label_1 = new JLabel();
		label_1.setText(Localizer.localize(strings[35]));
		textField_6 = new JTextField();
		textField_6.setEditable(false);
		grpCustomer.add(label_1, strings[14]);
		grpCustomer.add(textField_6, strings[44]);

		JLabel label_2 = new JLabel();
		label_2.setText(Localizer.localize(strings[0]));
		textField_4 = new JTextField();
		textField_4.setEditable(false);
		grpCustomer.add(label_2, strings[99]);
		grpCustomer.add(textField_4, strings[36]);

		getContentPane().add(grpCustomer, strings[78]);
	}

	/**
	 * Only the first dropped file is used, and an empty array or a file of an unlisted type is
	 * ignored silently. Loading then follows the same refresh and error path as chooseLicenseFile.
	 */
	private void onFilesDropped(File[] files) {
		if (CollectionUtils.isEmpty(files)) return;
		File file = files[0];
		if (!fileTypes.contains(LicenseFileType.fromFile(file)))
			return;
		licenseManager.loadFile(file);
		refreshView();
		if (!licenseManager.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Localizer.localize(strings[74])+licenseManager.getLicensePath()+strings[97],
					Localizer.localize(strings[104]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A 118-entry text table, indexed throughout the class for labels, layout constraints, icon
	 * names and messages.
	 */
	private static final String[] strings;
	static {
		// Runs in two passes, each with its own starting segment length and key. Each character is
		// XORed with key ^ mask, where mask cycles through seven values by position; index 8 gives
		// 8 % 7 = 1 and so mask 115. After each segment the next character gives the following
		// segment's length.
		String[] strs = new String[118];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 20;
		int pos = -1;
		int key = 67;
		boolean secondPart = false;
		// segments are length-prefixed; each character is masked with the part key and a 7-step cycle
		while (true) {
			// The increment steps past the length character, so the substring starts at the
			// segment text.
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 19;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strs[count++] = new String(chars).intern();
			// pos now points at the next length character; once it reaches the end of the data,
			// the current pass is over.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// The loop ends after the second pass; the first pass resets data, key and lengths for
			// the second.
			if (secondPart) break;
			data = "";
			dataLength = data.length();
			segmentLength = 37;
			pos = -1;
			key = 6;
			secondPart = true;
		}
		strings=strs;
		// fileTypes depends on entries of the finished table, so it is built only after strings is
		// assigned.
		fileTypes = List.of(new LicenseFileType(strs[29]), new LicenseFileType(strs[64]), new LicenseFileType(strs[82]));
	}

}

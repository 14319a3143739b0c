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
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class ProductLicenseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String[] strings;

	static {
		String[] decoded = new String[118];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 36;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the second block of encoded strings uses another key
			data = "";
			dataLength = data.length();
			chunkLength = '%';
			position = -1;
			key = 123;
			secondPart = true;
		}

		strings = decoded;
	}

	private static List<NamedFileFilter> extensionFilters = List.of(new NamedFileFilter(strings[43]),
			new NamedFileFilter(strings[77]), new NamedFileFilter(strings[3]));

	static boolean licenseUpdated = false;

	public static boolean isLicenseUpdated() {
		return ProductLicenseDialog.licenseUpdated;
	}

	private Icon icon = IconLoader.getIcon(strings[16], strings[84], 24);

	AppContext context;
	ConfigLoader manager;
	private JButton actionButton;

	ActionListener escapeAction = event -> {
		close();
	};

	private JPanel infoPanel;
	private JPanel userInfoPanel;
	private JTextField expiryField;
	private JTextField statusField;
	private JTextField nameField;
	JLabel messageLabel;
	private JButton loadFileButton;

	private JPanel messagePanel;
	private JLabel productLabel;
	private JPanel licensePanel;
	private JButton cancelButton;
	private JTextField keyField;
	private JTextField mailField;
	private JTextField companyField;
	JButton activateButton;
	private JTextField installDateField;
	private JTextField hardwareIdField;
	JButton checkButton;

	public ProductLicenseDialog(Window parent, AppContext context) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.context = context;
		this.manager = this.context.getConfigLoader();

		BufferedImage iconImage = IconLoader.getImage(strings[42]);
		if (iconImage != null) {
			setIconImage(iconImage);
		}

		setResizable(false);
		addComponentListener(new ResizeListener2(this));
		addWindowListener(new WindowCloseListener2(this));
		initLayout();

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (!this.manager.shouldShowDialog()) {
			this.close();
		} else {
			pack();
			setLocationRelativeTo(parent);
		}

	}

	private ProductType getProductType() {
		LicenseManager licenseManager = this.manager.getLicenseManager();
		return licenseManager != null && licenseManager.getProduct() != null ? licenseManager.getProduct() : ProductType.MYSURVEYAPPLICATION;
	}

	public void showCentered(JFrame parent) {
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	@Override
	public void dispose() {
		if (!this.manager.isLicenseValid()) {
			System.exit(-1);
		}
		super.dispose();
	}

	final void refresh() {
		this.licensePanel.setVisible(true);
		this.userInfoPanel.setVisible(true);
		installDateField.setText(manager.getInstallDate());
		if (!manager.hasLicense()) {
			this.productLabel.setText(strings[18]);
			this.setButtonsEnabled(false);
			this.statusField.setText(Messages.get(strings[75]));
			this.statusField.setForeground(Color.red);
			this.nameField.setText("");
			this.mailField.setText("");
			this.companyField.setText("");
			this.updateCancelButton(false);
		} else {
			this.setButtonsEnabled(true);
			this.updateCancelButton(true);
			this.productLabel.setText(manager.getProductName());
			installDateField.setText(manager.getInstallDate());
			keyField.setText(manager.getLicenseKey());
			keyField.setToolTipText(manager.getLicenseKey());
		}
		this.updateInfo();
		this.setSize(this.getWidth(), this.calculateHeight());
		this.pack();
	}

	private int calculateHeight() {
		int height = 0;
		height += (int) this.infoPanel.getBounds().getMaxY();
		if (this.userInfoPanel.isVisible()) {
			height = (int) this.userInfoPanel.getBounds().getMaxY();
		}
		height = height + this.messagePanel.getHeight();
		return 50 + height;
	}

	private void updateInfo() {
		this.statusField.setText(this.manager.getStatusText());
		
		if (this.manager.isLicenseValid()) {
			this.updateActivationState();
		} else {
			String errorMessage = this.manager.getErrorMessage();
			statusField.setText(errorMessage);
			Log.logger.error(strings[21] + errorMessage);
			statusField.setForeground(Color.red);
			setActivationMode(ActivationAction.NONE);
			updateCancelButton(false);
		}
		
		if (this.manager.hasStatusNote()) {
			this.statusField.setText(this.statusField.getText() + " " + Messages.get(strings[32]));
		}

		this.updateExpiry();

		this.hardwareIdField.setText(this.manager.getHardwareId());
		this.nameField.setText(this.manager.getUserField(UserField.USER_NAME));
		this.mailField.setText(this.manager.getUserField(UserField.USER_MAIL));
		this.companyField.setText(this.manager.getUserField(UserField.USER_COMPANY));
	}

	private void updateExpiry() {
		this.expiryField.setText(this.manager.getExpiryText());
		if (this.manager.isExpired()) {
			this.expiryField.setForeground(Color.RED);
			updateCancelButton(false);
		} else {
			this.expiryField.setForeground(Color.BLUE);
		}
	}

	private void updateActivationState() {

		if (this.manager.isActivated()) {
			if (this.manager.getProviderType() != LicenseProvider.CRYPTLEX) {
				statusField.setText(Messages.get(strings[78]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			this.updateCancelButton(true);
			
			setActivationMode(ActivationAction.DEACTIVATE_LICENSE);
			cancelButton.setEnabled(true);
		} else if (this.manager.isActivationNotRequired()) {
			if (this.manager.getProviderType() != LicenseProvider.CRYPTLEX) {
				statusField.setText(Messages.get(strings[46]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			expiryField.setText(Messages.get(strings[57]));
			statusField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			setActivationMode(ActivationAction.NONE);
			updateCancelButton(true);
			cancelButton.setEnabled(true);
		} else {
			if (this.manager.getProviderType() != LicenseProvider.CRYPTLEX) {
				statusField.setText(Messages.get(strings[13]));
			}
			expiryField.setText(Messages.get(strings[53]) + this.manager.formatDate((Date) null));
			statusField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			setActivationMode(ActivationAction.ACTIVATE_LICENSE);
			updateCancelButton(false);
		}
	}

	private void setActivationMode(ActivationAction state) {
		switch (state) {
		case DEACTIVATE_LICENSE:
			actionButton.setActionCommand(state.name());
			this.actionButton.setText(Messages.get(strings[36]));
			actionButton.setText(manager.useRawLabels() ? strings[34]
					: Messages.get(strings[62]));
			actionButton.setEnabled(true);
			actionButton.setVisible(true);

			activateButton.setActionCommand(state.name());
			this.activateButton.setText(Messages.get(strings[60]));
			activateButton.setEnabled(manager.isDeactivationAvailable());
			activateButton.setVisible(true);

			loadFileButton.setActionCommand(state.name());
			loadFileButton.setText(Messages.get(strings[79]));
			loadFileButton.setEnabled(manager.isFileOptionAvailable());
			loadFileButton.setVisible(true);
			break;
		case ACTIVATE_LICENSE:
			this.actionButton.setText(manager.useRawLabels() ? strings[66]
					: Messages.get(strings[35]));
			actionButton.setActionCommand(state.name());
			actionButton.setVisible(true);
			actionButton.setEnabled(true);
			activateButton.setEnabled(manager.isOnlineOptionAvailable());
			activateButton.setVisible(true);
			activateButton.setActionCommand(state.name());
			this.activateButton.setText(Messages.get(strings[116]));


			loadFileButton.setText(Messages.get(strings[76]));
			loadFileButton.setEnabled(manager.isOnlineOptionAvailable());
			loadFileButton.setVisible(true);
			break;
		default:
			actionButton.setActionCommand(ActivationAction.NONE.name());
			actionButton.setVisible(false);
			actionButton.setEnabled(false);
			activateButton.setActionCommand(ActivationAction.NONE.name());
			activateButton.setVisible(false);
			activateButton.setEnabled(false);
			loadFileButton.setActionCommand(ActivationAction.NONE.name());
			loadFileButton.setVisible(false);
			loadFileButton.setEnabled(false);
		}
	}

	private void onCheck(ActionEvent evt) {
		boolean reload;
		if (manager.requiresModeSelection()) {
			reload = showActivationDialog();
		} else {
			reload = showOfflineDialog();
		}

		if (reload) {
			licenseUpdated = true;
			refresh();
		}
	}

	private boolean showActivationDialog() {
		ActivationState edition = this.manager.getEdition();
		ValidationDialog dialog = new ValidationDialog(this, edition);
		dialog.setVisible(true);
		if (dialog.getResult() != 0) {
			return false;
		}
		this.manager.setEdition(dialog.getMode());
		return true;
	}

	private boolean showOfflineDialog() {
		ServerKeyDialog dialog = new ServerKeyDialog(this);
		dialog.setVisible(true);
		if (dialog.getResult() != 0) {
			return false;
		}
		String key = dialog.getValue();
		if (key != null && !this.manager.applyServerKey(key)) {
			String errorMessage = this.manager.getErrorMessage();
			JOptionPane.showMessageDialog(this, strings[101] + errorMessage,
					strings[82], JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}

	private void onActionClick(ActionEvent event) {
		this.updateCancelButton(false);
		ActivationAction state = ActivationAction.fromName(actionButton.getActionCommand());

		switch (state) {
		case ACTIVATE_LICENSE:
			this.startActivation(event);
			break;
		case DEACTIVATE_LICENSE:
			this.startDeactivation(event);
			break;
		default:
		}
	}

	private void startActivation(ActionEvent event) {
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
		new ActivationTask(this).execute();
		messageLabel.setText(Messages.get(strings[115]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	private void setButtonsEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
		activateButton.setEnabled(enabled && manager.isOnlineOptionAvailable());
		loadFileButton.setEnabled(enabled && manager.isFileOptionAvailable());
	}

	private void startDeactivation(ActionEvent event) {
		new DeactivationTask(this).execute();
		messageLabel.setText(Messages.get(strings[109]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	private void updateCancelButton(boolean changes) {
		String iconFile = strings[8];
		if (changes) {
			cancelButton.setText(Messages.get(strings[49]));
			cancelButton.setIcon(IconLoader.getIcon(iconFile, strings[95], 24));
		} else {
			cancelButton.setText(Messages.get(strings[73]));
			cancelButton.setIcon(IconLoader.getIcon(iconFile, strings[2], 24));
		}
	}

	final void close() {
		Workspace workspace = Workspace.getInstance();
		if (workspace != null) {
			Workspace.getInstance().update();
		}
		ActivationState edition = this.manager.getEdition();
		if (edition == ActivationState.UNDEFINED) {
			ExitHelper.handleExit(this);
		}
		this.setVisible(false);
	}

	private void confirmExit() {
		if (!ProductLicenseDialog.isLicenseUpdated()) {
			return;
		}
		int reloadNeeded = 1;
		if (reloadNeeded != 0) {
			JOptionPane.showMessageDialog(this, Messages.get(strings[71]), Messages.get(strings[40]),
					JOptionPane.INFORMATION_MESSAGE);
		} else if (JOptionPane.showOptionDialog(this, Messages.get(strings[87]),
				Messages.get(strings[85]),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				null, null) != JOptionPane.NO_OPTION) {
			return;
		}
		AppContext2 appContext2 = AppContext2.getInstance();
		AppContext5 appContext5 = appContext2 == null ? null
				: appContext2.getContext();
		if (appContext5 != null) {
			appContext5.reload();
		}
	}

	private void initLayout() {
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages.get(strings[22]));
		this.getContentPane().setLayout(new MigLayout("", strings[64], strings[80]));

		JPanel headerPnl = new JPanel();
		headerPnl.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		headerPnl.setLayout(new MigLayout(strings[99], strings[24], strings[91]));

		JLabel label = new JLabel("");
		BufferedImage headerImg = IconLoader.getImage(strings[54]);
		if (headerImg != null) {
			label.setIcon(new ImageIcon(headerImg));
		}
		headerPnl.add(label, strings[90]);
		this.getContentPane().add(headerPnl, strings[58]);

		JCheckBox toggleVisibilityCheck = new JCheckBox(Messages.get(strings[59]));
		this.getContentPane().add(toggleVisibilityCheck, strings[92]);
		toggleVisibilityCheck.setVisible(false);

		initInfoPanel();
		this.initUserPanel();
		this.initActionPanel();
	}

	private void initInfoPanel() {
		this.infoPanel = new JPanel();
		this.infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[44]),
				Messages.get(strings[55]), TitledBorder.LEADING, TitledBorder.TOP, null));
		this.infoPanel.setLayout(new MigLayout("", // Layout Constraints
				strings[108], // Column constraints
				strings[103])); // Row constraints

		JLabel lblestProdukt = new JLabel(Messages.get(strings[23]));
		this.infoPanel.add(lblestProdukt, strings[68]);

		this.productLabel = new JLabel();
		this.productLabel.setFont(new Font(strings[38], Font.BOLD, 14));
		this.infoPanel.add(this.productLabel, strings[100]);

		JLabel lblInstallationDate = new JLabel(Messages.get(strings[113]));
		this.infoPanel.add(lblInstallationDate, strings[69]);

		installDateField = new JTextField();
		installDateField.setEnabled(false);
		installDateField.setEditable(false);
		installDateField.setColumns(10);
		this.infoPanel.add(installDateField, strings[97]);

		this.initLicensePanel();

		this.getContentPane().add(this.infoPanel, strings[7]);
	}

	private void initLicensePanel() {
		this.licensePanel = new JPanel();
		this.licensePanel.setLayout(new MigLayout(strings[12],
				strings[112],
				strings[106]));

		JLabel lblStatus = new JLabel();
		lblStatus.setText(Messages.get(strings[72]));
		this.licensePanel.add(lblStatus, strings[89]);

		statusField = new JTextField();
		statusField.setEditable(false);
		this.licensePanel.add(statusField, strings[107]);

		JLabel lblLaufzeit = new JLabel();
		lblLaufzeit.setText(Messages.get(strings[14]));
		this.licensePanel.add(lblLaufzeit, strings[102]);

		expiryField = new JTextField();
		expiryField.setEditable(false);
		this.licensePanel.add(expiryField, strings[48]);

		JLabel hardwareIdLabel = new JLabel();
		hardwareIdLabel.setText(Messages.get(strings[88]));
		this.licensePanel.add(hardwareIdLabel, strings[74]);

		hardwareIdField = new JTextField();
		hardwareIdField.setFont(new Font(strings[38], Font.PLAIN, 11));
		hardwareIdField.setEditable(false);
		this.licensePanel.add(hardwareIdField, strings[25]);

		JLabel keyLabel = new JLabel();
		keyLabel.setText(Messages.get(strings[83]));
		this.licensePanel.add(keyLabel, strings[5]);

		keyField = new JTextField();
		keyField.setFont(new Font(strings[38], Font.ITALIC, 10));
		keyField.setEditable(false);
		this.licensePanel.add(keyField, strings[17]);

		this.initButtons();

		JPanel messageDisplayPnl = new JPanel();
		messageDisplayPnl.setLayout(new MigLayout(strings[12], strings[10],	// Layout and column constraints
				strings[28])); // Row constraints

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		messageLabel.setText(" ");
		messageDisplayPnl.add(messageLabel, strings[63]);

		this.licensePanel.add(messageDisplayPnl, strings[98]);
		this.infoPanel.add(this.licensePanel, strings[86]);

	}

	private void initButtons() {
		actionButton = new JButton(Messages.get(strings[20]));
		actionButton.setFont(new Font(strings[47], Font.BOLD, 11));
		this.licensePanel.add(actionButton, strings[1]);
		actionButton.addActionListener(event -> onActionClick(event));
		actionButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		

		activateButton = new JButton(Messages.get(strings[15]));
		activateButton.addActionListener(event -> activateLicense());
		activateButton.setFont(new Font(strings[38], Font.BOLD, 11));
		activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		this.licensePanel.add(activateButton, strings[111]);
		
		
		loadFileButton = new JButton(Messages.get(strings[96]));
		loadFileButton.addActionListener(event -> this.chooseLicenseFile());
		loadFileButton.setFont(new Font(strings[38], Font.BOLD, 11));
		loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		new ButtonBinder(loadFileButton, this::onFilesDropped);
		this.licensePanel.add(loadFileButton, strings[6]);
		
		
	}

	private void activateLicense() {
		String startMessage = "";
		boolean isActivation = activateButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
		String privateKey = context.getActivationKey();
		String hwid = HardwareID.getHardwareIDFromHostName();
		if (!isActivation) {
			File targetFile = manager.getLicenseFile(false);
			FileUtils.deleteQuietly(targetFile);
		}
		JDialog dialog = null;
		if (this.manager.getProviderType() == LicenseProvider.CRYPTLEX) {
			dialog = new CryptlexActivationDialog(this, isActivation, privateKey,
					hwid, manager);
		} else {
			dialog = new ShareDialog(this, isActivation, privateKey, hwid,
					manager);
		}
		dialog.setVisible(true);
		refresh();
	}

	private void chooseLicenseFile() {
		ExportFileChooser dlg = new ExportFileChooser();
		dlg.setMultiSelectionEnabled(false);
		dlg.setDialogTitle(Messages.get(strings[61]));
		dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dlg.setAcceptAllFileFilterUsed(false);
		dlg.setDialogType(JFileChooser.OPEN_DIALOG);
		dlg.addChoosableFileFilter(new FileNameExtensionFilter(Messages.get(strings[39]),
				NamedFileFilter.getExtensions(extensionFilters)));

		File selectedFile = null;
		boolean cancelled = false;
		while (!cancelled && selectedFile == null) {
			if (dlg.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				cancelled = true;
			} else {
				selectedFile = dlg.getSelectedFile();
			}
		}

		if (!cancelled) {
			selectedFile = dlg.getSelectedFile();
			this.manager.loadLicenseFile(selectedFile);
			this.refresh();
			if (!this.manager.isActivated()) {
				JOptionPane.showMessageDialog(this, Messages.get(strings[114])
						+ this.manager.getLoadErrorMessage() + strings[41],
						Messages.get(strings[51]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void initActionPanel() {
		this.messagePanel = new JPanel();
		this.messagePanel.setLayout(new MigLayout(strings[12],	// Layout constraints
				strings[50], // Column constraint
				strings[19])); // Row constraints

		checkButton = new JButton();
		checkButton.setIcon(IconLoader.getIcon(strings[16], strings[117],
				24));
		checkButton.setText(Messages.get(strings[94]));
		checkButton.addActionListener(event -> this.onCheck(event));
		this.messagePanel.add(checkButton, strings[26]);

		cancelButton = new JButton(Messages.get(strings[52]));
		cancelButton.addActionListener(event -> close());
		cancelButton.setIcon(IconLoader.getIcon(strings[16], strings[45],
				24));
		this.messagePanel.add(cancelButton, strings[9]);

		this.getContentPane().add(this.messagePanel, strings[11]);
	}

	private void initUserPanel() {
		this.userInfoPanel = new JPanel();
		this.userInfoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[30]),
				Messages.get(strings[110]), TitledBorder.LEADING, TitledBorder.TOP, null));

		this.userInfoPanel.setLayout(new MigLayout("", // Layout Constraints
				strings[0], // Column constraints
				strings[56])); // Row constraints

		JLabel kundenNameLabel = new JLabel();
		kundenNameLabel.setText(Messages.get(strings[70]));
		nameField = new JTextField();
		nameField.setEditable(false);
		this.userInfoPanel.add(kundenNameLabel, strings[29]);
		this.userInfoPanel.add(nameField, strings[93]);

		JLabel eMailLabel = new JLabel();
		eMailLabel.setText(Messages.get(strings[67]));
		mailField = new JTextField();
		mailField.setEditable(false);
		this.userInfoPanel.add(eMailLabel, strings[33]);
		this.userInfoPanel.add(mailField, strings[31]);

		JLabel firmenNameLabel = new JLabel();
		firmenNameLabel.setText(Messages.get(strings[104]));
		companyField = new JTextField();
		companyField.setEditable(false);
		this.userInfoPanel.add(firmenNameLabel, strings[105]);
		this.userInfoPanel.add(companyField, strings[37]);

		this.getContentPane().add(this.userInfoPanel, strings[81]);
	}

	private void onFilesDropped(File[] droppedFiles) {
		if (CollectionUtils.isEmpty(droppedFiles)) {
			return;
		}
		File relevantFile = droppedFiles[0];
		if (!extensionFilters.contains(NamedFileFilter.fromFile(relevantFile))) {
			return;
		}
		this.manager.loadLicenseFile(relevantFile);
		this.refresh();
		if (!this.manager.isActivated()) {
			JOptionPane.showMessageDialog(this, Messages.get(strings[65])
					+ this.manager.getLoadErrorMessage() + strings[27],
					Messages.get(strings[4]), JOptionPane.ERROR_MESSAGE);
		}
	}

}

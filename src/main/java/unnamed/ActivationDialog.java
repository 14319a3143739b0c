/*
 * Shows a modal window where the user views and changes the activation state of the application's
 * license. The window is built once in the constructor, and refreshView then fills its fields and
 * buttons from the ConfigLoader taken from the host. Buttons keep a mode name in their action
 * command, and their handlers read it back to choose between activating and deactivating. Online
 * work runs in ActivateTask or DeactivateTask, offline work in a support dialog, and license files
 * come from a file chooser or a drop. Disposing the window while the license is invalid ends the
 * process.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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

public class ActivationDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Accepted license file types, built once in the static block. The file chooser's extension
     * filter and the drop handler both check files against this list.
     */
    private static List<LicenseFileType> licenseFiles;
    /**
     * Default icon at size 24, loaded from table entries while the instance is created.
     */
    private Icon icon = IconLoader.load(stringTable[82], stringTable[87], 24);
    AppContext host;
    ConfigLoader license;
    /**
     * Escape key handler, registered in the constructor; it runs the same path as the close
     * button.
     */
    ActionListener escapeAction = event -> closeDialog();
    private JButton primaryButton;
    JButton licenseButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel productPanel;
    private JPanel userPanel;
    private JTextField statusField;
    private JTextField messageField;
    private JTextField userNameField;
    JLabel statusLabel;
    private JPanel buttonPanel;
    private JLabel productLabel;
    private JPanel infoPanel;
    private JButton closeButton;
    private JTextField keyField;
    private JTextField idField;
    JButton offlineButton;
    private JTextField versionField;
    private JButton fileButton;
    /**
     * Set to true by onActivate when a dialog reports a change; showExitConfirmation reads it
     * through isLicenseUpdated. Static, so it covers every instance.
     */
    static boolean licenseUpdated;
    private static final String[] stringTable;

    // Decodes the string table from its encoded segments.
    static {
        // One slot per entry; every stringTable index used below is between 0 and 117.
        String[] table = new String[118];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u001b';
        int position = -1;
        int key = 59;
        boolean secondPart = false;
        while (true) {
            position++;
            // Each segment is read starting just after the character that gives its length.
            String segment = encoded.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, so a char at index 8 uses mask
                // 96 because 8 % 7 is 1; it is combined with the key and XORed into the char.
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // When more text follows, the char at the new position gives the next segment's length
            // and the loop steps past it.
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                if (!secondPart) {
                    // In the first pass the key is set back to 59 before each new segment.
                    key = 59;
                }
                continue;
            }
            // After the first input runs out, a second input is read with its own start length and
            // key; running out a second time ends the loop.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0014';
            position = -1;
            key = 121;
            secondPart = true;
        }
        stringTable = table;
        // Each entry gives one accepted file type; both the chooser filter and onFilesDropped use
        // this list.
        licenseFiles = List.of(
                new LicenseFileType(stringTable[106]),
                new LicenseFileType(stringTable[93]),
                new LicenseFileType(stringTable[112])
        );
        licenseUpdated = false;
    }

    public static boolean isLicenseUpdated() {
        return licenseUpdated;
    }

    /**
     * Application modal, so other windows of the application are blocked while the dialog is
     * shown. initLayout must run before any refresh because it creates every field the refresh
     * methods write to.
     */
    public ActivationDialog(Window window, AppContext host) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        this.host = host;
        this.license = this.host.getAccount();
        BufferedImage image = IconLoader.load(stringTable[29]);
        if (image != null) {
            this.setIconImage(image);
        }

        this.setResizable(false);
        this.addComponentListener(new DialogResizeListener(this));
        this.addWindowListener(new DialogWindowListener2(this));
        this.initLayout();
        // Key code 27 is Escape; condition 2 makes the action fire whenever the dialog's window
        // has focus.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
        this.rootPane.registerKeyboardAction(this.escapeAction, keyStroke, 2);
        // When no activation is needed, the dialog is not packed or placed and is hidden at once
        // through closeDialog.
        if (this.license.needsActivation()) {
            this.pack();
            this.setLocationRelativeTo(window);
        } else {
            this.closeDialog();
        }
    }

    /**
     * Falls back to MYSURVEYAPPLICATION when there is no manager or the manager has no product.
     */
    private ProductType productType() {
        LicenseManager manager = this.license.getManager();
        return manager != null && manager.getProduct() != null ? manager.getProduct() : ProductType.MYSURVEYAPPLICATION;
    }

    public void showCentered(JFrame frame) {
        this.setLocationRelativeTo(frame);
        this.setVisible(true);
    }

    @Override
    public void dispose() {
        // An invalid license ends the JVM with status -1 before the window is released. The
        // default close operation set in initLayout sends the window's close box here too.
        if (!this.license.isValid()) {
            System.exit(-1);
        }

        super.dispose();
    }

    /**
     * Rebuilds the whole view from the license. The not-loaded branch clears the user fields and
     * disables the action buttons, and the loaded branch fills product, version and key. Both
     * branches then run refreshLicenseFields, and finally the height is recomputed and the window
     * packed.
     */
    final void refreshView() {
        this.infoPanel.setVisible(true);
        this.userPanel.setVisible(true);
        this.versionField.setText(this.license.getVersion());
        if (!this.license.isLoaded()) {
            this.productLabel.setText(stringTable[80]);
            this.setButtonsEnabled(false);
            this.messageField.setText(Messages2.translate(stringTable[40]));
            this.messageField.setForeground(Color.red);
            this.userNameField.setText("");
            this.mailField.setText("");
            this.companyField.setText("");
            this.updateActivateIcon(false);
        } else {
            this.setButtonsEnabled(true);
            this.updateActivateIcon(true);
            this.productLabel.setText(this.license.getProductName());
            this.versionField.setText(this.license.getVersion());
            this.keyField.setText(this.license.getLicenseKey());
            this.keyField.setToolTipText(this.license.getLicenseKey());
        }

        this.refreshLicenseFields();
        this.setSize(this.getWidth(), this.preferredHeight());
        this.pack();
    }

    /**
     * Uses the panels' current bounds. For example, a product panel ending at y 300 gives 350; if
     * the user panel is visible and ends at 420 it gives 470 instead; adding a 40 pixel button
     * panel returns 510.
     */
    private int preferredHeight() {
        int height1 = 50 + (int) this.productPanel.getBounds().getMaxY();
        if (this.userPanel.isVisible()) {
            height1 = 50 + (int) this.userPanel.getBounds().getMaxY();
        }

        height1 += this.buttonPanel.getHeight();
        return height1;
    }

    /**
     * The message field first gets the license message, which the error message replaces when the
     * license is invalid. A warning text is appended after a space in either case. Expiry and the
     * user fields are updated last.
     */
    private void refreshLicenseFields() {
        this.messageField.setText(this.license.getMessage());
        if (this.license.isValid()) {
            this.updateStatusForLicense();
        } else {
            String errorMessage = this.license.getErrorMessage();
            this.messageField.setText(errorMessage);
            Log.logger.error(stringTable[10] + errorMessage);
            this.messageField.setForeground(Color.red);
            // An invalid license hides all three action buttons, so only the license and close
            // buttons stay usable.
            this.updateActionButtons(ActionMode.NONE);
            this.updateActivateIcon(false);
        }

        if (this.license.hasWarning()) {
            this.messageField.setText(this.messageField.getText() + " " + Messages2.translate(stringTable[117]));
        }

        this.refreshExpiry();
        this.idField.setText(this.license.getLicenseId());
        this.userNameField.setText(this.license.getUserInfo(UserField.USER_NAME));
        this.mailField.setText(this.license.getUserInfo(UserField.USER_MAIL));
        this.companyField.setText(this.license.getUserInfo(UserField.USER_COMPANY));
    }

    /**
     * An error turns the status red and sets the close button to its inactive look; otherwise the
     * status is blue.
     */
    private void refreshExpiry() {
        this.statusField.setText(this.license.getStatus());
        if (this.license.hasError()) {
            this.statusField.setForeground(Color.RED);
            this.updateActivateIcon(false);
        } else {
            this.statusField.setForeground(Color.BLUE);
        }

    }

    /**
     * Chooses among online activated, offline activated and not activated, in that order. With the
     * CRYPTLEX provider, the message from refreshLicenseFields is kept instead of a translated
     * one. The mode passed to updateActionButtons sets what the buttons do next.
     */
    private void updateStatusForLicense() {
        if (this.license.isActivated()) {
            if (this.license.getProvider() != LicenseProvider.CRYPTLEX) {
                this.messageField.setText(Messages2.translate(stringTable[68]));
            }

            this.messageField.setForeground(new Color(0, 130, 0));
            this.updateActivateIcon(true);
            this.updateActionButtons(ActionMode.DEACTIVATE_LICENSE);
            this.closeButton.setEnabled(true);
        } else if (this.license.isOfflineActivated()) {
            if (this.license.getProvider() != LicenseProvider.CRYPTLEX) {
                this.messageField.setText(Messages2.translate(stringTable[52]));
            }

            // The blue set two lines below is the color that remains on the message field.
            this.messageField.setForeground(new Color(0, 130, 0));
            this.statusField.setText(Messages2.translate(stringTable[50]));
            this.messageField.setForeground(Color.blue);
            this.statusField.setForeground(Color.blue);
            this.updateActionButtons(ActionMode.NONE);
            this.updateActivateIcon(true);
            this.closeButton.setEnabled(true);
        } else {
            if (this.license.getProvider() != LicenseProvider.CRYPTLEX) {
                this.messageField.setText(Messages2.translate(stringTable[101]));
            }

            // Status shows a translated prefix followed by the license's date formatting of a null
            // date.
            this.statusField.setText(Messages2.translate(stringTable[75]) + this.license.formatDate((Date) null));
            this.messageField.setForeground(Color.blue);
            this.statusField.setForeground(Color.blue);
            this.updateActionButtons(ActionMode.ACTIVATE_LICENSE);
            this.updateActivateIcon(false);
        }

    }

    /**
     * Writes the mode's name into each button's action command; onPrimaryAction and
     * runActivationProcess read it back to decide between activation and deactivation. For the
     * online case the primary label is taken from the table without translation.
     */
    private void updateActionButtons(ActionMode mode) {
        switch (mode) {
            case ACTIVATE_LICENSE -> {
                this.primaryButton.setText(this.license.isOnline() ? stringTable[12] : Messages2.translate(stringTable[74]));
                this.primaryButton.setActionCommand(mode.name());
                this.primaryButton.setVisible(true);
                this.primaryButton.setEnabled(true);
                this.offlineButton.setEnabled(this.license.canActivateOffline());
                this.offlineButton.setVisible(true);
                this.offlineButton.setActionCommand(mode.name());
                this.offlineButton.setText(Messages2.translate(stringTable[85]));
                this.fileButton.setText(Messages2.translate(stringTable[37]));
                this.fileButton.setEnabled(this.license.canActivateOffline());
                this.fileButton.setVisible(true);
                return;
            }
            case DEACTIVATE_LICENSE -> {
                this.primaryButton.setActionCommand(mode.name());
                this.primaryButton.setText(Messages2.translate(stringTable[113]));
                // This text replaces the one set on the line above.
                this.primaryButton.setText(this.license.isOnline() ? stringTable[33] : Messages2.translate(stringTable[88]));
                this.primaryButton.setEnabled(true);
                this.primaryButton.setVisible(true);
                this.offlineButton.setActionCommand(mode.name());
                this.offlineButton.setText(Messages2.translate(stringTable[115]));
                this.offlineButton.setEnabled(this.license.canDeactivateOffline());
                this.offlineButton.setVisible(true);
                this.fileButton.setActionCommand(mode.name());
                this.fileButton.setText(Messages2.translate(stringTable[56]));
                this.fileButton.setEnabled(this.license.canDeactivateFile());
                this.fileButton.setVisible(true);
                return;
            }
            // NONE and any other mode hide and disable all three buttons and set their commands to
            // NONE, so a click does nothing.
            default -> {
                this.primaryButton.setActionCommand(ActionMode.NONE.name());
                this.primaryButton.setVisible(false);
                this.primaryButton.setEnabled(false);
                this.offlineButton.setActionCommand(ActionMode.NONE.name());
                this.offlineButton.setVisible(false);
                this.offlineButton.setEnabled(false);
                this.fileButton.setActionCommand(ActionMode.NONE.name());
                this.fileButton.setVisible(false);
                this.fileButton.setEnabled(false);
            }
        }

    }

    /**
     * A choice dialog is used when the license requires a choice; otherwise a key dialog is used.
     * Only a positive result sets the shared update flag and refreshes the view.
     */
    private void onActivate(ActionEvent actionEvent) {
        boolean updated;
        if (this.license.isChoiceRequired()) {
            updated = this.showChoiceDialog();
        } else {
            updated = this.showEmailActivation();
        }

        if (updated) {
            licenseUpdated = true;
            this.refreshView();
        }

    }

    private boolean showChoiceDialog() {
        ActivationState state = this.license.getState();
        ValidationDialog dialog = new ValidationDialog(this, state);
        dialog.setVisible(true);
        // A result of 0 counts as confirmation; any other result leaves the license unchanged.
        if (dialog.getResult() != 0) {
            return false;
        } else {
            this.license.applyMode(dialog.getMode());
            return true;
        }
    }

    /**
     * Returns true on confirmation even when applyKey fails, so the caller still refreshes and
     * marks the license updated. A null key is skipped without an error.
     */
    private boolean showEmailActivation() {
        ServerKeyDialog dialog = new ServerKeyDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        } else {
            String key = dialog.getValue();
            if (key != null && !this.license.applyKey(key)) {
                String errorMessage = this.license.getErrorMessage();
                // Message type 0 shows the failure as an error dialog.
                JOptionPane.showMessageDialog(this, stringTable[76] + errorMessage, stringTable[72], 0);
            }

            return true;
        }
    }

    private void onPrimaryAction(ActionEvent event) {
        // The close button goes to its inactive look before any task starts.
        this.updateActivateIcon(false);
        ActionMode mode = ActionMode.fromCommand(this.primaryButton.getActionCommand());
        switch (mode) {
            case ACTIVATE_LICENSE -> {
                this.startActivateTask(event);
                return;
            }
            case DEACTIVATE_LICENSE -> this.startDeactivateTask(event);
            default -> {
                return;
            }
        }
    }

    /**
     * Buttons are disabled before the task starts and again after the status text is set, so none
     * can be clicked while the task runs.
     */
    private void startActivateTask(ActionEvent actionEvent) {
        this.setButtonsEnabled(false);
        this.licenseButton.setEnabled(false);
        ActivateTask task = new ActivateTask(this);
        task.execute();
        this.statusLabel.setText(Messages2.translate(stringTable[61]));
        this.setButtonsEnabled(false);
        this.licenseButton.setEnabled(false);
    }

    /**
     * With enabled true, the offline button also needs canActivateOffline, and the file button
     * needs canDeactivateFile.
     */
    private void setButtonsEnabled(boolean enabled) {
        this.primaryButton.setEnabled(enabled);
        this.offlineButton.setEnabled(enabled && this.license.canActivateOffline());
        this.fileButton.setEnabled(enabled && this.license.canDeactivateFile());
    }

    /**
     * The task starts first; the buttons are disabled only after execute returns.
     */
    private void startDeactivateTask(ActionEvent actionEvent) {
        DeactivateTask task = new DeactivateTask(this);
        task.execute();
        this.statusLabel.setText(Messages2.translate(stringTable[47]));
        this.setButtonsEnabled(false);
        this.licenseButton.setEnabled(false);
    }

    /**
     * Only the close button changes: its label and icon show whether the license is active.
     */
    private void updateActivateIcon(boolean isActive) {
        String fileName = stringTable[82];
        if (isActive) {
            this.closeButton.setText(Messages2.translate(stringTable[97]));
            this.closeButton.setIcon(IconLoader.load(fileName, stringTable[100], 24));
        } else {
            this.closeButton.setText(Messages2.translate(stringTable[41]));
            this.closeButton.setIcon(IconLoader.load(fileName, stringTable[5], 24));
        }

    }

    /**
     * Closes the current AppContext2 if there is one, and calls ExitHelper when the activation
     * state is UNDEFINED. It only hides the window, so the validity check in dispose does not run
     * here.
     */
    final void closeDialog() {
        if (AppContext2.getCurrent() != null) {
            AppContext2.getCurrent().close();
        }

        if (this.license.getState() == ActivationState.UNDEFINED) {
            ExitHelper.handleExit(this);
        }

        this.setVisible(false);
    }

    /**
     * Does nothing unless an update was recorded. With restart set to true, an information message
     * (type 1) is shown, and afterwards the dock context is refreshed when one exists.
     */
    private void showExitConfirmation() {
        if (isLicenseUpdated()) {
            boolean restart = true;
            if (restart) {
                JOptionPane.showMessageDialog(this, Messages2.translate(stringTable[53]), Messages2.translate(stringTable[1]), 1);
            } else {
                int choice = JOptionPane.showOptionDialog(this, Messages2.translate(stringTable[49]), Messages2.translate(stringTable[89]), 0, 1, (Icon) null, (Object[]) null, (Object) null);
                if (choice != 1) {
                    return;
                }
            }

            AppContext3 context = AppContext3.getInstance();
            DockContext dockContext = context == null ? null : context.getDockContext();
            if (dockContext != null) {
                dockContext.refresh();
            }
        }
    }

    /**
     * Close operation 2 disposes the window, which sends the close box through dispose. The panels
     * are added in the order product, user, then action, each with its own layout constraints.
     */
    private void initLayout() {
        this.setDefaultCloseOperation(2);
        this.setTitle(Messages2.translate(stringTable[103]));
        this.getContentPane().setLayout(new MigLayout("", stringTable[111], stringTable[107]));
        JPanel panel = new JPanel();
        panel.setBorder(new BevelBorder(0, (Color) null, (Color) null, (Color) null, (Color) null));
        panel.setLayout(new MigLayout(stringTable[16], stringTable[64], stringTable[18]));
        JLabel iconLabel = new JLabel("");
        BufferedImage image = IconLoader.load(stringTable[109]);
        if (image != null) {
            iconLabel.setIcon(new ImageIcon(image));
        }

        panel.add(iconLabel, stringTable[45]);
        this.getContentPane().add(panel, stringTable[105]);
        // The checkbox is added to the content pane but hidden at once.
        JCheckBox offlineXYZ = new JCheckBox(Messages2.translate(stringTable[65]));
        this.getContentPane().add(offlineXYZ, stringTable[31]);
        offlineXYZ.setVisible(false);
        this.initProductPanel();
        this.initUserPanel();
        this.initActionPanel();
    }

    /**
     * productPanel must exist before initInfoPanel runs, because the info panel is nested inside
     * it.
     */
    private void initProductPanel() {
        this.productPanel = new JPanel();
        // Title position 4 and justification 2, with the default font.
        this.productPanel.setBorder(new TitledBorder(UIManager.getBorder(stringTable[81]), Messages2.translate(stringTable[98]), 4, 2, (Font) null));
        this.productPanel.setLayout(new MigLayout("", stringTable[48], stringTable[62]));
        JLabel productLabelTitle = new JLabel(Messages2.translate(stringTable[7]));
        this.productPanel.add(productLabelTitle, stringTable[78]);
        this.productLabel = new JLabel();
        // Font style 1 is bold.
        this.productLabel.setFont(new Font(stringTable[95], 1, 14));
        this.productPanel.add(this.productLabel, stringTable[92]);
        JLabel versionLabel = new JLabel(Messages2.translate(stringTable[22]));
        this.productPanel.add(versionLabel, stringTable[24]);
        this.versionField = new JTextField();
        // The version field is disabled as well as read-only.
        this.versionField.setEnabled(false);
        this.versionField.setEditable(false);
        this.versionField.setColumns(10);
        this.productPanel.add(this.versionField, stringTable[17]);
        this.initInfoPanel();
        this.getContentPane().add(this.productPanel, stringTable[46]);
    }

    /**
     * The info panel must exist before initButtons, which adds the three action buttons to it. Its
     * fields are all read-only and are filled by refreshView and refreshLicenseFields.
     */
    private void initInfoPanel() {
        this.infoPanel = new JPanel();
        this.infoPanel.setLayout(new MigLayout(stringTable[16], stringTable[15], stringTable[42]));
        JLabel messageLabel = new JLabel();
        messageLabel.setText(Messages2.translate(stringTable[79]));
        this.infoPanel.add(messageLabel, stringTable[28]);
        this.messageField = new JTextField();
        this.messageField.setEditable(false);
        this.infoPanel.add(this.messageField, stringTable[43]);
        JLabel expiryLabel = new JLabel();
        expiryLabel.setText(Messages2.translate(stringTable[3]));
        this.infoPanel.add(expiryLabel, stringTable[94]);
        this.statusField = new JTextField();
        this.statusField.setEditable(false);
        this.infoPanel.add(this.statusField, stringTable[35]);
        JLabel idLabel = new JLabel();
        idLabel.setText(Messages2.translate(stringTable[44]));
        this.infoPanel.add(idLabel, stringTable[114]);
        this.idField = new JTextField();
        // Style 0 is plain at size 11; the key field below uses style 2 (italic) at size 10.
        this.idField.setFont(new Font(stringTable[21], 0, 11));
        this.idField.setEditable(false);
        this.infoPanel.add(this.idField, stringTable[36]);
        JLabel keyLabel = new JLabel();
        keyLabel.setText(Messages2.translate(stringTable[71]));
        this.infoPanel.add(keyLabel, stringTable[32]);
        this.keyField = new JTextField();
        this.keyField.setFont(new Font(stringTable[95], 2, 10));
        this.keyField.setEditable(false);
        this.infoPanel.add(this.keyField, stringTable[84]);
        this.initButtons();
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(stringTable[16], stringTable[63], stringTable[25]));
        // The status label starts as a single space and shows task progress text, set by
        // startActivateTask and startDeactivateTask.
        this.statusLabel = new JLabel();
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(" ");
        panel.add(this.statusLabel, stringTable[58]);
        this.infoPanel.add(panel, stringTable[59]);
        this.productPanel.add(this.infoPanel, stringTable[11]);
    }

    /**
     * All three buttons start in ACTIVATE_LICENSE mode until updateActionButtons changes them. The
     * primary button dispatches on its command, the offline button opens the support dialog, and
     * the file button opens a chooser.
     */
    private void initButtons() {
        this.primaryButton = new JButton(Messages2.translate(stringTable[27]));
        this.primaryButton.setFont(new Font(stringTable[95], 1, 11));
        this.infoPanel.add(this.primaryButton, stringTable[91]);
        this.primaryButton.addActionListener(event -> {
            this.onPrimaryAction(event);
        });
        this.primaryButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
        this.offlineButton = new JButton(Messages2.translate(stringTable[108]));
        this.offlineButton.addActionListener(actionEvent -> {
            this.runActivationProcess();
        });
        this.offlineButton.setFont(new Font(stringTable[95], 1, 11));
        this.offlineButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
        this.infoPanel.add(this.offlineButton, stringTable[9]);
        this.fileButton = new JButton(Messages2.translate(stringTable[83]));
        this.fileButton.addActionListener(event -> {
            this.chooseLicenseFile();
        });
        this.fileButton.setFont(new Font(stringTable[95], 1, 11));
        this.fileButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
        // Files dropped on the file button go to onFilesDropped.
        new FileDropHandler(this.fileButton, this::onFilesDropped);
        this.infoPanel.add(this.fileButton, stringTable[96]);
    }

    /**
     * Treats the offline button's command as ACTIVATE_LICENSE for activation and anything else as
     * deactivation. The host's DNS name and the hardware ID taken from the host name are both
     * passed to the dialog. The view is refreshed only after setVisible returns.
     */
    private void runActivationProcess() {
        String licenseKey = "";
        boolean activate = this.offlineButton.getActionCommand().equals(ActionMode.ACTIVATE_LICENSE.name());
        String hostId = this.host.getDnsName();
        String hardwareID = HardwareID.getHardwareIDFromHostName();
        if (!activate) {
            // When deactivating, the activation file from getActivationFile(false) is deleted
            // first; deleteQuietly throws no error if the deletion fails.
            FileUtils.deleteQuietly(this.license.getActivationFile(false));
        }

        SupportDialog dialog = null;
        // The CRYPTLEX provider gets its own dialog; every other provider uses SupportDialog.
        if (this.license.getProvider() == LicenseProvider.CRYPTLEX) {
            dialog = new CryptlexActivationDialog(this, activate, hostId, hardwareID, this.license);
        } else {
            dialog = new SupportDialog(this, activate, hostId, hardwareID, this.license);
        }

        dialog.setVisible(true);
        this.refreshView();
    }

    /**
     * Accepts one regular file (selection mode 0), shown as an open dialog, filtered to the
     * extensions of licenseFiles. After loading, the view is refreshed, and an error is shown if
     * the license is still not activated.
     */
    private void chooseLicenseFile() {
        FileChooser2 fileChooser = new FileChooser2();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Messages2.translate(stringTable[99]));
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(0);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.translate(stringTable[54]), LicenseFileType.extensionsOf(licenseFiles)));
        File chosen = null;
        boolean cancel = false;

        // Ask again while the chooser was approved without a file
        while (!cancel && chosen == null) {
            // 0 is the approve result; anything else, such as cancel or an error, ends the loop.
            if (fileChooser.showOpenDialog(this) == 0) {
                chosen = fileChooser.getSelectedFile();
            } else {
                cancel = true;
            }
        }

        if (!cancel) {
            File file = fileChooser.getSelectedFile();
            this.license.loadLicenseFile(file);
            this.refreshView();
            if (!this.license.isActivated()) {
                JOptionPane.showMessageDialog(this, Messages2.translate(stringTable[86]) + this.license.getFileName() + stringTable[8], Messages2.translate(stringTable[0]), 0);
            }
        }

    }

    /**
     * The license button runs onActivate; the close button runs closeDialog, the same as Escape.
     */
    private void initActionPanel() {
        this.buttonPanel = new JPanel();
        this.buttonPanel.setLayout(new MigLayout(stringTable[38], stringTable[110], stringTable[55]));
        this.licenseButton = new JButton();
        this.licenseButton.setIcon(IconLoader.load(stringTable[2], stringTable[69], 24));
        this.licenseButton.setText(Messages2.translate(stringTable[77]));
        this.licenseButton.addActionListener(event -> {
            this.onActivate(event);
        });
        this.buttonPanel.add(this.licenseButton, stringTable[70]);
        this.closeButton = new JButton(Messages2.translate(stringTable[4]));
        this.closeButton.addActionListener(actionEvent -> this.closeDialog());
        this.closeButton.setIcon(IconLoader.load(stringTable[82], stringTable[67], 24));
        this.buttonPanel.add(this.closeButton, stringTable[23]);
        this.getContentPane().add(this.buttonPanel, stringTable[51]);
    }

    /**
     * All three fields are read-only and are filled from the license's user info in
     * refreshLicenseFields.
     */
    private void initUserPanel() {
        this.userPanel = new JPanel();
        this.userPanel.setBorder(new TitledBorder(UIManager.getBorder(stringTable[19]), Messages2.translate(stringTable[6]), 4, 2, (Font) null));
        this.userPanel.setLayout(new MigLayout("", stringTable[13], stringTable[104]));
        JLabel userLabel = new JLabel();
        userLabel.setText(Messages2.translate(stringTable[73]));
        this.userNameField = new JTextField();
        this.userNameField.setEditable(false);
        this.userPanel.add(userLabel, stringTable[39]);
        this.userPanel.add(this.userNameField, stringTable[102]);
        JLabel mailLabel = new JLabel();
        mailLabel.setText(Messages2.translate(stringTable[66]));
        this.mailField = new JTextField();
        this.mailField.setEditable(false);
        this.userPanel.add(mailLabel, stringTable[14]);
        this.userPanel.add(this.mailField, stringTable[57]);
        JLabel companyLabel = new JLabel();
        companyLabel.setText(Messages2.translate(stringTable[116]));
        this.companyField = new JTextField();
        this.companyField.setEditable(false);
        this.userPanel.add(companyLabel, stringTable[20]);
        this.userPanel.add(this.companyField, stringTable[26]);
        this.getContentPane().add(this.userPanel, stringTable[34]);
    }

    /**
     * Only the first dropped file is used, and only when its type is in licenseFiles; any other
     * file is ignored without a message. The follow-up matches chooseLicenseFile: load, refresh,
     * then an error if the license is not activated.
     */
    private void onFilesDropped(File[] files) {
        if (!CollectionUtils.isEmpty(files)) {
            File file = files[0];
            if (licenseFiles.contains(LicenseFileType.fromFile(file))) {
                this.license.loadLicenseFile(file);
                this.refreshView();
                if (!this.license.isActivated()) {
                    JOptionPane.showMessageDialog(this, Messages2.translate(stringTable[30]) + this.license.getFileName() + stringTable[60], Messages2.translate(stringTable[90]), 0);
                }

            }
        }
    }
}

/*
 * Provides a modal Swing dialog for editing a PublishModel's name, description, date, channel and
 * demo mode, then compiling it through the shared AppSession and copying the compiled output to a
 * chosen directory. Field edits only mark the dialog dirty; the apply button writes them into the
 * model through syncWithModel(true), and only then does the main button run the step for the
 * model's current state. The model's state moves from DESIGN through COMPILED to PUBLISHED. A
 * separate phase counter (0 idle, 1 compiling, 2 after compile or publish) decides which controls
 * are enabled and whether the dialog may be closed. The session's compiling flag is saved before a
 * compile and restored when the session work finishes.
 */
package unnamed;

import patch.AppSession;
import patch.FeatureType;
import patch.OperationType;
import patch.PublishModel;
import patch.PublishState;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Also acts as a KeyHandler, so the dialog can be passed wherever key handling is registered.
 */
public class PublishDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the model is not written out if the dialog itself is serialized.
     */
    private transient PublishModel model;

    private JTextField nameField;
    private JTextArea descriptionArea;
    private JXDatePicker datePicker;
    private JComboBox<String> channelBox;
    private JButton closeButton;
    private JButton actionButton;
    private JButton mainButton;

    /**
     * Result returned by showAndWait; set true by commitChanges when there were edits, and reset
     * to false after a successful compile.
     */
    private boolean modified;
    private PublishState state;
    private JComboBox<String> demoBox;
    /**
     * Cached demo mode, refreshed whenever getSelectedDemoMode reads the combo box; updateEnabled
     * uses it to enable the demo button.
     */
    private OperationType demoMode;
    /**
     * 0 when idle, 1 while a compile runs, 2 once a compile or publish has happened; updateEnabled
     * disables the dialog whenever it is 1.
     */
    private int phase = 0;
    private JLabel statusLabel;
    /**
     * True while edits have not been applied; it enables the apply button and disables the main
     * button.
     */
    private boolean dirty = false;
    private boolean editing = false;
    private JButton demoButton;
    /**
     * Session compiling flag saved at compile start and restored by finishSession.
     */
    private boolean snapshot;

    public PublishModel getModel() {
        return model;
    }

    /**
     * Called by every field listener, so any edit forces the user to apply before the main action
     * becomes available again.
     */
    private void markChanged() {
        this.editing = true;
        this.dirty = true;
        this.actionButton.setEnabled(true);
        this.mainButton.setEnabled(false);
        demoButton.setEnabled(demoMode != OperationType.DISABLED);
    }

    /**
     * The constructor builds the controls and loads their values from the model with
     * syncWithModel(false). Listeners are attached only after that, so filling the fields does not
     * count as an edit.
     */
    public PublishDialog(final Window parent, final PublishModel model) {

        super(parent, Messages.get(strings[41]), ModalityType.APPLICATION_MODAL);
        this.modified = false;
        this.model = model;

        getContentPane().setLayout(new MigLayout("", strings[37], strings[49]));

        JLabel label_1 = new JLabel(Messages.get(strings[64]));
        getContentPane().add(label_1, strings[4]);

        nameField = new JTextField();
        getContentPane().add(nameField, strings[52]);

        JLabel label_2 = new JLabel(Messages.get(strings[34]));
        getContentPane().add(label_2, strings[27]);

        descriptionArea = new JTextArea();
        descriptionArea.setFont(label_2.getFont());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        final JScrollPane scrollPane = new JScrollPane(descriptionArea);
        getContentPane().add(scrollPane, strings[17]);

        JLabel label_3 = new JLabel(Messages.get(strings[61]));
        getContentPane().add(label_3, strings[35]);

        final String val = SettingsDialog2.getLastText();

        datePicker = new JXDatePicker();
        getContentPane().add(datePicker, strings[24]);

        final JLabel label_4 = new JLabel(Messages.get(strings[11]));
        this.getContentPane().add(label_4, strings[25]);

        // NONE is left out of the channel list, so combo indices are one less than FeatureType
        // ordinals; getSelectedChannel and setChannel rely on that offset.
        Vector<String> channelItems = new Vector<>(FeatureType.values().length);
        for (FeatureType channel : FeatureType.values()) {
            if (channel != FeatureType.NONE) {
                channelItems.add(channel.getLabel());
            }
        }

        channelBox = new JComboBox<>(channelItems);
        this.getContentPane().add(channelBox, strings[60]);

        JLabel label_5 = new JLabel(Messages.get(strings[7]));
        getContentPane().add(label_5, strings[53]);

        // The three entries are listed in the order that getSelectedDemoMode and setDemoMode map
        // as indices 0, 1 and 2.
        Vector<String> demoItems = new Vector<>();
        demoItems.add(Messages.get(strings[65]));
        demoItems.add(Messages.get(strings[55]));
        demoItems.add(Messages.get(strings[36]));

        demoBox = new JComboBox<>(demoItems);
        getContentPane().add(demoBox, strings[5]);

        JLabel statusHeadLabel = new JLabel(Messages.get(strings[45]));
        getContentPane().add(statusHeadLabel, strings[62]);

        statusLabel = new JLabel(strings[15]);
        getContentPane().add(statusLabel, strings[47]);

        demoButton = new JButton(Messages.get(strings[57]));
        getContentPane().add(demoButton, strings[39]);
        demoButton.addActionListener(e -> runPublish());

        actionButton = new JButton();
        actionButton.setIcon(IconLoader.load(strings[19], strings[12], 12));
        getContentPane().add(actionButton, strings[2]);

        mainButton = new JButton(Messages.get(strings[23]));
        getContentPane().add(mainButton, strings[30]);

        closeButton = new JButton();
        closeButton.setIcon(IconLoader.load(strings[20], strings[13], 12));
        getContentPane().add(closeButton, strings[63]);

        // The dialog is packed before its values are set, so the layout is sized from empty
        // controls.
        pack();
        setLocationRelativeTo(parent);

        syncWithModel(false);
        addListeners();

        if (Config.getCurrent() != null) {
            SettingsDialog2.setLastText("");
        }

    }

    /**
     * Opens the patch dialog for the selected demo mode. Only if it reports success does this
     * method drop the model from the session, block window closing (0 is DO_NOTHING_ON_CLOSE) and
     * put the model back into DESIGN. Returns the patch dialog's answer so startCompileAsync can
     * stop on refusal.
     */
    private boolean runPublish() {
        boolean valid = DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(PublishDialog.this), getSelectedDemoMode(), false );
        if (valid) {
            unregisterCurrent();
            editing = true;
            setDefaultCloseOperation(0);
            switchToDesign();
            updateButtons();
            updateEnabled();
        }
        return valid;
    }

    /**
     * Removes just this one model from the session, passing false as the session's second
     * argument.
     */
    public static void unregisterModel(PublishModel model) {
        AppSession.getInstance().removeAll(Arrays.asList(model), false);
    }

    private void unregisterCurrent() {
        unregisterModel(model);
    }

    /**
     * Marks the dialog dirty before preparing the model, so the main button stays disabled until
     * the user applies again.
     */
    private void switchToDesign() {
        this.dirty = true;
        model.prepare();
        setState(PublishState.DESIGN, 0);
    }

    private void addListeners() {

        ButtonStyler.bindChange(nameField, e -> markChanged());
        ButtonStyler.bindChange(descriptionArea, e -> markChanged());
        datePicker.addActionListener(e -> markChanged());
        channelBox.addActionListener(e -> markChanged());
        // Reading the selection refreshes the cached demoMode before markChanged uses it to enable
        // or disable the demo button.
        demoBox.addActionListener(e -> {
            getSelectedDemoMode();
            markChanged();
        });

        actionButton.addActionListener(e -> commitChanges());
		mainButton.addActionListener(e -> onMainAction());
        closeButton.addActionListener(e -> onCloseAction());

    }

    /**
     * Applies the edits. modified records whether anything changed before editing is cleared,
     * syncWithModel(true) copies the fields into the model, and the model is dropped from the
     * session and then committed.
     */
    private void commitChanges() {
        modified = dirty || editing;
        model.prepare();
        editing = false;
        syncWithModel(true);
        unregisterCurrent();
        model.commit();
    }

    /**
     * Runs the step for the model's state. Each case stops only when SettingsDialog2 returns a
     * non-null last text; otherwise control carries on into the later cases, so DESIGN would also
     * publish and then mark compiled.
     */
    private void onMainAction() {
        String val = SettingsDialog2.getLastText();
        switch (model.getState()) {
            case DESIGN:
                startCompileAsync();
                if (val != null) break;
            case COMPILED:
                publishDirectory();
                if (val != null) break;
            case PUBLISHED:
                markCompiled();
                if (val != null) break;
            default:
        }
        updateEnabled();
    }

    /**
     * Outside a compile (phase not 1) this only hides the dialog, which ends the modal wait in
     * showAndWait. During a compile, or when the last text is null, it clears the session and
     * resets phase to 0.
     */
    private void onCloseAction() {
        String val = SettingsDialog2.getLastText();
        if (phase != 1) {
            setVisible(false);
            if (val != null) return;
        }
		AppSession.getInstance().clearSession();
        phase = 0;
    }

    /**
     * Sets button labels and icons from phase and state. During a compile the primary button gets
     * its compiling label, and the state switch is skipped only when the last text is non-null.
     * The close label also depends on whether phase is 1.
     */
    private void updateButtons() {

        String val = SettingsDialog2.getLastText();
        PublishState currentState = getState();

        String primaryText;
        ImageIcon icon;
        String actionText = Messages.get(strings[9]);
        String closeText = Messages.get(phase == 1 ? strings[3] : strings[58]);

        buttonState: {
            if (phase == 1) {
                primaryText = Messages.get(strings[26]);
                icon = IconLoader.load(strings[31], strings[18], 16);
                if (val != null) break buttonState;
            }

            // As in onMainAction, a null last text lets each case fall through, so the default
            // case's empty label would win.
            switch (currentState) {
                case DESIGN:
                    primaryText = Messages.get(strings[46]);
                    icon = IconLoader.load(strings[1], strings[16], 16);
                    if (val != null) break;
                case COMPILED:
                    primaryText = Messages.get(strings[43]);
                    icon = IconLoader.load(strings[20], strings[48], 16);
                    if (val != null) break;
                case PUBLISHED:
                    primaryText = Messages.get(strings[0]);
                    icon = IconLoader.load(strings[22], strings[51], 16);
                    if (val != null) break;
                default:
                    primaryText = "";
                    icon = IconLoader.load(strings[66], "", 16);
            }
        }

        mainButton.setText(primaryText);
        mainButton.setIcon(icon);
        actionButton.setText(actionText);
        closeButton.setText(closeText);

        demoButton.setIcon(IconLoader.load(strings[33], strings[10], 16));
    }

    /**
     * Adds one to undo the missing NONE entry; for example, combo index 0 gives
     * FeatureType.values()[1]. This depends on NONE having ordinal 0.
     */
    private FeatureType getSelectedChannel() {
        return FeatureType.values()[channelBox.getSelectedIndex() + 1];
    }

    private PublishState getState() {
        return state;
    }

    /**
     * Maps combo index 0, 1 and 2 to DISABLED, DEMO_PATCH and DEMO_HQ_FLATTEN, storing the result
     * in demoMode as a side effect. Any other index, including -1 for no selection, maps to
     * DISABLED.
     */
    private OperationType getSelectedDemoMode() {
        String val = SettingsDialog2.getLastText();
        int index = demoBox.getSelectedIndex();
        if (index == 0) {
            demoMode = OperationType.DISABLED;
            if (val != null) return demoMode;
        }
        else {
            switch (index) {
                case 1:
                    demoMode = OperationType.DEMO_PATCH;
                    if (val != null) return demoMode;
                case 2:
                    demoMode = OperationType.DEMO_HQ_FLATTEN;
                    if (val != null) return demoMode;

                default:
                    demoMode = OperationType.DISABLED;
                    if (val != null) return demoMode;
            }
            return demoMode;
        }
        return demoMode;
    }

    /**
     * Clears the session's demo state only when the mode actually changes, then selects the
     * matching combo entry.
     */
    private void setDemoMode(OperationType demoMode) {
        String val = SettingsDialog2.getLastText();
        if (this.demoMode != demoMode) {
            AppSession.getInstance().clearDemoState();
        }
        this.demoMode = demoMode;
        int index;
        switch (this.demoMode) {
            case DEMO_PATCH:
                index = 1;
                if (val != null) break;
            case DEMO_HQ_FLATTEN:
                index = 2;
                if (val != null) break;
            default:
                index = 0;
        }
        demoBox.setSelectedIndex(index);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * setVisible blocks here because the dialog is application-modal, so the dialog stays
     * registered for exactly the time it is shown.
     */
    public boolean showAndWait() {
        AppRegistry.getDialogs().register( this);
        setVisible(true);
        AppRegistry.getDialogs().unregister( this);
        return modified;
    }

    /**
     * With flush true, writes the fields into the model, resets the state to DESIGN if the model
     * is valid, and stores the demo mode. It returns early only when the last text is non-null.
     * Otherwise, and always when flush is false, it reloads every field from the model and
     * reapplies the model's state with the current phase.
     */
    private void syncWithModel(boolean flush) {
        String val = SettingsDialog2.getLastText();
        if (flush) {
            model.setName(nameField.getText());
            model.setDescription(descriptionArea.getText());
            model.setDate(datePicker.getDate());
            model.setChannel(getSelectedChannel());
            if (model.isValid())
                setState(PublishState.DESIGN, 0);
            model.setDemoMode(getSelectedDemoMode());
            if (val != null) {
                this.dirty = editing;
                updateButtons();
                updateEnabled();
                return;
            }
        }

        nameField.setText(model.getName());
        descriptionArea.setText(model.getDescription());
        datePicker.setDate(model.getDate());
        setChannel(model.getChannel());
        demoMode = model.getDemoMode();
        setDemoMode(demoMode);
        setState(model.getState(), phase);
        // After a reload, dirty follows editing, so edits that were not applied keep the apply
        // button enabled.
        this.dirty = editing;
        updateButtons();
        updateEnabled();
    }

    /**
     * Writes the channel to the model as well as the combo; index is ordinal minus one, so NONE
     * gives -1, which leaves the combo with no selection.
     */
    private void setChannel(FeatureType channel) {
        model.setChannel(channel);
        channelBox.setSelectedIndex(channel.ordinal() - 1);
    }

    /**
     * Keeps the dialog and the model in the same state. The status label shows the state's own
     * label only when this model is the session's current model, and a generic message otherwise.
     */
    private void setState(PublishState state, int phase) {
        String val = SettingsDialog2.getLastText();
        this.phase = phase;
        this.state = state;
        model.setState(state);
        if (model == AppSession.getInstance().getCurrentModel()) {
            statusLabel.setText(this.state.getLabel());
            if (val != null) return;
        }
        statusLabel.setText(Messages.get(strings[14]));
    }

    /**
     * The main button needs this model to be current in the session, no compile running and
     * nothing left to apply. The close button is enabled during a compile only once the session
     * has nothing pending, and otherwise only when no edit is in progress.
     */
    private void updateEnabled() {
        boolean enabled = (phase != 1);
        ButtonStyler.setDialogEnabled(this, enabled);
        actionButton.setEnabled(enabled && dirty);
        demoButton.setEnabled(enabled && demoMode != OperationType.DISABLED);
        mainButton.setEnabled(model == AppSession.getInstance().getCurrentModel() && enabled && !dirty);
        closeButton.setEnabled((phase == 1 && !AppSession.getInstance().hasPending())
                || (enabled && !editing));
    }

    /**
     * Starts a compile. It returns an already-completed SKIPPED future if a compile is running,
     * and null if the user cancels or the patch dialog refuses. Session conflicts are resolved and
     * the session cleared first. If the demo mode is not DEMO_HQ_FLATTEN, it is switched to that
     * mode, the patch dialog is run and the changes are committed before compiling.
     */
    private CompletableFuture<StageStatus> startCompileAsync() {
        if (phase == 1) {
            return CompletableFuture.supplyAsync(() -> StageStatus.SKIPPED);
        }
        AppSession session = AppSession.getInstance();
        if (session.hasConflicts()) {
            Log2.logger.error(strings[21]);
            session.resolveConflicts(true, true, this);
            session.clearSession();
            session.finishResolve();
        }
        Set<?> selected = session.getSelectedFiles();
        int val = JOptionPane.showConfirmDialog(PublishDialog.this,
            Messages.get( strings[8], selected.size() ),
            Messages.get(strings[68], 3 ),
            JOptionPane.OK_CANCEL_OPTION);
        if (val == JOptionPane.CANCEL_OPTION) return null;
        if (getSelectedDemoMode() != OperationType.DEMO_HQ_FLATTEN) {
            setDemoMode(OperationType.DEMO_HQ_FLATTEN);
            if (!runPublish()) return null;
            commitChanges();
        }
        // The previous compiling flag is saved so finishSession can restore it whether the compile
        // succeeds, fails or throws.
        snapshot = session.isCompiling();
        session.setCompiling(true);
        setDefaultCloseOperation(0);
        // Phase 1 is set before the sync, so the following updateEnabled call disables the dialog
        // for the duration of the compile.
        phase = 1;
        syncWithModel(true);
        // Success moves to COMPILED through onCompileSuccess; any other status goes back to
        // DESIGN.
        return session.startCompile(null).thenApplyAsync(status -> {
            String val2 = SettingsDialog2.getLastText();
            if (status == StageStatus.SUCCESS) {
                onCompileSuccess();
                if (val2 != null) return status;
            }
            revertToDesign();
            return status;
        }).exceptionally(ex -> {
            Log2.logger.error(strings[28]);
            Log2.logger.error( Log2.stackTrace(ex) );
            // If onCompileSuccess already set phase 2 before the exception, the COMPILED state is
            // kept rather than reverted.
            if (phase < 2)
                revertToDesign();
            return StageStatus.SKIPPED;
        });
    }

    private void revertToDesign() {
        setState(PublishState.DESIGN, 0);
        finishSession();
    }

    /**
     * Phase 2 re-enables the dialog. The model is finished and the session work ends before the
     * user is asked whether to publish, and a yes queues publishDirectory on the event thread.
     */
    private void onCompileSuccess() {
        setState(PublishState.COMPILED, 2);
        editing = false;
        dirty = false;
        model.finish();
        finishSession();
        modified = false;
        if (JOptionPane.showConfirmDialog(PublishDialog.this,
            Messages.get(strings[54]),
            Messages.get(strings[32]),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            SwingUtilities.invokeLater(() -> publishDirectory());
        }
    }

    /**
     * Restores the saved compiling flag, drops the model from the session and allows the window to
     * close again (1 is HIDE_ON_CLOSE) before refreshing the buttons and the session.
     */
    private void finishSession() {
        AppSession.getInstance().setCompiling( snapshot );
        unregisterCurrent();
        setDefaultCloseOperation(1);
        updateButtons();
        updateEnabled();
        AppSession.getInstance().refresh();
    }

    /**
     * Refused during a compile. The state is set to PUBLISHED before the copy, and if the copy
     * throws the state returns to COMPILED and false is returned. On success, the session output
     * dir and the model target both point at the chosen directory.
     */
    private boolean publishDirectory() {
        if (phase == 1) {
            return false;
        }
        syncWithModel(true);
        Path chosenDir = resolveTargetPath();
        if (chosenDir == null) return false;
        AppSession session = AppSession.getInstance();
        Path outputDir = session.getOutputDir();
        try {
            if (! FileUtil.confirm(chosenDir, true)) return false;
            setState(PublishState.PUBLISHED, 2);
            FileUtils.copyDirectory( outputDir.toFile(), chosenDir.toFile() );
            session.setOutputDir(chosenDir);
            model.setTarget(chosenDir);
        } catch (Exception e) {
            setState(PublishState.COMPILED, 2);
            Log2.logger.error( strings[67] + outputDir + strings[38] + chosenDir);
            Log2.logger.error( Log2.stackTrace(e) );
            unregisterCurrent();
            JOptionPane.showMessageDialog(null,
                strings[56] + chosenDir,
                "",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        updateButtons();

        String text = Messages.get(strings[59],
            strings[44],
            strings[50],
            chosenDir);
        String title = "";

        int val3 = JOptionPane.showConfirmDialog(null,
            text,
            title,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        if (val3 == JOptionPane.YES_OPTION) {
            LanguageDialogs.open(chosenDir);
        }
        return true;
    }

    /**
     * Refused during a compile; otherwise records COMPILED with phase 2 and flushes the fields
     * into the model.
     */
    private boolean markCompiled() {
        if (phase == 1) return false;
        setState(PublishState.COMPILED, 2);
        syncWithModel(true);
        return true;
    }

    /**
     * Returns null when the model has no files, there is no app context, the user cancels the
     * chooser, a fallback resolve fails or the result is not a valid directory. The target is the
     * chosen base joined with the model name, and if that equals the default dir one further fixed
     * child is appended.
     */
    public Path resolveTargetPath() {
        List<?> files = model.getFiles();
        if (files.isEmpty()) {
            return null;
        }
        Path chosenDir = null;
        AppContext2 appContext = App2.getContext();
        if (appContext == null) {
            Log2.logger.error(strings[42]);
            return null;
        }
        Path initialDir = appContext.getProjectDir();
        Path defaultDir = appContext.getDefaultDir();
        // An empty project dir falls back to the default dir as the chooser's starting point.
        if (CollectionUtils.isEmpty(initialDir)) initialDir = defaultDir;
        Path baseDir = FileChooser.choose(Messages.get(strings[29]), initialDir, this );
        if (baseDir == null) {
            return null;
        }
        try {
            // If joining the model name throws, a fixed fallback child name is used instead.
            chosenDir = baseDir.resolve(model.getName());
        } catch (Exception e) {
            Log2.logger.error( Log2.stackTrace(e) );
            chosenDir = baseDir.resolve(strings[40]);
        }
        if (chosenDir.equals(defaultDir)) {
            try {
                chosenDir = chosenDir.resolve(strings[6]);
            } catch (Exception ex) {
                Log2.logger.error(Log2.stackTrace(ex));
                return null;
            }
        }
        Path resolvedPath = AppConfig.normalize(chosenDir);
        if (!FileUtil.isValidDir(resolvedPath)) {
            resolvedPath = null;
        }
        return resolvedPath;
    }

    private static final String[] strings;
    private static final String lookupKey;

    // Decodes the string table: two encoded blobs, each split into length-prefixed chunks
    // and XORed with a per-blob key and a seven-value rolling mask.
    static {
        // Sized for the 69 entries the dialog indexes, 0 to 68.
        String[] decoded = new String[69];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 33;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                // Each char is XORed with the blob key combined with the mask for its position
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in chunk order, so each index used in the dialog names the chunk
            // at that position.
            decoded[count++] = new String(chars).intern();
            // The char right after a chunk gives the next chunk's length, and position then skips
            // past that char on the next pass.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // After the first blob runs out, the loop starts once more on the second blob with its
            // own key and first length, and stops when that blob is exhausted.
            if (lastBlob) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\'';
            position = -1;
            key = 112;
            lastBlob = true;
        }
        strings = decoded;
        // Entry 6 is also the child name resolveTargetPath appends when the target equals the
        // default dir.
        lookupKey = strings[6];
    }
}

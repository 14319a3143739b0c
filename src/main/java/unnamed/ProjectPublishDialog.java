/*
 * Modal Swing dialog that edits a project's title, description, date, target kind and patch mode,
 * and moves the project through design, compiled and published states. applyChanges(false) loads
 * the fields from the project and applyChanges(true) writes them back; edits raise the modified
 * and committed flags, which updateEnabled and markChanged use to decide which buttons are
 * enabled. The action button acts on the project state: from design it starts an asynchronous
 * compile that locks AppSettings and holds stage at 1 until the future completes, and from
 * compiled it copies the output directory into a folder the user picks. Labels and layout
 * constraints come from a static string table built at the end.
 */
package unnamed;

import d.AppSettings;
import d.PatchMode;
import d.Project;
import d.ProjectState;
import d.TargetKind;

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

public class ProjectPublishDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Set in the static initializer from the same table entry that findOutputPath appends when the
     * chosen publish folder equals the export directory.
     */
    private static final String backupDirName;

    private Project project;
    private JTextField titleField;
    private JTextArea descriptionArea;
    private JXDatePicker dateChooser;
    private JComboBox<String> typeBox;
    private JButton cancelButton;
    private JButton confirmButton;
    private JButton actionButton;
    private JComboBox<String> modeBox;
    private JLabel statusLabel;

    /**
     * hasChanges is what showDialog returns: commit sets it to modified || committed, and a
     * successful compile clears it. modified enables the confirm button and disables the action
     * button; committed keeps the cancel button disabled outside a compile.
     */
    private boolean hasChanges = false;
    private boolean committed = false;
    private boolean modified = false;

    private ProjectState projectState;
    private PatchMode patchMode;

    private JButton checkButton;
    /**
     * 0 before any compile, 1 while a compile runs, 2 after a compile or publish step;
     * closeDialog, startCompile, publishCopy and markCompiled all test for 1.
     */
    private int stage = 0;
    /**
     * Lock state of AppSettings saved by startCompile before it locks, and restored by cleanup.
     */
    private boolean previousLocked;

    public ProjectPublishDialog(Window owner, Project project) {
        // Application modal, so setVisible(true) in showDialog blocks until the dialog is hidden.
        super(owner, Messages.getString(strings[68]), ModalityType.APPLICATION_MODAL);
        this.project = project;
        getContentPane().setLayout(new MigLayout("", strings[9], strings[60])); //$NON-NLS-1$

        JLabel lblTitle = new JLabel(Messages.getString(strings[29]));
        getContentPane().add(lblTitle, strings[43]);

        titleField = new JTextField();
        getContentPane().add(titleField, strings[42]);

        JLabel lblDescription = new JLabel(Messages.getString(strings[32]));
        getContentPane().add(lblDescription, strings[44]);

        descriptionArea = new JTextArea();
        descriptionArea.setFont(lblDescription.getFont());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JScrollPane scrollDescription = new JScrollPane(descriptionArea);
        getContentPane().add(scrollDescription, strings[53]);

        JLabel lblDate = new JLabel(Messages.getString(strings[15]));
        getContentPane().add(lblDate, strings[0]);

        dateChooser = new JXDatePicker();
        getContentPane().add(dateChooser, strings[63]);

        JLabel label = new JLabel(Messages.getString(strings[51]));
        getContentPane().add(label, strings[54]);

        // NONE is left out, so combo index i stands for ordinal i + 1. getSelectedType and setType
        // rely on this offset of one, which matches only when NONE is the first constant.
        Vector<String> typeValues = new Vector<>(TargetKind.values().length);
        for(TargetKind type : TargetKind.values()) {
            if(type != TargetKind.NONE) {
                typeValues.add(type.getDisplayName());
            }
        }

        typeBox = new JComboBox<>(typeValues);
        getContentPane().add(typeBox, strings[10]);

        JLabel label_1 = new JLabel(Messages.getString(strings[17]));
        getContentPane().add(label_1, strings[27]);

        // Order matters: indices 0, 1 and 2 are the ones getSelectedMode and setMode map to patch
        // modes.
        Vector<String> modeValues = new Vector<>();
        modeValues.add(Messages.getString(strings[35]));
        modeValues.add(Messages.getString(strings[18]));
        modeValues.add(Messages.getString(strings[28]));

        modeBox = new JComboBox<>(modeValues);
        getContentPane().add(modeBox, strings[59]);

        JLabel label_2 = new JLabel(Messages.getString(strings[26]));
        getContentPane().add(label_2, strings[48]);

        statusLabel = new JLabel(strings[40]);
        getContentPane().add(statusLabel, strings[45]);

        checkButton = new JButton(Messages.getString(strings[37]));
        getContentPane().add(checkButton, strings[46]);

        checkButton.addActionListener(e -> confirmCompile());

        confirmButton = new JButton();
        confirmButton.setIcon(IconLoader.load(strings[38], strings[39], 12));
        getContentPane().add(confirmButton, strings[61]);

        actionButton = new JButton(Messages.getString(strings[1]));
        getContentPane().add(actionButton, strings[65]);

        cancelButton = new JButton();
        cancelButton.setIcon(IconLoader.load(strings[6], strings[8], 12));
        getContentPane().add(cancelButton, strings[3]);
        // Packing first gives the dialog its size, so setLocationRelativeTo can centre it on the
        // owner.
        pack();

        setLocationRelativeTo(owner);

        // Fields are filled before addListeners runs, so loading them does not fire markChanged.
        applyChanges(false);

        addListeners();

        if(AppState.getCurrent() != null) {
        	PreferencesDialog.setCurrentValue(""); //$NON-NLS-1$
        }
    }

    /**
     * Shows the patch dialog for the selected mode. On confirmation it releases the project, marks
     * it committed, blocks window closing and reopens it for editing in design state. It returns
     * the dialog result so startCompile can abort when the user declines.
     */
    private boolean confirmCompile() {
    	boolean ret = PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(ProjectPublishDialog.this), getSelectedMode(), false);

    	if(ret) {
    		releaseProject();
    		committed = true;
    		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    		switchToDesign();

    		updateButtons();
    		updateEnabled();
    	}

    	return ret;
    }

    /**
     * Removes this single project from the AppSettings project list, passing false as the flag.
     */
    public static void removeProject(Project project) {
        AppSettings.getInstance().removeProjects(Arrays.asList(project), false);
    }

    private void releaseProject() {
    	removeProject(project);
    }

    private void switchToDesign() {
    	// Setting modified keeps confirm enabled and the action button disabled until commit runs.
    	modified = true;
		project.beginEdit();
		setState(ProjectState.DESIGN, 0);
    }

    private void addListeners() {
        Captions.addChangeListener(titleField, e -> markChanged());
        Captions.addChangeListener(descriptionArea, e -> markChanged());
        dateChooser.addActionListener(((e) -> markChanged()));
        typeBox.addActionListener(((e) -> markChanged()));
        modeBox.addActionListener(((e) -> {
        	// Called for its side effect of storing the new mode in patchMode, so markChanged
        	// enables the check button based on the new selection.
        	getSelectedMode();
        	markChanged();
        }));

        confirmButton.addActionListener((e) -> commit());

        actionButton.addActionListener((e) -> runAction());

        cancelButton.addActionListener((e) -> closeDialog());
    }

    /**
     * hasChanges is read before the flags are reset. committed is cleared before
     * applyChanges(true), which copies committed into modified, so afterwards both are false:
     * confirm turns off and the action button can be enabled again.
     */
    private void commit() {
    	hasChanges = modified || committed;

    	project.beginEdit();
    	committed = false;

    	applyChanges(true);

    	releaseProject();

    	project.endEdit();
    }

    /**
     * Chooses the step from the project's own state. When the current preference value is non-null
     * each case does one step; when it is null, DESIGN also goes on to publishCopy and
     * markCompiled, and COMPILED also goes on to markCompiled.
     */
    private void runAction() {
    	String str = PreferencesDialog.getCurrentValue();
    	switch(project.getState()) {
    	case PUBLISHED:
    		markCompiled();
    		break;
    	case COMPILED:
    		publishCopy();
    		if(str != null) {
    			break;
    		}
    		markCompiled();
    		break;
    	case DESIGN:
    		startCompile();
    		if(str != null) {
    			break;
    		}
    		publishCopy();
    		markCompiled();
    		break;
    	default:
    		break;
    	}
    	updateEnabled();
    }

    /**
     * Outside a compile this hides the dialog, which returns control from showDialog. During stage
     * 1 it cancels the compile and resets stage to 0 instead. When the preference value is null,
     * hiding also falls through to the cancel.
     */
    private void closeDialog() {
    	String str = PreferencesDialog.getCurrentValue();
    	if(stage != 1) {
    		setVisible(false);
    		if(str != null) {
    			return;
    		}
    	}
        AppSettings.getInstance().cancelCompile();
        stage = 0;
    }

    /**
     * The action label and icon come from stage 1 first, then from the state. The labelled block
     * is left once a choice is made if the preference value is non-null; otherwise later cases
     * overwrite it, down to the default.
     */
    private void updateButtons() {
    	String str = PreferencesDialog.getCurrentValue();
    	ProjectState state = getState();
        final String strConfirm = Messages.getString(strings[12]);
        final String strClose = Messages.getString(stage != 1 ? strings[47] : strings[2]);
        String strAction;
        ImageIcon actionImage;
        selected: {
        if(stage == 1) {
        	strAction = Messages.getString(strings[22]);
        	actionImage = IconLoader.load(strings[56], strings[7], 16);
        	if(str != null) {
        		break selected;
    		}
        }
        switch(state) {
        case DESIGN:
        	strAction = Messages.getString(strings[58]);
        	actionImage = IconLoader.load(strings[23], strings[52], 16);
        	if(str != null) {
        		break selected;
    		}
        case COMPILED:
        	strAction = Messages.getString(strings[55]);
        	actionImage = IconLoader.load(strings[6], strings[24], 16);
        	if(str != null) {
        		break selected;
    		}
        case PUBLISHED:
        	strAction = Messages.getString(strings[49]);
        	actionImage = IconLoader.load(strings[62], strings[64], 16);
        	if(str != null) {
        		break selected;
    		}
        default:
        	strAction = "";
        	actionImage = IconLoader.load(strings[30], "", 16);
        }
        }

        actionButton.setText(strAction);
        actionButton.setIcon(actionImage);
        confirmButton.setText(strConfirm);
        cancelButton.setText(strClose);
        checkButton.setIcon(IconLoader.load(strings[67], strings[25], 16));
    }

    /**
     * The + 1 skips NONE: index 0 returns the constant with ordinal 1.
     */
    private TargetKind getSelectedType() {
        return TargetKind.values()[typeBox.getSelectedIndex() + 1];
    }

    private ProjectState getState() {
        return projectState;
    }

    /**
     * Also stores the result in patchMode, which updateEnabled and markChanged read. An index of
     * -1 (no selection) reaches the default and gives DISABLED.
     */
    private PatchMode getSelectedMode() {
    	String str = PreferencesDialog.getCurrentValue();
    	switch(modeBox.getSelectedIndex()) {
    	case 0:
    		patchMode = PatchMode.DISABLED;
    		break;
    	case 1:
    		patchMode = PatchMode.DEMO_PATCH;
    		if(str != null) {
        		break;
        	}
    	case 2:
    		patchMode = PatchMode.DEMO_HQ_FLATTEN;
    		if(str != null) {
        		break;
        	}
    	default:
    		patchMode = PatchMode.DISABLED;
    	}
    	return patchMode;
    }

    /**
     * AppSettings is marked dirty only when the mode really changes. The combo box is then moved
     * to the matching index.
     */
    private void setMode(PatchMode patchMode) {
    	String str = PreferencesDialog.getCurrentValue();
    	if(this.patchMode != patchMode) {
    		AppSettings.getInstance().markDirty();
    	}
    	this.patchMode = patchMode;
    	int index;
		switch(this.patchMode) {
		case DISABLED:
			index = 0;
			break;
		case DEMO_PATCH:
			index = 1;
			if(str != null) {
	    		break;
	    	}
		case DEMO_HQ_FLATTEN:
			index = 2;
			if(str != null) {
	    		break;
	    	}
		default:
			index = 0;
		}
		modeBox.setSelectedIndex(index);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * The dialog is registered with AppContext2 only while visible; because the dialog is modal,
     * unregister runs after it closes.
     */
    public boolean showDialog() {
        AppContext2.getInstance().register(this);
        setVisible(true);
        AppContext2.getInstance().unregister(this);
        return hasChanges;
    }

    /**
     * With toProject true, the fields are written to the project, and a project that needs a
     * rebuild is put back into design state. If the preference value is non-null it returns
     * without reloading; otherwise, as with toProject false, the fields are reloaded from the
     * project. Both paths copy committed into modified and refresh the buttons.
     */
    private void applyChanges(boolean toProject) {
    	String str = PreferencesDialog.getCurrentValue();
        if(toProject) {
            project.setTitle(titleField.getText());
            project.setDescription(descriptionArea.getText());
            project.setDate(dateChooser.getDate());
            project.setTargetKind(getSelectedType());
            if(project.needsRebuild()) {
            	setState(ProjectState.DESIGN, 0);
            }
            project.setPatchMode(getSelectedMode());

            if(str != null) {
            	modified = committed;
            	updateButtons();
            	updateEnabled();
            	return;
            }
        }

        titleField.setText(project.getTitle());
        descriptionArea.setText(project.getDescription());
        dateChooser.setDate(project.getDate());
        setType(project.getTargetKind());
        patchMode = project.getPatchMode();
        setMode(patchMode);
        // Passing the current stage refreshes the status text without changing stage.
        setState(project.getState(), stage);
        modified = committed;

        updateButtons();
    	updateEnabled();
    }

    /**
     * Also writes the kind to the project. Index = ordinal - 1 mirrors getSelectedType.
     */
    private void setType(TargetKind type) {
        project.setTargetKind(type);
        typeBox.setSelectedIndex(type.ordinal() - 1);
    }

    /**
     * Writes the state to the project too. The status label shows the state name only for the
     * active project; otherwise it shows the fixed table text.
     */
    private void setState(ProjectState state, int stage) {
    	this.stage = stage;
        projectState = state;
        String str = PreferencesDialog.getCurrentValue();
        project.setState(state);
        if(project == AppSettings.getInstance().getActiveProject()) {
        	statusLabel.setText(projectState.getDisplayName());
        	if(str != null) {
        		return;
        	}
        }
        statusLabel.setText(Messages.getString(strings[19]));
    }

    private void updateEnabled() {
        // disable is true when no compile runs, so it works as an enable flag. Everything is
        // greyed during stage 1; confirm needs edits; check needs a mode other than DISABLED;
        // action needs the active project and no pending edits.
        boolean disable = (stage != 1);
        Captions.setComponentsEnabled(this, disable);
        confirmButton.setEnabled(disable && modified);
        checkButton.setEnabled(disable && patchMode != PatchMode.DISABLED);
        actionButton.setEnabled((project == AppSettings.getInstance().getActiveProject()) && disable && !modified);
        // During a compile, cancel stays available unless a cancel is already in progress; outside
        // a compile it needs committed to be false.
        cancelButton.setEnabled((stage == 1 && !AppSettings.getInstance().isCancelling()) || (disable && !committed));
    }

    /**
     * Sets the buttons directly instead of calling updateEnabled, so it does not depend on stage
     * or on the active project.
     */
    private void markChanged() {
        committed = true;
        modified = true;

        confirmButton.setEnabled(true);
        actionButton.setEnabled(false);
        checkButton.setEnabled(patchMode != PatchMode.DISABLED);
    }

    /**
     * Returns an already-skipped future during stage 1 and null if the user declines. Otherwise it
     * stops any compile already running, forces DEMO_HQ_FLATTEN through confirmCompile and commit,
     * locks AppSettings, and sets stage 1 before starting the compile.
     */
    private CompletableFuture<StageStatus> startCompile() {
    	if(stage == 1) {
    		return CompletableFuture.supplyAsync(() -> StageStatus.SKIPPED);
    	}

        AppSettings settings = AppSettings.getInstance();
        if(settings.isCompileRunning()) {
            Log.logger.error(strings[13]);
            settings.stopCompile(true, true, this);
            settings.cancelCompile();
            settings.resetCompile();
        }

        Set<?> objectsToCompile = settings.getCompileObjects();
        // Only an explicit cancel aborts; closing the confirmation window yields CLOSED_OPTION and
        // the compile goes ahead.
        if(JOptionPane.showConfirmDialog(this, Messages.getString(strings[5], objectsToCompile.size()), Messages.getString(strings[14], 3), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
        	return null;
        }

        if(getSelectedMode() != PatchMode.DEMO_HQ_FLATTEN) {
        	setMode(PatchMode.DEMO_HQ_FLATTEN);
        	if(!confirmCompile()) {
        		return null;
        	}
        	commit();
        }

        previousLocked = settings.isLocked();

        // Closing the window is blocked until cleanup restores HIDE_ON_CLOSE.
        settings.setLocked(true);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        stage = 1;
        applyChanges(true);

        // The callback runs on the default async executor once the compile completes. SUCCESS
        // leads to finishCompile; any other result reverts to design.
        return settings.compile(null).thenApplyAsync((result) -> {
        	String str = PreferencesDialog.getCurrentValue();
        	if(result == StageStatus.SUCCESS) {
            	finishCompile();
            	if(str != null) {
            		return result;
            	}
            }
            revertToDesign();
            return result;
        }).exceptionally((e) -> {
        	Log.logger.error(strings[66]);
        	Log.logger.error(Log.stackTrace(e));
        	if(stage < 2) {
        		revertToDesign();
        	}
        	return StageStatus.SKIPPED;
        });
    }

    private void revertToDesign() {
    	setState(ProjectState.DESIGN, 0);
    	cleanup();
    }

    /**
     * Sets stage 2, clears the edit flags, lets the project react to the compile and restores the
     * lock. It then offers to publish, with publishCopy deferred to the event thread.
     */
    private void finishCompile() {
        setState(ProjectState.COMPILED, 2);

        committed = false;
        modified = false;

        project.onCompiled();
        cleanup();

        hasChanges = false;

        if(JOptionPane.showConfirmDialog(this, Messages.getString(strings[21]), Messages.getString(strings[36]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            SwingUtilities.invokeLater(() -> publishCopy());
        }
    }

    /**
     * Restores the lock state saved by startCompile and lets the window close again.
     */
    private void cleanup() {
    	AppSettings.getInstance().setLocked(previousLocked);
    	releaseProject();
    	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    	updateButtons();
    	updateEnabled();

    	AppSettings.getInstance().updateView();
    }

    /**
     * Returns true only when the copy succeeds. The fields are written first, so the folder name
     * in findOutputPath uses the current title.
     */
    private boolean publishCopy() {
        if(stage == 1) {
        	return false;
        }

    	applyChanges(true);

    	Path publishDir = findOutputPath();
        if(publishDir == null) {
            return false;
        }

        AppSettings settings = AppSettings.getInstance();
    	Path exportDir = settings.getOutputDirectory();

        try {
            if(!AppPaths.prepareDirectory(publishDir, true)) {
                return false;
            }
            // The state is set before copying so that the catch can roll it back to COMPILED if
            // the copy fails.
            setState(ProjectState.PUBLISHED, 2);
			FileUtils.copyDirectory(exportDir.toFile(), publishDir.toFile());
			settings.setPublishDirectory(publishDir);
			project.setPublishPath(publishDir);
        }
        catch(Exception e) {
        	setState(ProjectState.COMPILED, 2);
            Log.logger.error(strings[57] + exportDir + strings[34] + publishDir);
            Log.logger.error(Log.stackTrace(e));

            releaseProject();

            JOptionPane.showMessageDialog(null, strings[50] + publishDir, "", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            return false;
        }

        updateButtons();

        // The message is built from three table entries plus the folder; answering yes opens that
        // folder.
        int o = JOptionPane.showConfirmDialog(null,
        		Messages.getString(strings[11], strings[4], strings[20], publishDir), "", //$NON-NLS-1$
        		JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if(o == JOptionPane.YES_OPTION) {
            FileOpener.open(publishDir);
        }
        return true;
    }

    /**
     * Refused during a compile; otherwise it moves to COMPILED at stage 2 and saves the fields.
     */
    private boolean markCompiled() {
    	if(stage == 1) {
    		return false;
    	}

    	setState(ProjectState.COMPILED, 2);

    	applyChanges(true);
    	return true;
    }

    private static final String[] strings;

    /**
     * Returns null when there are no model paths, no AppContext2, the chooser is cancelled, or the
     * result is not writable. The default folder is the project directory, or the default
     * directory when that is empty. The title becomes a subfolder, with a fixed fallback name if
     * resolving it throws. A folder equal to the export directory gets one more level, then
     * makeUnique picks a free name.
     */
    public Path findOutputPath() {
        List<?> modelPaths = project.getModelPaths();
        if(modelPaths.isEmpty()) {
            return null;
        }

        Path firstModelPath = null;
        AppContext2 modelFile = AppContext2.getInstance();
    	if(modelFile == null) {
    		Log.logger.error(strings[31]);
    		return null;
    	}
    	firstModelPath = modelFile.getProjectDir();

        Path defaultOutDir = firstModelPath;
        Path exportDir = modelFile.getDefaultDir();
        if(CollectionUtils.isEmpty(firstModelPath)) {
            defaultOutDir = exportDir;
        }
        defaultOutDir = FileChooser2.chooseDirectory(Messages.getString(strings[16]), defaultOutDir, this);
        if(defaultOutDir == null) {
            return null;
        }

        Path publishDir;
        try {
            publishDir = defaultOutDir.resolve(project.getTitle());
        }
        catch(Exception e) {
            Log.logger.error(Log.stackTrace(e));
            publishDir = defaultOutDir.resolve(strings[41]);
        }
        if(publishDir.equals(exportDir)) {
            try {
                publishDir = publishDir.resolve(strings[33]);
            }
            catch(Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return null;
            }
        }
        publishDir = PathResolver.makeUnique(publishDir);

        if(!AppPaths.isWritable(publishDir)) {
        	publishDir = null;
        }

        return publishDir;
    }

	public Project getProject() {
		return project;
	}

	static {
		// decodes the string table
		String[] decoded = new String[69];
		// Fills the 69-entry table one chunk at a time. The char that follows each chunk gives the
		// length of the next one. Each char is XORed with key ^ mask, where mask cycles through
		// seven values by position: position 9 uses m % 7 = 2, mask 3, so with key 63 it XORs with
		// 60.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		int key = 63;
		boolean lastBlock = false;
		while(true) {
			String chunk = data.substring(++pos, pos + chunkLength);
			char[] cs = chunk.toCharArray();
			int m = 0;
			do {
				int mask;
				switch(m % 7) {
				case 0 -> mask = 13;
				case 1 -> mask = 75;
				case 2 -> mask = 3;
				case 3 -> mask = 126;
				case 4 -> mask = 74;
				case 5 -> mask = 71;
				default -> mask = 75;
				}
				cs[m] = (char)(cs[m] ^ (key ^ mask));
				m++;
			} while(m < cs.length);
			decoded[count++] = new String(cs).intern();
			// The substring's ++pos steps past the length char read here.
			if((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block, a second pass runs with its own key and first chunk length,
			// then the loop stops.
			if(lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			pos = -1;
			key = 43;
			lastBlock = true;
		}
		strings = decoded;
		backupDirName = strings[33];
	}
}

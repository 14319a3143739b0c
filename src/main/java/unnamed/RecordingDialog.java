/*
 * Builds and drives a Swing dialog that records audio from a chosen source into a file under the
 * current project directory. The constructor lays out a source combo box, a path field,
 * instructions, a hidden progress bar and three mode buttons, then applies the current state and
 * shows the dialog. Clicks go to startRecording, pauseRecording and finishRecording, which create,
 * stop or drop the single Recorder in the recorder field and move the state field through
 * applyState. prepareRecording turns the path field value into a concrete target file before the
 * recorder starts, and saveRecording hands the finished file to RecordingSaver. Layout
 * constraints, message keys and file name parts come from the strings table that the static
 * initializer fills.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Диалоговое окно управления записью.
 */
public class RecordingDialog extends JDialog {

	// Константы
	private static final String EMPTY = "";

	// File-related constants
	protected static final String FILE_NAME_SUFFIX;
	/**
	 * Compared case-insensitively with a typed file's extension in prepareRecording; a matching
	 * extension leaves the path as it is.
	 */
	protected static final String FILE_EXTENSION;
	/**
	 * Appended to the base name when the typed file has a different, non-empty extension.
	 */
	protected static final String DEFAULT_EXTENSION;
	
	/**
	 * Shared by every dialog instance; when it is non-null, applyState falls through from one case
	 * into the next and startRecording goes on to clear the button selection.
	 */
	private static String[] pendingArguments;
	private static final String[] strings;
	
	// Элементы окна
	private final JPanel contentPanel = new JPanel();
	/**
	 * Holds the target file or folder; prepareRecording reads it and the RECORDING state disables
	 * it.
	 */
	private IntArrayCache pathField;
	JComboBox<String> sourceBox;
	
	// Текущая запись
	private Recorder recorder;
	
	// Кнопки-контроллеры записи
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * A plain JButton rather than a toggle, so it gets a pressed icon instead of a selected icon.
	 */
	private AbstractButton finishButton = new JButton(); // конец
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	
	/**
	 * Starts as READY; the constructor's applyState(null) applies this initial value to the
	 * controls.
	 */
	private RecordingState state = RecordingState.READY;
	
	/**
	 * Keyed by source name, so two sources with the same name keep only the last one; the combo
	 * box order follows this HashMap's key order.
	 */
	Map<String, AudioSource> sourcesByName = new HashMap<>();
	private JProgressBar progressBar = new JProgressBar(0, 100);

	// Decodes the string table
	static
	{
		// Holds up to 55 entries, counted by count as each chunk is finished.
		String[] decoded = new String[55];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setArguments(null);
		// The first chunk has a fixed length of 6; later chunk lengths are read from the character
		// just before each chunk.
		int chunkLength = 6;
		// Starts at -1 because the loop increments it before each read, which skips the length
		// character; for the first chunk it lands on index 0.
		int position = -1;
		int key = 49;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by the character's position within the
				// chunk, and each character is XORed with the key combined with that mask.
				switch (index % 7)
				{
					case 0:
						mask = 46;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 76;
						break;
					default:
						mask = 119;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the character there is the next chunk's
			// length and the loop continues.
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// The second pass sets lastPart, so the loop ends once that pass runs out of data.
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = 38;
			position = -1;
			key = 98;
			lastPart = true;
		}
		// The named file constants must be assigned only after the table is complete, since they
		// index into it.
		strings = decoded;
		DEFAULT_EXTENSION = strings[36];
		FILE_EXTENSION = strings[49];
		FILE_NAME_SUFFIX = strings[41];
	}

	/**
	 * Создание диалогового окна.
	 */
	public RecordingDialog(final Window window) {
		// The title is the message looked up from a key in the decoded table.
		super(window, Messages.get(strings[4]));
		// Read once here; a non-null value makes the constructor replace the ArgumentStore
		// arguments with a three-element array.
		String[] arguments = getArguments();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(new Dimension(410, 450));
		
		// The dialog is centred over its owner only when one is given.
		if (window != null) {
			setLocationRelativeTo(window);}
		
		getContentPane().setLayout(new LayoutFactory("", strings[26], strings[21]).build());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[22]);
		contentPanel.setLayout(new LayoutFactory("", strings[38], strings[50]).build());
		
		addWindowFocusListener(new FocusListener(this));
		addComponentListener(new ComponentHandler(this));
		
		// Assignment to select audio source
		// Здесь выбираем, с какого источника писать [по сути это выбор источника звука]
		JPanel assignmentPanel = new JPanel();
		assignmentPanel.setBorder(new TitledBorder(null, Messages.get(strings[8]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(assignmentPanel, strings[14]);
		assignmentPanel.setLayout(new MigLayout("", strings[7], strings[29]));
		
		assignmentPanel.add(new JLabel(Messages.get(strings[18])), strings[45]);
		
		// Get audio source
		if (arguments != null) {
			ArgumentStore.setArguments(new String[3]);
		}
		// Fills sourcesByName before the combo box model is built from its keys.
		for (AudioSource source : AppContext3.getInstance().getAudioSources().toArray(new AudioSource[0])) {
			sourcesByName.put(source.getName(), source);
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel(sourcesByName.keySet().toArray(new String[0]));
		sourceBox = new JComboBox(model);
		
		// A new selection is passed to selectSource, which only affects a recorder that is already
		// running.
		sourceBox.addActionListener(e -> selectSource(sourcesByName.get(sourceBox.getSelectedItem())));
		assignmentPanel.add(sourceBox, strings[35]);
		
		// Current folder of project for save recording
		Path path = PathResolver.getInstance().getProjectDirectory(AppContext4.getInstance().getCurrentProject()).resolve(strings[23]);
		
		pathField = new IntArrayCache(this, null, null, Messages.get(strings[24]), path.toString(), strings[25], false, false, true);
		pathField.setDialogTitle(Messages.get(strings[31]));
		// The same path is passed to the constructor and then set again explicitly.
		pathField.setPath(path.toString());
		contentPanel.add(pathField, strings[17]);
		
		// Instructions panel
		JPanel instructionsPanel = new JPanel();
		instructionsPanel.setBorder(new TitledBorder(null, Messages.get(strings[46]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(instructionsPanel, strings[51]);
		instructionsPanel.setLayout(new MigLayout("", strings[39], strings[40]));
		
		JTextArea instructionField = new JTextArea(Messages.get(strings[13]));
		instructionField.setEditable(false);
		instructionField.setOpaque(false);
		instructionField.setBorder(null);
		instructionsPanel.add(instructionField, strings[47]);
		
		// Recording progress panel
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout("", strings[0], strings[3]));
		progressBar.setString(Messages.get(strings[5]));
		// Stays hidden until applyState enters RECORDING or FINALIZING.
		progressBar.setVisible(false);
		progressBar.setValue(0);
		
		progressPanel.add(progressBar, strings[14]);
		contentPanel.add(progressPanel, strings[12]);
		
		// Buttons panel
		JPanel buttonPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);
		contentPanel.add(buttonPanel, strings[54]);
		
		// Recording control buttons
		JPanel recordingPanel = new JPanel();
		
		buttonPanel.add(recordingPanel);
		// Connect all buttons to group for exclusive area
		modeGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		recordingPanel.add(recordButton);
		recordButton.setPreferredSize(new Dimension(64, 64));
		recordButton.setToolTipText(Messages.get(strings[42]));
		recordButton.setIcon(IconLoader.load(strings[30], strings[16], 64));
		recordButton.setSelectedIcon(IconLoader.load(strings[28], strings[37], 64));
		recordButton.addActionListener(e -> startRecording());
		
		modeGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		recordingPanel.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(64, 64));
		pauseButton.setToolTipText(Messages.get(strings[19]));
		pauseButton.setIcon(IconLoader.load(strings[28], strings[10], 64));
		pauseButton.setSelectedIcon(IconLoader.load(strings[28], strings[52], 64));
		pauseButton.addActionListener(e -> pauseRecording());
		
		modeGroup.add(finishButton);
		finishButton.setBounds(new Rectangle(2, 2, 2, 2));
		recordingPanel.add(finishButton);
		finishButton.setPreferredSize(new Dimension(64, 64));
		finishButton.setToolTipText(Messages.get(strings[27]));
		finishButton.setIcon(IconLoader.load(strings[28], strings[20], 64));
		finishButton.setPressedIcon(IconLoader.load(strings[28], strings[32], 64));
		finishButton.addActionListener(e -> finishRecording());
		
		// Close button panel
		JPanel actionsPanel = new JPanel();
		getContentPane().add(actionsPanel, strings[9]);
		actionsPanel.setLayout(new MigLayout("", strings[48], strings[44]));
		
		JButton closeButton = new JButton(Messages.get(strings[6]));
		closeButton.setActionCommand(strings[2]);
		closeButton.addActionListener(e -> closeDialog());
		actionsPanel.add(closeButton, strings[43]);
		
		addWindowListener(createWindowListener());
		
		// Null keeps the current state, which is READY for a new dialog.
		applyState(null);
		this.setVisible(true);
	}
	
	private WindowAdapter createWindowListener() {
		WindowCloseHandler handler = new WindowCloseHandler(this);
		return handler; 
	}

	// Select audio source for recording
	private void selectSource(AudioSource selected) {
		// Without a recorder nothing changes here; prepareRecording reads the combo box selection
		// when recording starts.
		if ((recorder != null) && (!recorder.getSource().equals(selected))) {
			recorder.setSource(selected);
		}
	}
	
	/**
	 * Null re-applies the stored state. The switch reads this.state once, and each case breaks
	 * only when getArguments returns null; otherwise control falls into the later cases and
	 * finally the default branch.
	 */
	private void applyState(RecordingState state) {
		String[] blackbox = getArguments();
		if (state != null)
		{
			this.state = state;
		}
		
		pauseButton.setVisible(false); // pause button is always hidden
		switch(this.state)
		{
			case REINITIALIZING:
			{
				progressBar.setValue(0);
				progressBar.setVisible(false);
				
				recordButton.setEnabled(false);
				pauseButton.setEnabled(false);
				finishButton.setEnabled(false);
				
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				finishButton.setSelected(false);

				// The recursive call stores READY and updates the controls for it, so
				// REINITIALIZING never stays the stored state.
				applyState(RecordingState.READY);
				if (blackbox == null)
					break;
			}
			
			case READY:
			{
				sourceBox.setEnabled(true);
				pathField.setEnabled(true);
				
				// Recording default behavior
				recordButton.setEnabled(true);
				pauseButton.setEnabled(false);
				finishButton.setEnabled(false);
				
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				finishButton.setSelected(false);
				if (blackbox == null)
					break;
			}
			
			case PAUSED:
			{
				recordButton.setEnabled(true);
				pauseButton.setEnabled(false);
				finishButton.setEnabled(true);
				
				// Button state management
				recordButton.setSelected(false);
				pauseButton.setSelected(true);
				finishButton.setSelected(false);
				if (blackbox == null)
					break;
			}
			
			case RECORDING:
			{
				recordButton.setEnabled(true);
				// While recording, a disabled record button shows its selected icon; FINALIZING
				// switches this back to the normal icon.
				recordButton.setDisabledIcon(recordButton.getSelectedIcon());
				pauseButton.setEnabled(true);
				finishButton.setEnabled(true);
				
				// Activate button
				recordButton.setSelected(true);
				pauseButton.setSelected(false);
				finishButton.setSelected(false);
				
				// Display progress bar
				pathField.setEnabled(false);
				progressBar.setVisible(true);
				progressBar.setStringPainted(true);
				if (blackbox == null)
					break;
			}
			
			case FINALIZING:
			{
				// Finalizing recording process
				progressBar.setVisible(true);
				progressBar.setStringPainted(true);
				// Disables the three grouped buttons and the source box; the path field keeps its
				// current enabled state until READY enables it again.
				setControlsEnabled(false);
				
				recordButton.setDisabledIcon(recordButton.getIcon());
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				finishButton.setSelected(false);
				if (blackbox == null)
					break;
			}
			
			default:
			{
				// Reached for any state not listed above, or through fall-through when arguments
				// are set.
				Log.logger.error(strings[53]);
			}
		}
		
		this.revalidate();
		this.repaint();
	}
	
	// Start recording
	private void startRecording() {
		String[] shadow = getArguments();
		
		// Check and fix
		if (prepareRecording()) {
			applyState(RecordingState.RECORDING);
			if (shadow == null)
				return;
		}
		modeGroup.clearSelection(); // if abort recording
	}
	
	/**
	 * Returns true only when a new Recorder has been created and started. A folder path gets a
	 * fresh numbered file name inside it, an existing file gets a numbered sibling, and a new file
	 * keeps or replaces its extension.
	 */
	private boolean prepareRecording() {
		File f;
		int incr;
		String number;
		Path path = pathField.getPath();
		String selectedSource = sourceBox.getSelectedItem().toString();
		
		// path as directory check
		if (path.toFile().isDirectory()) {
			String fileName;
			String extension;
			incr = 0;
			number = EMPTY;
			// Tries the name with no number first, then with 1, 2 and so on, until a file with
			// that name does not exist.
			do {
				fileName = path.toString() + EMPTY + selectedSource + strings[33] + number + EMPTY;
				extension = strings[34].toLowerCase();
				f = new File(fileName + extension);
				incr++;
				number = EMPTY + incr;
			} while(f.exists());
			path = Paths.get(f.toString());
			try {
				// An IOException is only printed; the method goes on and still tries to start the
				// recorder.
				Files.createDirectories(path.getParent());
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		// The target file already exists: find a free numbered name
		else if (path.toFile().exists()) {
			incr = 0;
			number = EMPTY;
			// Builds the base name plus an empty number, then 1, 2 and so on, in the same folder,
			// and stops at the first name that does not exist.
			while (true) {
				File target = new File(FilenameUtils.getFullPath(path.toString()) + EMPTY
						+ FilenameUtils.getBaseName(path.toString()) + number + strings[1]);
				incr++;
				number = EMPTY + incr;
				if (!target.exists()) {
					path = Paths.get(target.toString());
					break;
				}
			}
		}
		// The target does not exist yet: check its extension
		else {
			String extension = FilenameUtils.getExtension(path.toString());
			if (FILE_EXTENSION.equalsIgnoreCase(extension)) {
				// the extension is already the expected one
			} else {
				// A name with no extension at all shows an error and aborts; for example
				// "take.xyz" becomes "take" followed by DEFAULT_EXTENSION.
				if (EMPTY.equals(FilenameUtils.getExtension(path.toString()))) {
					JOptionPane.showMessageDialog(this, Messages.get(strings[11]), Messages.get(strings[15]), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				path = Paths.get(FilenameUtils.getFullPath(path.toString()) + FilenameUtils.getBaseName(path.toString()) + DEFAULT_EXTENSION);
			}
		}
		
		// Progress updates from the recorder
		ProgressCallback progressMap = (progress, message) -> 
		{
			// A null progress makes the bar indeterminate; a fraction is scaled to a percentage,
			// so 0.427 becomes 42 after the int cast truncates it.
			boolean notYet = progress == null;
			progressBar.setIndeterminate(notYet);
				
			// changing in percentage format
			if (!notYet)
				progressBar.setValue((int)(progress * 100));
			
			if (message != null)
				progressBar.setString(message);
		};
		// An existing recorder blocks a new start, so the method returns false and startRecording
		// clears the selection.
		if (recorder == null)
		{
			recorder = new Recorder(sourcesByName.get(selectedSource), progressMap);
			return recorder.start(path);
		}
		
		return false;
	}
	
	// Finish recording
	private void finishRecording() {
		modeGroup.clearSelection();
		// If stopping fails, the method returns and the state stays as it was.
		if (saveRecording()) {
			applyState(RecordingState.FINALIZING);
		} else {
			return;
		}
		
		// FINALIZING is applied and then immediately replaced by REINITIALIZING, which resets the
		// controls and ends in READY.
		applyState(RecordingState.REINITIALIZING);
	}
	
	private boolean isResumable() {
		return false;
	}
	
	// pause recording
	private void pauseRecording() {
		// Only the button states change here; the recorder itself receives no call.
		applyState(RecordingState.PAUSED);
		
		isResumable();
	}
	
	// Save recording data
	private boolean saveRecording() {
		// The recorder field is cleared only after a successful stop, so after a failed stop the
		// old recorder keeps blocking prepareRecording.
		if (recorder.stop()) {
			// saving audio data with RecordingSaver
			RecordingSaver.save(recorder.getOutputFile().toPath(), true, EMPTY, this);
			recorder = null;
			return true;
		}
		return false;
	}
	
	// Close the dialog, dropping the current recording
	private void closeDialog() {
		// The dialog is hidden, not disposed, after the session is reset.
		resetSession();
		this.setVisible(false);
	}
	
	// Stops the current recording and resets the state
	final void resetSession() {
		// The result of stop is ignored here, and the recorder is dropped either way.
		if (recorder != null) {
			// Stop recorder
			recorder.stop();
		}
		
		recorder = null;
		
		// Assigned directly without applyState, so the controls keep their current look until the
		// next applyState call.
		state = RecordingState.READY;
	}
	
	// Enables or disables the recording buttons and the source box
	private void setControlsEnabled(boolean enabled) {
		// The group holds the record, pause and finish buttons, in that order.
		Enumeration e = modeGroup.getElements();
		while (e.hasMoreElements()) {
			((AbstractButton) e.nextElement()).setEnabled(enabled);
		}
		sourceBox.setEnabled(enabled);
	}
	
	public static void setArguments(String[] arguments) {
		pendingArguments = arguments;
	}

	public static String[] getArguments() {
		return pendingArguments;
	}
}

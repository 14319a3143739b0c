/*
 * Builds a fixed-size Swing window where the user picks an input directory and an output file,
 * then starts a conversion and opens a ResultFrame for the output file. The constructor lays out
 * two text fields with chooser buttons, plus convert and cancel buttons, in a GroupLayout and
 * wires each button to a listener. chooseInput and chooseOutput copy a chosen path into the
 * matching field. All visible texts come from the strings array, which the static initializer
 * fills before main or the constructor can read it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Das Fenster für die Konvertierungsoptionen.
 */
public class ConvertFrame extends JFrame {

	private JTextField                  inputField;							// nimmt den Eingabepfad auf
	private JTextField                  outputField;						// nimmt den Ausgabepfad auf
	/**
	 * Disabled at start; chooseInput, chooseOutput or a non-empty initial input directory enable
	 * it.
	 */
	private JButton                     convertButton;						// startet die Konvertierung
	private FileChooser inputChooser;									// Auswahldialog für die Eingabe
	private FileChooser outputChooser;									// Auswahldialog für die Ausgabe

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {

		// Exceptions thrown while building or showing the frame are caught and printed to standard
		// error.
		try {
			// An empty string means no initial directory, so the constructor leaves the input
			// field empty and the convert button disabled.
			String inputDir = new String();

			if (args.length > 0) {

				// Only the first argument is used; any further arguments are ignored.
				inputDir = args[0];

			}

			// The frame is created and shown on the calling thread, not through the event queue.
			ConvertFrame frame = new ConvertFrame(inputDir);
			frame.setVisible(true);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Erzeugt den Frame.
	 * @param p_initialInputDir
	 */
	public ConvertFrame(final String p_initialInputDir) {

		setResizable(false);
		setTitle(strings[17]);
		// Closing the window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window keeps 450 by 190 pixels because setResizable(false) above stops the user from
		// changing the size.
		setBounds(100, 100, 450, 190);
		final JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		inputField = new JTextField();
		inputField.setColumns(10);

		final JButton chooseInputButton = new JButton(strings[2]);

		final Config[] configs = SettingsStore.getConfigs();

		final JLabel inputFileLabel = new JLabel(strings[12]);
		final JLabel outputFileLabel = new JLabel(strings[1]);

		outputField = new JTextField();
		outputField.setColumns(10);
		// Preset with the absolute form of a default path, so the output field is non-empty before
		// any choice is made.
		outputField.setText(new File(strings[11]).getAbsolutePath());

		final JButton chooseOutputButton = new JButton(strings[8]);

		convertButton = new JButton(strings[5]);
		convertButton.setEnabled(false);

		final JButton cancelButton = new JButton(strings[14]);

		inputChooser = new FileChooser();
		// The input may only be a directory, while the output below may only be a file.
		inputChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		inputChooser.setDialogTitle(strings[15]);

		outputChooser = new FileChooser();
		outputChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		outputChooser.setDialogTitle(strings[16]);

		// Per FileNameExtensionFilter, strings[6] is the description shown in the dialog and
		// strings[3] is the accepted extension.
		final FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[6]
														, strings[3]);
		outputChooser.setFileFilter(filter);
		outputChooser.setSelectedFile(new File(strings[10]));
		// The horizontal group puts both text fields in one column that grows from 325 pixels,
		// with the chooser buttons 18 pixels to their right. The convert and cancel buttons share
		// the width below, and the two labels are indented by the container gap.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(2)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
									.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
										.addComponent(inputField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
										.addComponent(outputField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
									.addGap(18)
									.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
										.addComponent(chooseOutputButton)
										.addComponent(chooseInputButton)))
								.addGroup(gl_contentPane.createSequentialGroup()
									.addComponent(convertButton, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(inputFileLabel))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(outputFileLabel)))
					.addContainerGap())
		);
		// The vertical group stacks label, input row, label, output row and button row from top to
		// bottom; BASELINE groups keep each field level with its button.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(inputFileLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(inputField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
						.addComponent(chooseInputButton))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(outputFileLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(outputField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(chooseOutputButton))
					.addGap(7)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(convertButton))
					.addContainerGap(32, Short.MAX_VALUE))
		);
		contentPane.setLayout(gl_contentPane);

		chooseInputButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				chooseInput();

			}
		});
		chooseOutputButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				chooseOutput();

			}
		});
		convertButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// These steps run in order on the event thread, so the window does not respond
				// until all of them return, and a thrown exception stops the result frame from
				// opening.
				InputValidator.validate(inputField.getText());
				CleanupTask.run();
				OutputWriter.write(SettingsStore.load(outputField.getText()));

				// The result frame gets the output file and this frame as its arguments.
				final ResultFrame resultFrame = new ResultFrame(new File(outputField.getText()), ConvertFrame.this);
				resultFrame.setVisible(true);

			}
		});

		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				ConvertFrame.this.setVisible(false);
				// Exits with status 2, while the close box exits through EXIT_ON_CLOSE with status
				// 0.
				System.exit(2);

			}
		});

		// A non-empty initial directory fills the input field, derives the output path and enables
		// conversion at once, without the dialogs.
		if (!p_initialInputDir.equals("")) {

			inputField.setText(p_initialInputDir);
			Log2.logger.info(strings[4] + inputField.getText());
			// For an input of /data/in, the absolute file's parent is /data, so the output becomes
			// /data followed by strings[0].
			outputField.setText(new File(inputField
					.getText()).getAbsoluteFile()
					.getParent() + strings[0]);
			Log2.logger.info(strings[13] + outputField.getText());
			convertButton.setEnabled(true);

		}

		if (configs != null) {

			// Runs only when the settings store returned a non-null array; Config.initialize
			// receives a new array of four null entries.
			Config.initialize(new String[4]);

		}

	}

	/**
	 * Definiert den Input.
	 */
	private void chooseInput() {

		// The dialog is modal, so the returned value is read only after the user closes it.
		final int value = inputChooser.showOpenDialog(this);
		// Takes focus back to this frame after the dialog closes.
		this.requestFocus();
		switch (value) {

		case JFileChooser.APPROVE_OPTION:
			if (inputChooser.getSelectedFile() != null) {

				inputField.setText(inputChooser.getSelectedFile().getAbsolutePath());
				// The button is enabled here but never disabled, so it stays on once both fields
				// have held text.
				if (!inputField.getText().equals("") && !outputField.getText().equals("")) {

					convertButton.setEnabled(true);

				}

			}
			break;

		}

	}

	/**
	 * Definiert den Output.
	 */
	private void chooseOutput() {

		final int value = outputChooser.showOpenDialog(this);
		this.requestFocus();
		switch (value) {

		case JFileChooser.APPROVE_OPTION:
			if (outputChooser.getSelectedFile() != null) {

				outputField.setText(outputChooser.getSelectedFile().getAbsolutePath());
				// A chosen path that does not end with strings[7] has strings[9] appended before
				// the button check.
				if (!outputField.getText().endsWith(strings[7])) {

					outputField.setText(outputField.getText() + strings[9]);

				}
				if (!inputField.getText().equals("") && !outputField.getText().equals("")) {

					convertButton.setEnabled(true);

				}

			}
			break;

		}

	}

	/**
	 * Assigned exactly once, at the end of the static block below, and holds 18 entries.
	 */
	private static final String[] strings;

	// entschlüsselt die Texte des Fensters
	static {
		// Each text is read as a length character followed by that many characters, and every
		// character is XORed with the current key and a salt chosen by its index modulo 7. Two
		// texts are read in turn: the first with key 101, the second with key 14.
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u001b';
		int position = -1;
		outer: while (true) {
			int key = 101;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int savedMode = mode;
				char[] chunkChars = chunk.toCharArray();
				int chunkSize = chunkChars.length;
				int index = 0;
				int limit = chunkSize;
				char[] chars = chunkChars;
				int chunkKey = key;
				int decoding;
				if (chunkSize <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						int currentLimit = limit;
						char[] currentChars = chars;
						int currentKey = chunkKey;
						limit = currentLimit;
						if (currentLimit <= index) {
							// Interning makes equal decoded texts share one String instance.
							String value = new String(chars).intern();
							int finalLimit = limit;
							// Mode -1 marks the first text and mode 0 the second. In both modes
							// the finished chunk is stored at the next index, but only the end of
							// the second text publishes the array and leaves the block.
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								// When the first text runs out, reading restarts on the second
								// text with its own starting length and, below, key 14.
								encoded = "";
								encodedLength = ""
										.length();
								chunkLength = '\u001e';
								position = -1;
								break;
							}
							key = 14;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] source = chars;
					int sourceIndex = index;
					while (true) {
						char[] target = source;
						int targetIndex = sourceIndex;
						int baseKey = xorKey;
						char current = source[sourceIndex];
						int salt;
						// The salt repeats with a period of 7, so characters 0 and 7 of a chunk
						// use the same salt.
						switch (index % 7) {
						case 0:
							salt = 17;
							break;
						case 1:
							salt = 11;
							break;
						case 2:
							salt = 45;
							break;
						case 3:
							salt = 74;
							break;
						case 4:
							salt = 81;
							break;
						case 5:
							salt = 48;
							break;
						default:
							salt = 28;
							break;
						}
						// Because XOR is its own inverse, applying key and salt to the stored
						// character restores it in place inside the chunk's char array.
						target[targetIndex] = (char) (current ^ (baseKey ^ salt));
						index++;
						if (chunkKey != 0) {
							decoding = 1;
							break;
						}
						xorKey = chunkKey;
						source = chars;
						sourceIndex = chunkKey;
					}
				}
			}
		}
	}

}

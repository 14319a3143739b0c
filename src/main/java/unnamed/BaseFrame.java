package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Basis für GUI-Frames mit Top-, Mittel- und Bottom-Panel.
 */
public class BaseFrame extends JFrame implements KeyHandler, MouseListener {

	protected JPanel                contentPanel;						// nimmt das Hauptpanel auf
	protected AppRegistry           model = null;						// für Modell

	protected JPanel                topPanel     = new JPanel();		// nimmt das Top-Panel auf
	protected JPanel                middlePanel  = new JPanel();		// nimmt das Mittel-Panel auf
	protected JPanel                bottomPanel  = new JPanel();		// nimmt das Bottom-Panel auf

	public static final byte        FLAG_TOP     = (byte)1;				// Kennung für das Top-Panel
	public static final byte        FLAG_MIDDLE  = (byte)2;				// Kennung für das Mittel-Panel
	public static final byte        FLAG_BOTTOM  = (byte)4;				// Kennung für das Bottom-Panel

	protected byte                  flags        = 0;					// für Kennungen

	protected JButton               okButton;							// OK-Button
	protected JButton               cancelButton;						// Cancel-Button

	private static String sharedValue;			// "Gemeinsamer" Wert

	/**
	 * Setzt den "gemeinsamen" Wert.
	 *
	 * @param value
	 */
	public static void setSharedValue(final String value) {

		sharedValue = value;

	}

	/**
	 * Ermittelt den "gemeinsamen" Wert.
	 *
	 * @return der Wert
	 */
	public static String getSharedValue() {

		return sharedValue;

	}

	/**
	 * Startet die Anwendung.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		EventQueue.invokeLater(new AppLauncher4());

	}

	private static class AppLauncher4 implements Runnable {
		@Override
		public void run() {
			final BaseFrame frame = new BaseFrame("", (byte) (FLAG_TOP | FLAG_MIDDLE | FLAG_BOTTOM));
			frame.buildLayout();
			frame.setVisible(true);
		}
	}

	public AppRegistry getModel() {

		return model;

	}

	public JPanel getTopPanel() {

		return topPanel;

	}

	public JPanel getMiddlePanel() {

		return middlePanel;

	}

	public JPanel getBottomPanel() {

		return bottomPanel;

	}

	/**
	 * Signalisiert, ob das entsprechende Panel angezeigt werden soll.
	 * 
	 * @param pFlag - das vorgenommene Flag.
	 * @return true, wenn das Flag gesetzt ist.
	 */
	protected boolean isFlagSet(final byte pFlag) {

		boolean isFlagSet = false;

		if ((flags & pFlag) != 0x0) {

			isFlagSet = true;

		}

		return isFlagSet;

	}

	/**
	 * Erzeugt den Frame.
	 * 
	 * @param p_title - der Titel des Frames.
	 * @param p_flags - die Kennzeichen für das Layout.
	 */
	public BaseFrame(final String p_title, final byte p_flags) {

		super();

		setTitle(p_title);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));

		flags = p_flags;// initialisieren

		attachFocusListener();

	}

	/**
	 * Baut das Hauptpanel und die per Kennung gewählten Panels auf.
	 */
	public void buildLayout() {

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(""
												, strings[5]
												, strings[4]));

		if (isFlagSet(FLAG_TOP)) {

			buildTopPanel();

		}

		if (isFlagSet(FLAG_MIDDLE)) {

			buildMiddlePanel();

		}

		if (isFlagSet(FLAG_BOTTOM)) {

			buildBottomPanel();

		}

	}

	/**
	 * Aufbau des Top-Panels.
	 */
	protected void buildTopPanel() {

		topPanel.setLayout(new MigLayout(""
											, strings[5]
											, strings[14]));
		contentPanel.add(topPanel, strings[6]);

		addTopContent();
	}

	/**
	 * Fügt Top-Panel Inhalte hinzu.
	 */
	protected void addTopContent() {


	}

	/**
	 * Aufbau des Mittel-Panels.
	 */
	protected void buildMiddlePanel() {

		middlePanel.setLayout(new MigLayout(""
											, strings[21]
											, strings[11]));
		contentPanel.add(middlePanel, strings[7]);

		addMiddleContent();
	}

	/**
	 * Fügt Mittel-Panel Inhalte hinzu.
	 */
	protected void addMiddleContent() {

	}

	/**
	 * Aufbau des Bottom-Panels.
	 */
	protected void buildBottomPanel() {

		bottomPanel.setLayout(new MigLayout(""
											, strings[18]
											, strings[2]));
		contentPanel.add(bottomPanel, strings[12]);

		addBottomButtons();
		addHelpButton();
	}

	/**
	 * Fügt Bottom-Panel Buttons hinzu.
	 */
	protected void addBottomButtons() {

		createOkButton();
		createCancelButton();
	}

	/**
	 * Erzeugt den OK-Button.
	 */
	private void createOkButton() {

		okButton = new JButton(strings[15]);
		okButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				onOk();
				setVisible(false);

			}
		});

		bottomPanel.add(okButton, strings[8]);

	}

	/**
	 * Prozess zur Definition der OK-Button-Funktion.
	 */
	protected void onOk() {


	}

	/**
	 * Erzeugt den Cancel-Button.
	 */
	protected void createCancelButton() {

		cancelButton = new JButton(strings[10]);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				onCancel();
				setVisible(false);

			}
		});

		bottomPanel.add(cancelButton, strings[20]);

	}

	/**
	 * Prozess zur Definition der Cancel-Button-Funktion.
	 */
	protected void onCancel() {


	}

	private void addHelpButton() {
		final Messages messages = new Messages(null, getHelpText());
		final JButton button = ButtonFactory.createButton(null, strings[1]
						, strings[1]
						, strings[1]
						, strings[1]
						, strings[22]
						, null
						, new ActionBinding(BaseFrame.this, "")
						, messages
						, 32);
		button.setSelected(false);
		bottomPanel.add(button, strings[16]);

	}

	/**
	 * Liefert den Hilfetext.
	 * 
	 * @return der Hilfetext.
	 */
	public String getHelpText() {

		String appName = strings[3];

		String helpText = strings[0];

		helpText += strings[17];

		if (appName != null) helpText += strings[13]
			+ appName
			+ strings[9]
			;

		helpText += strings[19];

		return helpText;

	}

	/**
	 * Registriert den Fokus-Listener.
	 */
	private void attachFocusListener() {

		this.addWindowFocusListener(new FocusRequester(this));

	}

	/**
	 * Behandelt ein Tastaturereignis; liefert immer true.
	 */
	@Override
	public boolean handleKey(KeyEvent evt) {

		switch (evt.getKeyCode()) {

		case KeyEvent.VK_CONTROL:
			return true;
		default:
			break;
		}
	return true;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {

		// nothing


	}

	@Override
	public void mouseEntered(final MouseEvent e) {

		// nothing


	}

	@Override
	public void mouseExited(final MouseEvent e) {

		// nothing


	}

	@Override
	public void mousePressed(final MouseEvent e) {

		// nothing


	}

	@Override
	public void mouseReleased(final MouseEvent e) {

		// nothing


	}

private static final String[] strings;

// entschlüsselt die Texte des Frames
static {
	String[] decoded = new String[23];
	int count = 0;
	setSharedValue("");
	String encoded = "";
	int encodedLength = ""
			.length();
	char chunkLength = '\u0006';
	int position = -1;
	outer: while (true) {
		int key = 26;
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
						String value = new String(chars).intern();
						int finalLimit = limit;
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
							encoded = "";
							encodedLength = ""
									.length();
							chunkLength = '\u0006';
							position = -1;
							break;
						}
						key = 38;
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
					switch (index % 7) {
					case 0:
						salt = 88;
						break;
					case 1:
						salt = 96;
						break;
					case 2:
						salt = 96;
						break;
					case 3:
						salt = 20;
						break;
					case 4:
						salt = 117;
						break;
					case 5:
						salt = 113;
						break;
					default:
						salt = 10;
						break;
					}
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

/*
 * A modal dialog that lets the user choose the interface language. Picking an entry in the
 * language box switches Messages2 and LocaleSupport to that locale at once and relabels the
 * dialog, so the choice can be previewed. Accepting stores the choice in the profile, when there
 * is one, and marks the dialog dismissed. Cancelling, by Escape or the cancel path, puts back the
 * locale the dialog was opened with. Entries of the static string table serve as message keys and
 * layout constraints, and selectLocale must be called after construction to set the box's initial
 * entry.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {

	private static final long serialVersionUID = 2689925427179519182L;
	/**
	 * Bound to Escape on the root pane in the constructor, so Escape takes the same path as an
	 * explicit cancel.
	 */
	ActionListener cancelAction = e -> cancel();
	JFrame ownerFrame;
	AppContext5 context;
	private AppContext profile;
	private LanguageBox languageBox;

	/**
	 * Stays false until the constructor ends, so selection events fired while the box is being
	 * built and filled change no locale.
	 */
	private boolean ready = false;
	private JDialog dialog;
	private JButton okButton;
	/**
	 * When true, cancel asks for confirmation before reverting; both accept and cancel clear it.
	 */
	boolean dirty = false;
	private JCheckBox checkBox;
	/**
	 * Locale in effect when the dialog opened; cancel restores it.
	 */
	private String localeCode = "";
	public String selectedLocale = "";
	/**
	 * True only after accept; cancel leaves it false, so callers can tell how the dialog closed.
	 */
	public boolean dismissed = false;
	private static final String[] strings = decodeStrings();

	// Builds the string table from two encoded blocks of length-prefixed chunks.
	private static String[] decodeStrings() {
		// Holds 17 entries, one per chunk across both blocks.
		String[] result = new String[17];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 13;
		int index = -1;
		int key = 112;
		boolean secondBlock = false;
		// Index starts at -1 and is stepped past each length character, so each chunk starts right
		// after it; when a block's data runs out, the second block is read with its own first
		// length and key, and the loop ends after that block.
		while (true) {
			index++;
			String chunk = data.substring(index, index + chunkLength);
			result[count++] = decode(chunk, key);
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			data = "";
			dataLength = ""
					.length();
			chunkLength = 37;
			index = -1;
			key = 119;
		}
		return result;
	}

	/**
	 * Each character is XORed with the key combined with a mask chosen by its position modulo 7,
	 * and the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int position = 0;
		do {
			int mask;
			switch (position % 7) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 11;
				break;
			case 3:
				mask = 98;
				break;
			case 4:
				mask = 14;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 113;
				break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}

	public LanguageDialog(AppContext5 context, Frame frame, String locale) {
		super(frame, ModalityType.APPLICATION_MODAL);
		setType(Type.UTILITY);
		setResizable(false);
		dialog = this;
		setSize(278, 175);
		this.context = context;
		if (this.context != null)
			this.ownerFrame = this.context.getFrame();
		// A frame passed in overrides the context's frame; it must be a JFrame or the cast fails.
		if (frame != null)
			this.ownerFrame = (JFrame) frame;
		localeCode = locale;
		this.selectedLocale = localeCode;
		addWindowListener(new CloseListener(this));
		addComponentListener(new ShowListener(this));
		addWindowFocusListener(new FocusListener(this));

		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (this.context != null)
			this.profile = this.context.getProfile();
		setTitle(Messages2.getString(strings[15]));

		getContentPane().setLayout(new MigLayout("", LanguageDialog.strings[1], LanguageDialog.strings[7]));

		languageBox = new LanguageBox();
		languageBox.addActionListener(e -> {
			if (ready) {
				// Each box item is a String array whose third element is the locale code.
				selectedLocale = ((String[]) languageBox.getSelectedItem())[2];
				Locale resLocale = new Locale(selectedLocale);
				Messages2.setLocale(resLocale);
				LocaleSupport.applyLocale(resLocale);
				refreshTexts();
			}
		});

		getContentPane().add(languageBox, LanguageDialog.strings[0]);

		checkBox = new JCheckBox(Messages2.getString(LanguageDialog.strings[4]));
		getContentPane().add(checkBox, LanguageDialog.strings[5]);
		checkBox.setSelected(true);

		okButton = new JButton(Messages2.getString(LanguageDialog.strings[14]));
		getContentPane().add(okButton, LanguageDialog.strings[12]);
		okButton.addActionListener(e -> accept());
		okButton.setIcon(IconLoader.loadIcon(LanguageDialog.strings[11], LanguageDialog.strings[10], 12));
		okButton.setActionCommand(LanguageDialog.strings[8]);
		Border b = okButton.getBorder();
		EmptyBorder b0 = new EmptyBorder(2, 20, 2, 20);
		okButton.setBorder(b0);
		// The padding is wrapped inside the button's original border, replacing the plain padding
		// set just before.
		okButton.setBorder(new CompoundBorder(b, b0));

		this.getRootPane().setDefaultButton(okButton);

		ready = true;

	}

	private void refreshTexts() {
		String title = Messages2.getString(LanguageDialog.strings[6]);
		dialog.setTitle(title);
		checkBox.setText(Messages2.getString(LanguageDialog.strings[13]));
		okButton.setText(Messages2.getString(LanguageDialog.strings[9]));
	}

	private void accept() {
		prepare();
		if (profile != null) {
			// The language and the profile save happen only when a profile came from the context.
			AppContext.setLanguage(selectedLocale);
			profile.save();
		}
		dirty = false;
		dismissed = true;
		setVisible(false);
		if (context != null) {
			context.getMainView().refresh();
		}

	}

	final void cancel() {
		int[] db = ViewSettingsDialog.getDebugFlags();
		int yes = 0;
		if (dirty)
			yes = JOptionPane.showConfirmDialog(dialog, Messages2.getString(LanguageDialog.strings[3]),
					Messages2.getString(LanguageDialog.strings[2]), JOptionPane.OK_CANCEL_OPTION);
		// With OK_CANCEL_OPTION, 2 is the cancel answer and 0 the OK answer; when nothing is
		// dirty, yes stays 0 and the dialog reverts and closes at once.
		if (yes == 2) {
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			if (db == null)
				return;
		}
		if (yes == 0) {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dirty = false;
			selectedLocale = localeCode;
			Locale resLocale = new Locale(localeCode);
			Messages2.setLocale(resLocale);
			LocaleSupport.restoreLocale(resLocale);
			dismissed = false;
			setVisible(false);
			if (context != null) {
				context.getMainView().refresh();
			}
		}

	}

	private void prepare() {

	}

	final void selectLocale() {
		// An empty code falls back to a fixed entry of the string table before the box is set.
		if (localeCode.equals(""))
			localeCode = LanguageDialog.strings[16];
		languageBox.setSelectedLocale(localeCode);
	}

}

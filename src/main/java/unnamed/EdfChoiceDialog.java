package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class EdfChoiceDialog extends JDialog
{
	private static final long serialVersionUID = -1385175209613859822L;
	private static final String[] strings;
	public int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup modeGroup = new ButtonGroup();
	JRadioButton standardButton;
	JRadioButton advancedButton;
	public Style defaultStyle;
	public Style fontStyle;
	public Style errorStyle;
	private HeaderPanel summaryPanel;
	public String extraInput = "";
	private ActivationState mode = ActivationState.UNDEFINED;
	private JScrollPane scrollPane;
	private JTextPane textPane;
	private JPanel radioPanel;
	private JPanel optionPanel;
	private JButton okButton;

	// ========================================================================
	/**
	 * Creates the modal dialog used to choose between the standard and the
	 * advanced EDF mode.
	 *
	 * @param parent the parent dialog, also used for centering
	 * @param mode the initial mode
	 */
	public EdfChoiceDialog(JDialog parent, ActivationState mode)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(this.escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(EdfChoiceDialog.class.getResource(strings[23])));
		this.mode = mode;
		this.addWindowListener(new DialogCloseHandler(this, mode));

		final Config[] engines = Session.getConfigs();
		setTitle(strings[13]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[29], strings[42]));
		this.summaryPanel = new HeaderPanel(false);
		getContentPane().add(summaryPanel, strings[16]);

		this.radioPanel = new JPanel();
		radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(radioPanel, strings[34]);
		radioPanel.setLayout(new MigLayout("", strings[36], strings[5]));
		this.standardButton = new JRadioButton(strings[41]);
		standardButton.setFont(new Font(strings[28], Font.PLAIN, 12));
		standardButton.addActionListener(e -> writeReport());
		this.modeGroup.add(standardButton);
		standardButton.setSelected(true);
		radioPanel.add(standardButton, strings[19]);

		this.advancedButton = new JRadioButton(strings[24]);
		advancedButton.setFont(new Font(strings[15], Font.PLAIN, 12));
		advancedButton.addActionListener(e -> writeReport());
		this.modeGroup.add(advancedButton);
		radioPanel.add(advancedButton, strings[6]);

		this.optionPanel = new JPanel();
		optionPanel.setBorder(null);
		getContentPane().add(optionPanel, strings[11]);
		optionPanel.setLayout(new MigLayout(strings[18], strings[25], strings[27]));

		final JPanel buttonPanel = new JPanel();
		optionPanel.add(buttonPanel, strings[17]);
		buttonPanel.setLayout(new MigLayout(strings[39], strings[9], strings[3]));

		final JButton cancelButton = new JButton(strings[12]);
		cancelButton.setActionCommand(strings[4]);
		cancelButton.setIcon(IconLoader.load(strings[37], strings[32], 16));
		cancelButton.addActionListener(e -> cancel());
		buttonPanel.add(cancelButton, strings[1]);

		this.okButton = new JButton(strings[38]);
		okButton.setFont(new Font(strings[15], Font.BOLD, 11));
		okButton.setActionCommand(strings[14]);
		okButton.setIcon(IconLoader.load(strings[0], strings[8], 16));
		okButton.addActionListener(e -> confirmSelection());
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton, strings[33]);

		this.scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[26]);

		this.textPane = new JTextPane();
		scrollPane.setViewportView(textPane);
		textPane.setText(strings[40]);
		pack();
		setLocationRelativeTo(parent);
		defaultStyle = textPane.getStyle(strings[31]);
		fontStyle = textPane.addStyle(strings[21], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, strings[22]);
		errorStyle = textPane.addStyle(strings[7], fontStyle);
		StyleConstants.setForeground(errorStyle, Color.red);
		if (engines == null) Config.verify(new String[4]);
	}

	// =======================================================================
	/**
	 * Escape key listener: cancels the dialog.
	 */
	ActionListener escapeListener = e -> cancel();

	// =======================================================================
	/**
	 * Rewrites the text pane with the lists of enabled and disabled features,
	 * then enables the OK button.
	 */
	final void writeReport()
	{
		Config[] configs = Session.getConfigs();
		Document doc = textPane.getDocument();
		try
		{
			doc.remove(0, doc.getLength());
		} catch (BadLocationException blEx)
		{
			Log2.verbose.debug(Log2.format(blEx));
		}
		appendText(strings[2]);
		appendText(strings[35]);
		for (FeatureFlag flag : FeatureFlag.values())
			if (flag.isEnabled()) appendText(flag.label() + "\n");
		appendText("\n");
		appendText(strings[10]);
		appendText(strings[30]);
		for (FeatureFlag flag : FeatureFlag.values())
			if (!flag.isEnabled()) appendText(flag.label() + "\n");
		this.okButton.setEnabled(true);
	}

	// =======================================================================
	/**
	 * Appends the given text at the end of the text pane and scrolls to it.
	 * A {@link BadLocationException} is printed to the standard output.
	 *
	 * @param message the text to append
	 */
	public void appendText(String message)
	{
		try
		{
			final Document doc = textPane.getDocument();
			textPane.setCaretPosition(doc.getLength());
			textPane.replaceSelection(message);
			final Rectangle caretRect = textPane.modelToView(doc.getLength());
			if (caretRect != null) textPane.scrollRectToVisible(caretRect);
		} catch (BadLocationException e)
		{
			System.out.println(strings[20] + e);
		}
	}

	// =======================================================================
	/**
	 * Confirms the selection: sets the OK result, hides the dialog and stores
	 * the chosen mode.
	 */
	private void confirmSelection()
	{
		this.result = JOptionPane.OK_OPTION;
		this.setVisible(false);
		this.extraInput = "";
		this.mode = standardButton.isSelected() ? ActivationState.EDFSTANDARD : ActivationState.EDFAVANCEE;
	}

	// ========================================================================
	/**
	 * Cancels the dialog: sets the cancel result and hides the dialog.
	 */
	final void cancel()
	{
		this.result = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}

	// ========================================================================
	/***
	 * Returns the result of the dialog: {@code JOptionPane.OK_OPTION} when
	 * the selection was confirmed, {@code JOptionPane.CANCEL_OPTION} when it
	 * was cancelled.
	 *
	 * @return the result of the dialog
	 */
	public int getResult()
	{
		return this.result;
	}

	public ActivationState getMode()
	{
		return mode;
	}

	// Decodes the string table of this class
	static
	{
		String[] decoded = new String[43];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0010';
		int key = 10;
		boolean lastPart = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 86;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength)
			{
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) break;
			// second encoded block
			encoded = "";
			encodedLength = "".length();
			partLength = '\u000e';
			key = 60;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}// End of static initializer for strings
}// End of class EdfChoiceDialog

/*
 * Builds a modal sharing dialog that offers two choices: copy report text to the clipboard and
 * open a report web page, or compose an email through the desktop handler. Layout constraints,
 * keys and fixed texts come from a string table filled once in the static initializer, and most
 * labels are then looked up through Messages. The constructor calls initialize, which adds a
 * header, then the URL option, then the email option, and finally the close button. After that,
 * pack sizes the window. The forWeb flag picks alternate texts throughout, and ConfigLoader
 * supplies the URL, report text and email details.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel contentPanel = new JPanel();
	/**
	 * Set by the constructor from resultString. buildBody appends it at the end of the email body,
	 * while the mail subject line is built separately in sendEmail.
	 */
	public String subject = "";
	protected final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Refers to this dialog so the button listeners can close or hide it.
	 */
	private JDialog dialog;
	/**
	 * Filled by the static initializer and indexed directly everywhere else, so every index used
	 * must stay below the 61 slots allocated.
	 */
	private static final String[] strings;

	// Decodes the string table used by this dialog.
	static {
		// Data is read as consecutive chunks. Each chunk's length is the character just after the
		// previous chunk, and the first length is preset.
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '%';
		int position = -1;
		int key = 107;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each character is XORed with the current key combined with one of seven masks,
				// chosen by its index modulo 7, so the masks repeat every seven characters within
				// a chunk.
				switch (index % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 73;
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
			// When the first data run ends, the loop restarts once on a second run with its own
			// key and first length. The flag ends the loop after that second run.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			position = -1;
			key = 104;
			lastPart = true;
		}
		strings = decoded;
	}
	
	/**
	 * URL-encodes the text with the charset named in the table, then applies a further
	 * substitution from the table. An unsupported charset is rethrown as an unchecked exception.
	 */
	private static final String encode(String s) {
	    try {
	        return URLEncoder.encode(s, strings[47]).replace("", strings[30]);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Fills a format string from the table with the recipient and the encoded subject and body,
	 * then opens the result as a URI. URI parsing errors and browse failures propagate to the
	 * caller.
	 */
	public static void openMailto(String recipient, String subject, String body) throws IOException, URISyntaxException {
        String mailto = String.format(strings[48], recipient, encode(subject), encode(body));

        Desktop.getDesktop().browse(new URI(mailto));
    }

	public ShareDialog(JDialog owner, boolean forWeb, String summary, String resultString, ConfigLoader config) {
		super(owner);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages.get(strings[24]));
		dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		subject = resultString;
		initialize(forWeb, summary, config);
		// pack runs after all components are added, so the preferred size replaces the bounds set
		// in initialize. Centering over the owner then uses that final size.
		pack();
		setLocationRelativeTo(owner);
		
	}
	
	protected void initialize(boolean forWeb, String summary, ConfigLoader config) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		Container origContentPane = this.getContentPane();

		origContentPane.add(contentPanel, strings[42]);
		contentPanel.setLayout(new MigLayout("", strings[40], strings[55]));
		String text1 = "";
		
		String hd = Messages.get(strings[36]);
		// The non-web variant swaps in a different header text.
		if (!forWeb) {
			hd = Messages.get(strings[3]);
		}
		JLabel lblNewLabel = new JLabel(hd);
		contentPanel.add(lblNewLabel, strings[15]);

		addSections(forWeb, summary, config);

		addCloseButton();
	}
		
	protected void addCloseButton() {
		JPanel buttonPane = new JPanel();
		Container origContentPane = this.getContentPane();
		origContentPane.add(buttonPane, strings[50]);
		
		JButton okButton = new JButton(Messages.get(strings[49]));
		okButton.setActionCommand(strings[23]);
		// Disposes rather than hides, matching DISPOSE_ON_CLOSE so the window is released either
		// way.
		okButton.addActionListener(ev -> {
			dialog.dispose();
		});
		buttonPane.setLayout(new MigLayout("", strings[56], strings[32]));
		okButton.setIcon(IconLoader.load(strings[29], strings[52], 16));
		buttonPane.add(okButton, strings[4]);
		// Makes Enter activate the close button.
		getRootPane().setDefaultButton(okButton);
	}
	
	private void addSections(boolean forWeb, String summary, ConfigLoader config) {
		JLabel lblNewLabel_4_3 = new JLabel(Messages.get(strings[44]));
		contentPanel.add(lblNewLabel_4_3, strings[21]);
		addUrlOptions(forWeb, config);
		addActionOptions(forWeb, summary, config);
		
	}
	
	protected void addUrlOptions(final boolean forWeb, final ConfigLoader config) {

		JRadioButton rdbtnNewRadioButton_1_1 = new JRadioButton(Messages.get(strings[51]));
		// The URL option starts selected, and the group keeps it exclusive with the email option.
		rdbtnNewRadioButton_1_1.setSelected(true);
		buttonGroup.add(rdbtnNewRadioButton_1_1);
		contentPanel.add(rdbtnNewRadioButton_1_1, strings[25]);

		final URL url = config.getReportUrl(forWeb);
		String text = Messages.get(strings[60]);
		// Only the host is shown on the button, while a click opens the full URL.
		String urlLabel = url.getHost();
		String linkDisplayString = strings[8] +
			text + strings[11] + urlLabel +
			strings[9];
		JButton urlButton = new JButton(linkDisplayString);
		urlButton.setVerticalAlignment(SwingConstants.TOP);
		urlButton.addActionListener(ev -> {
			// The report text is fetched at click time, not when the dialog is built.
			copyAndBrowse(url, config.getReportText(forWeb));
		});
		contentPanel.add(urlButton, strings[28]);
		
		JLabel lblThisPageWill = new JLabel(Messages.get(strings[14]));
		contentPanel.add(lblThisPageWill, strings[26]);
		
		JLabel lblClipboardArentYou = new JLabel(Messages.get(strings[6]));
		contentPanel.add(lblClipboardArentYou, strings[37]);
		
		String publicTop20 = Messages.get(strings[38]);
		if (!forWeb) {
			publicTop20 = Messages.get(strings[19]);
		}
		JLabel lblSharingResultsWith_1 = new JLabel(publicTop20);
		contentPanel.add(lblSharingResultsWith_1, strings[1]);
		
		JLabel lblGoToThe = new JLabel(Messages.get(strings[39]));
		contentPanel.add(lblGoToThe, strings[58]);
		
		String lblSherlockHolmes_1_2Text = Messages.get(strings[31]);
		if (!forWeb) {
			lblSherlockHolmes_1_2Text = Messages.get(strings[46]);
		}
		JLabel lblSherlockHolmes_1_2 = new JLabel(lblSherlockHolmes_1_2Text);
		contentPanel.add(lblSherlockHolmes_1_2, strings[2]);
	}
	
	protected void copyAndBrowse(final URL url, final String resultsString) {
		// The clipboard is filled first, so the text is available even if browsing is unsupported
		// or fails.
		StringSelection selection = new StringSelection(resultsString);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		final URI uri;
		try {
			uri = url.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			// If the desktop cannot browse, nothing opens, nothing is logged, and the dialog stays
			// visible.
			if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(uri);
				// Reached only after browse returns normally, and the dialog is hidden, not
				// disposed.
				dialog.setVisible(false);
			}
		} catch (Exception e) {
			// Covers a URL that is not a valid URI and browse failures. The error is logged and
			// the dialog stays open.
			Log.logger.error(strings[13] + e.getMessage());
		}
	}
	
	protected void addActionOptions(final boolean forWeb, final String summary, final ConfigLoader config) {
		JRadioButton rdbtnNewRadioButton_1_1_1 = new JRadioButton(Messages.get(strings[54]));
		buttonGroup.add(rdbtnNewRadioButton_1_1_1);
		contentPanel.add(rdbtnNewRadioButton_1_1_1, strings[27]);
		
		JLabel lblYouCanEnter = new JLabel(Messages.get(strings[0]));
		contentPanel.add(lblYouCanEnter, strings[59]);
		
		String sendEmailButtonText = Messages.get(strings[22]);
		if (!forWeb) {
			sendEmailButtonText = Messages.get(strings[57]);
		}
		JButton btnSendEmailYourself = new JButton(sendEmailButtonText);
		btnSendEmailYourself.addActionListener(ev -> {
			sendEmail(forWeb, summary, config);
		});
		contentPanel.add(btnSendEmailYourself, strings[35]);
		
		JLabel lblOpenYourMail = new JLabel(Messages.get(strings[16]));
		contentPanel.add(lblOpenYourMail, strings[41]);
	}
	
	protected void sendEmail(boolean forWeb, String summary, ConfigLoader config) {
		AccessToken[] tokens = ConfigLoader.getTokens();
		try {
			// The recipient address comes from the table.
			String email = strings[34];
			// This local hides the field of the same name, and buildBody still reads the field.
			String subject = "";
			// With forWeb true, the subject uses the first format when tokens is null and the
			// second when tokens exist. The non-web case always uses the second format.
			if (forWeb){
				subject = String.format(Messages.get(strings[17]), config.getDisplayName());
				if (tokens != null) {
					subject = String.format(Messages.get(strings[10]), config.getDisplayName());
				}
			} else {
				subject = String.format(Messages.get(strings[10]), config.getDisplayName());
			}
			openMailto(email, subject, buildBody(forWeb, summary, config));
		} catch (IOException e) {
			Log.logger.error(strings[5] + e.getMessage());
		} catch (URISyntaxException e) {
			Log.logger.error(strings[7] + e.getMessage());
		}
	}
	
	protected String buildBody(boolean forWeb, String summary, ConfigLoader config) {
		AccessToken[] tokens = ConfigLoader.getTokens();
		StringBuilder message = new StringBuilder();
		// For web, a token list adds a second paragraph after the first. The non-web case writes
		// only that second paragraph, so forWeb with tokens yields both.
		if (forWeb) {
			message.append(String.format(Messages.get(strings[20]), config.getDisplayName()));
			if ( tokens != null) {
				message.append(String.format(Messages.get(strings[18]), config.getDisplayName()));
			}
		} else {
			message.append(String.format(Messages.get(strings[18]), config.getDisplayName()));
		}
		// The rest is fixed order: build summary and date, state summary, details, the caller's
		// summary, then the subject field. The same table separator closes each section.
		message.append(strings[53]);
		message.append(strings[33]);
		message.append(BuildInfo.getSummary());
		message.append("");
		message.append(BuildInfo.getBuildDate());
		message.append(strings[12]);
		message.append(config.getStateSummary());
		message.append(strings[12]);
		message.append(config.getDetails());
		message.append(strings[12]);
		message.append(strings[45]);
		message.append(summary);
		message.append(strings[12]);
		message.append(strings[43]);
		message.append(subject);
		message.append(strings[12]);
		return message.toString();
	}

}

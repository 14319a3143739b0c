/*
 * Builds and shows a modal, fixed-size dialog with details of the selected camera, the current
 * profile's path and owner email, two clickable link labels, build version text and a logo. All
 * visible text comes from the static `strings` table, filled once by the static initializer,
 * either directly or through `Messages2.getString` lookups. The constructor registers the dialog
 * with the registry, and `dispose` unregisters it; Escape and the window close button both reach
 * that `dispose`. `openUrlWithParams` and `urlEncode` are static helpers that build a URL from a
 * template in the same table and open it in the desktop browser.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler {

	/**
	 * Set in the constructor before anything else uses it; `dispose` dereferences it, so it must
	 * be assigned by the time the dialog can be closed.
	 */
	private AppContext2 registry = null;

	private static final long serialVersionUID = -1544412928926339905L;
	private Workspace profile;
	Window owner = null;
	/**
	 * Calls the overridden `dispose`, so closing with Escape also unregisters the dialog from the
	 * registry.
	 */
	ActionListener escapeAction = event -> dispose();

	public AboutDialog(final AppContext2 applicationRegistry, final Window parent, final Workspace currentProfile) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		Environment[] environment = SettingsDialog2.getEnvironments();

		registry = applicationRegistry;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Paired with `unregister` in `dispose`; every constructed dialog stays registered until
		// it is disposed.
		registry.register(this);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// `WHEN_IN_FOCUSED_WINDOW` fires the action whichever child component holds focus, so
		// Escape works anywhere in the dialog.
		getRootPane().registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		addComponentListener(new ResizeHandler(this));
		
		owner = parent;
		setResizable(false);
		setTitle(Messages2.getString(strings[4]));
		profile = currentProfile;

		Container contentPane = getContentPane();
		// With a null layout every component is placed by `setBounds` in absolute pixels, so
		// moving or resizing one label means checking its neighbours by hand.
		contentPane.setLayout(null);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_2.setBackground(UIManager.getColor(strings[10]));
		// These bounds are relative to the content pane; the bounds of the labels added to
		// `panel_2` are relative to the panel itself.
		panel_2.setBounds(10, 102, 528, 256);
		contentPane.add(panel_2);
		panel_2.setLayout(null);
		
		// The camera detail rows are added only when a camera is selected; otherwise only a
		// warning is logged.
		Camera activeCamera = CameraManager.getInstance().getSelectedCamera();
		if (activeCamera != null) {			
			
			addDetailLabels(panel_2, activeCamera);

			if (environment != null) {			
				boolean oldValue;
				// `setActive` receives the negation of the current value, so each construction
				// with a camera and a non-null environment array flips the static flag.
				oldValue = Environment.isActive();
				Environment.setActive(!oldValue);
				AppLog.logger.warn(strings[20]);
			}
		} else {
			AppLog.logger.warn(strings[20]);
		}			
						
		Camera selectedCamera = CameraManager.getInstance().getSelectedCamera();
		Path path = profile.buildTitle(selectedCamera, false);

		// Sits at y=205, the same row as the caption that `addDetailLabels` places at x=10, with
		// this value to its right at x=62.
		JLabel labelPath = new JLabel(path.toString());
		labelPath.setToolTipText(path.toString());
		UiHelper.addDropListener(this, labelPath, path);
		labelPath.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelPath.setBounds(62, 205, 342, 14);
		panel_2.add(labelPath);
		
		JLabel labelProjectName = new JLabel(Messages2.getString(strings[0]));
		labelProjectName.setBounds(10, 116, 56, 14);
		panel_2.add(labelProjectName);
		labelProjectName.setFont(new Font(strings[6], Font.PLAIN, 10));
		
		// A null text gives an empty label at y=116, beside the caption at x=10.
		JLabel projectNameLabel = new JLabel((String) null);
		projectNameLabel.setBounds(62, 116, 342, 14);
		panel_2.add(projectNameLabel);
		projectNameLabel.setFont(new Font(strings[6], Font.PLAIN, 10));
		
		JLabel labelEmail = new JLabel(Messages2.getString(strings[11]));
		labelEmail.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelEmail.setBounds(10, 133, 56, 14);
		panel_2.add(labelEmail);
		
		JLabel labelContact = new JLabel(Messages2.getString(strings[8]));
		labelContact.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelContact.setBounds(10, 150, 95, 14);
		panel_2.add(labelContact);
				
		final String homepageUrl = strings[2];
		JLabel labelHomepage = new JLabel(homepageUrl);
		// The listener receives this dialog and the same table string the label shows.
		labelHomepage.addMouseListener(new ContactLinkListener(this, homepageUrl));
		labelHomepage.setForeground(UiHelper.getBlueShade());
		labelHomepage.setFont(new Font(strings[6], Font.ITALIC, 10));
		labelHomepage.setBounds(98, 150, 112, 14);
		panel_2.add(labelHomepage);
		
		JLabel labelForum = new JLabel(Messages2.getString(strings[5]));
		labelForum.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelForum.setBounds(10, 223, 95, 14);
		panel_2.add(labelForum);
		
		String forumUrl = strings[9];
		JLabel labelForumValue = new JLabel(forumUrl);
		labelForumValue.addMouseListener(new ForumLinkListener(this, forumUrl));
		labelForumValue.setForeground(UiHelper.getBlueShade());
		labelForumValue.setFont(new Font(strings[6], Font.ITALIC, 10));
		labelForumValue.setBounds(98, 223, 112, 14);
		panel_2.add(labelForumValue);
									
		// Each call in this chain must return non-null, or construction fails with a
		// `NullPointerException`.
		JLabel emailLabel = new JLabel(profile.getProject().getOwner().getEmail());
		emailLabel.setFont(new Font(strings[6], Font.PLAIN, 10));
		emailLabel.setBounds(62, 133, 342, 14);
		panel_2.add(emailLabel);
				
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(null);
		panel_1.setBounds(10, 11, 528, 92);
		getContentPane().add(panel_1);
		panel_1.setLayout(null);		
		
		JLabel labelVersion = new JLabel();
		// Concatenates the localized prefix, the build summary, a space and the build date into
		// one right-aligned line.
		labelVersion.setText(Messages2.getString(strings[19]) + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate());
		labelVersion.setHorizontalAlignment(SwingConstants.RIGHT);
		labelVersion.setFont(new Font(strings[1], Font.PLAIN, 10));
		labelVersion.setBounds(32, 68, 486, 24);
		panel_1.add(labelVersion);
		
		final JLabel labelLogo = new JLabel("");
		labelLogo.setHorizontalAlignment(SwingConstants.CENTER);
		labelLogo.setIcon(ResourceLocator.getIcon(false));
		// The logo spans y 0 to 72 and `labelVersion` spans y 68 to 92, so the two overlap by 4
		// pixels.
		labelLogo.setBounds(0, 0, 528, 72);
		panel_1.add(labelLogo);

		// Fixed size, because the dialog is not resizable and the null layout does not compute
		// preferred sizes; `panel_2` ends at y = 102 + 256 = 358, inside the 395 height.
		final int dialogWidth = 552;
		final int dialogHeight = 395;

		setSize(dialogWidth, dialogHeight);
		setLocationRelativeTo(owner);
	}

	/**
	 * Adds four centered bold rows, 18 px tall and stepped 20 px apart (y 8, 28, 48, 68), then
	 * caption labels at x=10 with their values at x=62, for the given camera and `profile`.
	 */
	private void addDetailLabels(final JPanel panel, final Camera activeCamera) {
		
		JLabel cameraTitle = new JLabel(activeCamera.getTitle());
		cameraTitle.setHorizontalAlignment(SwingConstants.CENTER);
		cameraTitle.setFont(new Font(strings[14], Font.BOLD, 14));
		cameraTitle.setBounds(10, 8, 528, 18);
		panel.add(cameraTitle);
		
		JLabel cameraName = new JLabel(activeCamera.getName());
		cameraName.setHorizontalAlignment(SwingConstants.CENTER);
		cameraName.setFont(new Font(strings[1], Font.BOLD, 14));
		cameraName.setBounds(10, 28, 528, 18);
		panel.add(cameraName);
		
		JLabel cameraSerialNumber = new JLabel(activeCamera.getSerialNumber());
		cameraSerialNumber.setHorizontalAlignment(SwingConstants.CENTER);
		cameraSerialNumber.setFont(new Font(strings[1], Font.BOLD, 14));
		cameraSerialNumber.setBounds(10, 48, 528, 18);
		panel.add(cameraSerialNumber);
		
		final String ffver = activeCamera.getFirmwareVersion();
		// Joins a localized caption, a separator string from the table and the camera's firmware
		// version.
		JLabel firmwareVersion = new JLabel(Messages2.getString(strings[17]) + strings[7] + ffver);
		firmwareVersion.setHorizontalAlignment(SwingConstants.CENTER);
		firmwareVersion.setFont(new Font(strings[1], Font.BOLD, 14));
		firmwareVersion.setBounds(10, 68, 528, 18);
		panel.add(firmwareVersion);
			
		JLabel labelDate = new JLabel(Messages2.getString(strings[21]));
		labelDate.setFont(new Font(strings[16], Font.PLAIN, 10));
		labelDate.setBounds(10, 178, 56, 14);
		panel.add(labelDate);
		
		JLabel labelOwner = new JLabel(Messages2.getString(strings[15]));
		labelOwner.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelOwner.setBounds(10, 191, 56, 14);
		panel.add(labelOwner);
		
		JLabel labelProjectPath = new JLabel(Messages2.getString(strings[3]));
		labelProjectPath.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelProjectPath.setBounds(10, 205, 56, 14);
		panel.add(labelProjectPath);
		
		JLabel labelOwnerValue = new JLabel(profile.getDisplayName());
		labelOwnerValue.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelOwnerValue.setBounds(62, 178, 276, 14);
		panel.add(labelOwnerValue);
				
		Path path = activeCamera.getPath();

		JLabel labelPathValue = new JLabel(path.toString());
		labelPathValue.setToolTipText(path.toString());
		UiHelper.addDropListener(this, labelPathValue, path);
		labelPathValue.setFont(new Font(strings[6], Font.PLAIN, 10));
		labelPathValue.setBounds(62, 191, 342, 14);
		panel.add(labelPathValue);
	}

	/**
	 * `strings[18]` is used as a `String.format` template that takes three arguments: the URL and
	 * the two encoded parameters. If the formatted text is not a valid URI, `URISyntaxException`
	 * is thrown. Nothing is opened, and no error is raised, when the desktop or its BROWSE action
	 * is unsupported.
	 */
	public static void openUrlWithParams(final String url, final String emailParam, final String cameraParam) throws IOException, URISyntaxException {
		String myUrl = String.format(strings[18], url, urlEncode(emailParam), urlEncode(cameraParam));

		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(myUrl));
		}
	}
	
	/**
	 * The charset name comes from the table; `UnsupportedEncodingException` is wrapped in an
	 * unchecked exception so callers need no handler.
	 */
	private static final String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, strings[13]).replace("", strings[12]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose() {
		this.registry.unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Assigned once by the static initializer below; every text index used in this class reads
	 * from it.
	 */
	private static final String[] strings;

	// Strings are stored in two packed segments of length-prefixed chunks, each chunk XOR-decoded with its segment's key.
	static {
		// Holds 22 slots; `count` advances by one for each decoded chunk.
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk's length is given here; each later length is read from the character
		// just before that chunk.
		int chunkLength = 30;
		int offset = -1;
		int key = 97;
		boolean lastSegment = false;
		while (true) {
			// Starts at -1, so the first chunk begins at index 0; after a chunk, the increment
			// skips the length character that precedes the next chunk.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position inside the chunk, for example
				// position 8 gives 8 % 7 = 1, and it is XORed with the segment key.
				switch (pos % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 83;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 94;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal decoded texts share one `String` instance.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// Keeps reading chunks while the segment has characters left after the current one.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The flag lets the loop end only after the second segment is finished.
			if (lastSegment) {
				break;
			}
			// Resets the offset, the first chunk length and the key to switch to the second
			// segment.
			packed = "";
			packedLength = packed.length();
			chunkLength = 44;
			offset = -1;
			key = 107;
			lastSegment = true;
		}
		// The static field is assigned only after every chunk of both segments has been decoded.
		strings = decoded;
	}

}

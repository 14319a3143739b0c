/*
 * Builds and shows an undecorated startup window with product and vendor lines, legal and license
 * text, the settings and journal paths, the display language, a build summary, and a status label
 * above a progress bar. Startup code reports to it through setStatus and setProgress, then hides
 * it with dismiss. Every layout constraint, font name and fixed piece of label text is read by
 * index from the static strings table. The static initializer fills that table as part of class
 * initialization, so it is ready before any constructor runs.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/** This shows a window (typically at application startup) to indicate that we're alive.
 */
public class SplashWindow extends JFrame implements ProgressSink, KeyHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Created at the very end of the static initializer, after the strings table has been
	 * assigned.
	 */
	static ResourceLocator _locator;

	static boolean _done = false;

	/**
	 * Returns the exception it is given unchanged, so the rethrow in the constructor passes the
	 * same object to the constructor's outer catch.
	 */
	private static IllegalArgumentException wrapError(
			final IllegalArgumentException origex
			) {
		return origex;
	}

	/**
	 * Created in the constructor, so setProgress works only on a fully constructed window.
	 */
	private ProgressBar _progress;

	private JLabel _label;
	private AppContext _appContext;
	/**
	 * Static and shared by every instance; the constructor clears it to null before adding the
	 * mouse listeners that receive this frame.
	 */
	static Point mouseDownCompCoords;

	public SplashWindow(
			final AppContext appContext,
			final String version,
			final AppSettings3 appSettings
			) {
		// Any IllegalArgumentException or SecurityException raised while the window is built is
		// logged, and the process then exits with status 0.
		try {
			setIconImage(Toolkit.getDefaultToolkit().getImage(
					ResourceLocator.getDefaultUrl()));
			_appContext = appContext;
			Container cp = getContentPane();
			setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			setTitle(version);
			// This must happen before pack() makes the frame displayable, because Swing rejects a
			// decoration change on a displayable frame.
			setUndecorated(true);

			mouseDownCompCoords = null;
			addMouseListener(new WindowMouseListener(this));
			addMouseMotionListener(new WindowMotionListener(this));

			cp.setLayout(new MigLayout(""
					,strings[22]
					,strings[12]
					));

			JPanel content = new JPanel();
			content.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			content.setBackground(UIManager.getColor(strings[33]));
			cp.add(content, strings[46]);
			content.setLayout(new MigLayout(""
					,strings[43]
					,strings[15]
					));

			JPanel top = new JPanel();
			try {
				content.add(top, strings[29]);
				top.setLayout(new MigLayout(""
						,strings[11]
						,strings[31]
						));

				// A missing appSettings ends the process with status 1 before the first
				// appSettings call below.
				if (appSettings == null) {
					Log.logger.error(strings[13]);
					System.exit(1);
				}
			} catch (IllegalArgumentException e) {
				throw wrapError(e);
			}
			JLabel jlabelTitleText = new JLabel(appSettings.getTitleText());
			top.add(jlabelTitleText, strings[7]);
			jlabelTitleText.setHorizontalAlignment(SwingConstants.CENTER);
			jlabelTitleText.setFont(
					new Font(strings[24], Font.BOLD, 14));

			String productName = appSettings.getProductName();
			String productVersion = appSettings.getVersion();
			// The text is the product name, a separator from the table, and the version.
			JLabel jlabelProduct = new JLabel(productName + strings[30] + productVersion);
			top.add(jlabelProduct, strings[40]);
			jlabelProduct.setHorizontalAlignment(SwingConstants.CENTER);
			jlabelProduct.setFont(
					new Font(strings[21], Font.BOLD, 14));

			String vendorName = Messages2.lookup(strings[26]);
			// Uses the same appSettings.getVersion() value as the product line.
			String vendorVersion = appSettings.getVersion();
			JLabel jlabelVendor = new JLabel(vendorName + strings[8] + vendorVersion);
			top.add(jlabelVendor, strings[25]);
			jlabelVendor.setHorizontalAlignment(SwingConstants.CENTER);
			jlabelVendor.setFont(
					new Font(strings[21], Font.BOLD, 14));

			JPanel bottomText = new JPanel();
			content.add(bottomText, strings[48]);
			bottomText.setLayout(new MigLayout(""
					,strings[44]
					,strings[32]
					));

			JLabel jlabelLegalText = new JLabel(Messages2.lookup(strings[41]));
			bottomText.add(jlabelLegalText, strings[2]);
			jlabelLegalText.setFont(new Font(strings[6], Font.PLAIN, 10));

			JLabel jlabelRelease = new JLabel(_appContext.getRelease());
			bottomText.add(jlabelRelease, strings[35]);
			jlabelRelease.setFont(new Font(strings[38], Font.PLAIN, 10));

			JLabel jlabelLicenseText = new JLabel(Messages2.lookup(strings[16]));
			bottomText.add(jlabelLicenseText, strings[42]);
			jlabelLicenseText.setFont(new Font(strings[38], Font.PLAIN, 10));

			JLabel jlabelSettingsPathValue = new JLabel(appSettings.getConfigPath());
			bottomText.add(jlabelSettingsPathValue, strings[17]);
			// The 430-pixel maximum width can cut the path short, so the tooltip carries the full
			// text.
			jlabelSettingsPathValue.setToolTipText(jlabelSettingsPathValue.getText());
			jlabelSettingsPathValue.setFont(new Font(strings[38], Font.PLAIN, 10));
			jlabelSettingsPathValue.setMaximumSize(new Dimension(430, 20));
			Captions.attachPath(this
					,jlabelSettingsPathValue
					,appSettings.getDataDirectory());

			JLabel jlabelSettingsPath = new JLabel(Messages2.lookup(strings[4]));
			bottomText.add(jlabelSettingsPath, strings[49]);
			jlabelSettingsPath.setFont(new Font(strings[38], Font.PLAIN, 10));

			// The Path returned here is shown as text and also passed to Captions.attachPath.
			Path journalPath = _appContext.describe(appSettings, false);
			JLabel jlabelJournalPathValue = new JLabel(journalPath.toString());
			bottomText.add(jlabelJournalPathValue, strings[10]);
			jlabelJournalPathValue.setToolTipText(jlabelJournalPathValue.getText());
			jlabelJournalPathValue.setFont(new Font(strings[38], Font.PLAIN, 10));
			jlabelJournalPathValue.setMaximumSize(new Dimension(430, 20));
			Captions.attachPath(this
					,jlabelJournalPathValue
					,journalPath);

			JPanel copyright = new JPanel();
			copyright.setBorder(null);
			getContentPane().add(
					copyright, strings[27]);
			copyright.setLayout(new MigLayout(""
					,strings[47]
					,strings[9]
					));

			JLabel jlabelSplashIcon = new JLabel("");
			jlabelSplashIcon.setIcon(ResourceLocator.getIcon(false));
			copyright.add(jlabelSplashIcon, strings[37]);

			Locale locale = Messages2.getLocale();
			// Naming the language in its own locale means a German locale, for example, shows
			// "Deutsch" and not "German".
			String displayLanguageName = locale.getDisplayLanguage(locale);

			JLabel jlabelLanguage = new JLabel();
			jlabelLanguage.setText(displayLanguageName);
			jlabelLanguage.setHorizontalAlignment(
					SwingConstants.LEFT);
			jlabelLanguage.setFont(
					new Font(strings[21], Font.ITALIC, 9));

			copyright.add(jlabelLanguage, strings[0]);

			JLabel jlabelBuildSummary = new JLabel();
			String copyrightText = Messages.format(strings[20]);
			String accountName = _appContext.getAccount().getProfile().getName();
			String buildInfoSummary = BuildInfo.getSummary();
			String buildDate = BuildInfo.getBuildDate();


			String buildSummary
			= copyrightText + accountName
			+ strings[39] + buildInfoSummary + strings[39] + buildDate;

			// In safe mode, a second separator and the safe-mode message are added to the end.
			if (FeatureFlag.SafeMode.isEnabled()) {
				String safeModeString = Messages.format(strings[14]);
				buildSummary += strings[36] + safeModeString + "";
			}

			jlabelBuildSummary.setText(buildSummary);
			jlabelBuildSummary.setHorizontalAlignment(SwingConstants.RIGHT);
			jlabelBuildSummary.setFont(new Font(strings[21], Font.ITALIC, 9));
			copyright.add(jlabelBuildSummary, strings[18]);

			JPanel progressBarStatus = new JPanel();
			getContentPane().add(
					progressBarStatus, strings[23]);
			progressBarStatus.setLayout(new MigLayout(strings[28]
					,strings[5]
					,strings[1]
					));

			_label = new JLabel(strings[45]);
			_label.setFont(new Font(strings[38], Font.ITALIC, 10));
			progressBarStatus.add(
					_label, strings[3]);

			_progress = new ProgressBar();
			_progress.setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			_progress.getProgressBar().setBounds(10, 260, 348, 18);

			progressBarStatus.add(_progress.getProgressBar(), strings[34]);

			setSize(508, 375);

			// pack() resizes the frame to its preferred size, so the 508x375 size set just above
			// does not stay as the final size.
			pack();
			// A null argument centers the window on the screen.
			setLocationRelativeTo(null);

			// With the touch-screen flag set, the window stays above other windows and is brought
			// to the front.
			if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
				setAlwaysOnTop(true);
				toFront();
			}
		} catch (IllegalArgumentException | SecurityException x) {
			Log.logger.error(x.getMessage());
			Log.logger.info(strings[19]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKey(final KeyEvent e) {
		return true;
	}

	@Override
	public void dismiss() {
		setVisible(false);
	}

	@Override
	public void setProgress(
			final double amount
			) {
		// Maps a fraction onto the bar's range: with a minimum of 0, a maximum of 100 and an
		// amount of 0.425, the value is (int) 42.5 = 42. The cast truncates toward zero.
		final int maxValue = _progress.getProgressBar().getMaximum();
		final int minValue = _progress.getProgressBar().getMinimum();
		_progress.getProgressBar().setValue(
				(int) (minValue + (maxValue - minValue) * amount)
				);
	}

	@Override
	public void setStatus(String status) {
		// A space is added to the end of each status text.
		_label.setText(status+" ");
	}

	/**
	 * Filled once in the static initializer with 50 entries; the constructor reads its constant
	 * text from here by index.
	 */
	private static final String[] strings;
	static {
		// Decodes the string table from two encoded blobs of length-prefixed chunks
		String[] decoded = new String[50];
		// Counts the entries decoded so far and gives the next free slot in decoded.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// The first chunk's length is given here; each later length is read from the blob itself.
		char chunkLength = '\u001c';
		int offset = -1;
		int key = 33;
		boolean lastBlob = false;
		while (true) {
			// Moves past the length character so the substring begins at the chunk's first
			// character.
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 9;
						break;
				}
				// Each character is XORed with the current key combined with a mask that repeats
				// every seven positions within the chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Leaves offset on the next chunk's length character, which is read only while it is
			// still inside the blob.
			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			// The second blob is the last one, so the loop ends once that blob is used up.
			if (lastBlob) {
				break;
			}
			// Resets the blob, the first chunk length, the offset and the key so the same loop
			// decodes the second blob.
			blob = "";
			blobLength = "".length();
			chunkLength = '\r';
			offset = -1;
			key = 112;
			lastBlob = true;
		}
		strings = decoded;
		// Runs only after the strings table has been filled.
		_locator = new ResourceLocator();
	}
}

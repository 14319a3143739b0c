/*
 * Builds an undecorated window showing the application's name, version, vendor, runtime details,
 * website, install folder, display language and build caption, with a status line and a progress
 * bar that callers update through setStatus and setProgress. The constructor lays out nested
 * MigLayout panels whose constraints, font names, colour keys and message keys come from the
 * STRINGS table. The static initializer fills that table and then creates the shared
 * resourceLoader, so both exist before any constructor runs. close only hides the window,
 * handleKey returns true for every event, and the constructor clears the static dragOrigin before
 * attaching its drag listeners.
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

/**
 * Undecorated splash window showing application details and progress.
 */
public class AboutFrame extends JFrame implements DialogView, KeyHandler {

    private static final long serialVersionUID = 1L;
    private AppContext application;
    /**
     * Shared by all instances and created at the end of the static initializer, after STRINGS, so
     * the constructor's icon lookups always find it set.
     */
    static ResourceLocator resourceLoader;
    static boolean ready;
    /**
     * This field and statusLabel are assigned near the end of the constructor, and setStatus and
     * setProgress use them without null checks.
     */
    private ProgressBar progressHolder;
    private JLabel statusLabel;

    @Override
    public void setStatus(String s) {
        // A space is appended to every status text, so an empty string still leaves the label with
        // some text.
        statusLabel.setText(s + " ");
    }

    @Override
    public void setProgress(double d) {
        // d is a fraction mapped linearly onto the bar's range: with min 0 and max 100, 0.37 gives
        // 37, and the int cast truncates, so 0.999 gives 99.
        int max = progressHolder.getProgressBar().getMaximum();
        int min = progressHolder.getProgressBar().getMinimum();
        progressHolder.getProgressBar().setValue((int) (min + (max - min) * d));
    }

    @Override
    public void close() {
        // Hides without disposing, so the same frame can be shown again.
        this.setVisible(false);
    }

    /**
     * Create the frame.
     */
    @SuppressWarnings("static-access")
    public AboutFrame(AppContext application, String title, AppInfo info) {
        try {
            // Uses the static resourceLoader, which the static initializer has already created.
            setIconImage(Toolkit.getDefaultToolkit().getImage(resourceLoader.getDefaultUrl()));
            this.application = application;
            final Container contentPane = getContentPane();
            // Closing this window through the window system ends the whole JVM.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            setTitle(title);
            // Must come before pack, because a frame's decoration can no longer be changed once it
            // is displayable.
            setUndecorated(true);
            // dragOrigin is static, so clearing it here resets the drag state shared by every
            // instance.
            dragOrigin = null;
            addMouseListener(new DragStartListener(this));
            addMouseMotionListener(new DragMoveListener(this));
            getContentPane().setLayout(new MigLayout("", STRINGS[43], STRINGS[32]));

            final JPanel contentHolderPanel = new JPanel();
            contentHolderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            contentHolderPanel.setBackground(UIManager.getColor(STRINGS[26]));
            contentPane.add(contentHolderPanel, STRINGS[47]);
            contentHolderPanel.setLayout(new MigLayout("", STRINGS[23], STRINGS[9]));

            final JPanel headerPanel = new JPanel();
            contentHolderPanel.add(headerPanel, STRINGS[30]);
            headerPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[11]));
            // The panels above do not read info; this check ends the process with status 1 before
            // the first getter on info is called.
            if (info == null) {
                Log.v.error(STRINGS[19]);
                System.exit(1);
            }
            final JLabel nameLabel = new JLabel(info.getName());
            headerPanel.add(nameLabel, STRINGS[20]);
            nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
            nameLabel.setFont(new Font(STRINGS[22], Font.BOLD, 14));
            // Version and vendor are joined with a separator from the table; the vendor also
            // appears again in the next label.
            final String versionText = info.getVersion() + STRINGS[41]
                    + info.getVendor();
            final JLabel versionLabel = new JLabel(versionText);
            headerPanel.add(versionLabel, STRINGS[12]);
            versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
            versionLabel.setFont(new Font(STRINGS[33], Font.BOLD, 14));
            final String vendorText = Messages2.getMessage(STRINGS[31])
                    + STRINGS[28] + info.getVendor();
            final JLabel vendorLabel = new JLabel(vendorText);
            headerPanel.add(vendorLabel, STRINGS[37]);
            vendorLabel.setHorizontalAlignment(SwingConstants.CENTER);
            vendorLabel.setFont(new Font(STRINGS[33], Font.BOLD, 14));

            final JPanel detailsPanel = new JPanel();
            contentHolderPanel.add(detailsPanel, STRINGS[21]);
            detailsPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[16]));
            final JLabel runtimeCaptionLabel = new JLabel(Messages2.getMessage(STRINGS[4]));
            detailsPanel.add(runtimeCaptionLabel, STRINGS[10]);
            runtimeCaptionLabel.setFont(new Font(STRINGS[18], Font.PLAIN, 10));
            final JLabel javaVersionLabel = new JLabel(application.getDetails());
            detailsPanel.add(javaVersionLabel, STRINGS[14]);
            javaVersionLabel.setFont(new Font(STRINGS[5], Font.PLAIN, 10));
            final JLabel label = new JLabel(Messages2.getMessage(STRINGS[34]));
            detailsPanel.add(label, STRINGS[38]);
            label.setFont(new Font(STRINGS[5], Font.PLAIN, 10));
            final JLabel websiteLabel = new JLabel(info.getWebsite());
            detailsPanel.add(websiteLabel, STRINGS[6]);
            websiteLabel.setToolTipText(websiteLabel.getText());
            websiteLabel.setFont(new Font(STRINGS[5], Font.PLAIN, 10));
            // Caps the width of long website text at 430 pixels; the tooltip set above still shows
            // the full text.
            websiteLabel.setMaximumSize(new Dimension(430, 20));
            ComponentUtil.setupLabel(this, websiteLabel, info.getWebsiteUrl());

            final JLabel label1 = new JLabel(Messages2.getMessage(STRINGS[44]));
            detailsPanel.add(label1, STRINGS[1]);
            label1.setFont(new Font(STRINGS[5], Font.PLAIN, 10));

            // The returned path is used directly, so a null result would fail on toString below.
            final Path targetFolder = application
                    .getInstallPath(info, false);
            final JLabel tpl = new JLabel(targetFolder.toString());
            detailsPanel.add(tpl, STRINGS[15]);
            tpl.setToolTipText(tpl.getText());
            tpl.setFont(new Font(STRINGS[5], Font.PLAIN, 10));
            // Same 430-pixel cap as the website label, with the full path kept in the tooltip.
            tpl.setMaximumSize(new Dimension(430, 20));
            ComponentUtil.setupLabel(this, tpl, targetFolder);

            JPanel footerPanel = new JPanel();
            footerPanel.setBorder(null);
            getContentPane().add(footerPanel, STRINGS[48]);
            footerPanel.setLayout(new MigLayout("", STRINGS[45],
                    STRINGS[0]));

            final JLabel iconLabel = new JLabel("");
            iconLabel.setIcon(resourceLoader.getIcon(false));
            footerPanel.add(iconLabel, STRINGS[35]);

            final Locale locale = Messages2.getLocale();
            final String languageName = locale.getDisplayLanguage(locale);
            final JLabel languageLabel = new JLabel();
            languageLabel.setText(languageName);
            languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
            languageLabel.setFont(new Font(STRINGS[33], Font.ITALIC, 9));
            footerPanel.add(languageLabel, STRINGS[36]);

            final JLabel buildInfoLabel = new JLabel();
            // The caption is built as message, current settings label, separator, build summary,
            // separator, build date; for example message "Built by ", label "X", summary "S" and
            // date "D" give "Built by X", separator, "S", separator, "D".
            final String today = Messages.getMessage(STRINGS[40], new Object[0]);
            final String ownvendor = application.getSettings().getCurrent()
                    .getLabel();
            final String appName = BuildInfo.getSummary();
            final String date = BuildInfo.getBuildDate();
            String caption = today + ownvendor + STRINGS[3] + appName
                    + STRINGS[3] + date;
            // In safe mode a second message is appended after its own separator.
            if (DetectionFlag.SafeMode.isEnabled()) {
                final String sm = Messages.getMessage(STRINGS[46], new Object[0]);
                caption += STRINGS[29] + sm + "";
            }
            buildInfoLabel.setText(caption);
            buildInfoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            buildInfoLabel.setFont(new Font(STRINGS[33], Font.ITALIC, 9));
            footerPanel.add(buildInfoLabel, STRINGS[7]);

            JPanel progressPanel = new JPanel();
            getContentPane().add(progressPanel, STRINGS[2]);
            progressPanel.setLayout(new MigLayout(STRINGS[39], STRINGS[27],
                    STRINGS[42]));

            this.statusLabel = new JLabel(STRINGS[13]);
            this.statusLabel.setFont(new Font(STRINGS[5], Font.ITALIC, 10));
            progressPanel.add(this.statusLabel, STRINGS[49]);

            this.progressHolder = new ProgressBar();
            this.progressHolder.setCursor(Cursor
                    .getPredefinedCursor(Cursor.WAIT_CURSOR));
            // These bounds only hold until MigLayout lays out progressPanel, which sets the bar's
            // final position and size.
            this.progressHolder.getProgressBar().setBounds(10, 260, 348, 18);
            progressPanel.add(this.progressHolder.getProgressBar(), STRINGS[25]);

            setSize(508, 375);

            // pack fixes the final size first, so setLocationRelativeTo(null) then centres the
            // window on the screen using that size.
            pack();
            setLocationRelativeTo(null);
            // On touch screens the window is kept above other windows and brought to the front.
            if (DetectionFlag.TOUCH_SCREEN.isEnabled()) {
                setAlwaysOnTop(true);
                toFront();
            }

        } catch (IllegalArgumentException | SecurityException ex) {
            Log.v.error(ex.getMessage());
            Log.v.info(STRINGS[17]);
            System.exit(0);
        }
    }

    /**
     * Disable handling of keyboard events
     */
    @Override
    public boolean handleKey(KeyEvent evt) {
        // Reports every key event as handled, whatever the key.
        return true;
    }

    /**
     * Static, so every instance shares a single drag origin.
     */
    static Point dragOrigin;

    /**
     * Decoded string constants.
     */
    private static final String[] STRINGS;

    static {
        // Fixed at 50 slots, which count fills in order as chunks are decoded.
        String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 8;
        int position = -1;
        // Key for the first source; the second pass switches to 125 with a starting chunk length
        // of 13.
        int seed = 102;
        boolean secondPart = false;
        while (true) {
            position++;
            // position was incremented just before, so each chunk starts one character after the
            // length character that preceded it.
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // Each character in a chunk is XORed with seed ^ mask, and mask cycles through
                // seven values by the character's index in the chunk.
                switch (j % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 27;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain, the character after a chunk is read as the next chunk's
            // length.
            if (position < encodedLength) {
                // the character after each chunk gives the next chunk's length
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The loop runs over at most two sources: after the second is used up it stops.
            if (secondPart) {
                break;
            }
            // Switches to the second source and restarts position at -1 so the next increment
            // lands on index 0.
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 13;
            position = -1;
            seed = 125;
        }
        STRINGS = decoded;
        // Created only after STRINGS is assigned, so it is ready before any constructor can use
        // it.
        resourceLoader = new ResourceLocator();
    }

}

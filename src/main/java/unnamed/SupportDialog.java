package unnamed;

import java.awt.BorderLayout;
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

/**
 * Dialog that offers two ways to submit a report: copy it and open its web page,
 * or open a prefilled report through the desktop browser.
 */
public class SupportDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    protected final JPanel contentPanel = new JPanel();
    public String description = "";
    protected final ButtonGroup buttonGroup = new ButtonGroup();
    private JDialog dialog;
    private static final String[] strings;

    public static void openBrowser(String target, String subject, String body) throws IOException, URISyntaxException {
        String openBrowser = String.format(strings[26], target, urlEncode(subject), urlEncode(body));
        Desktop.getDesktop().browse(new URI(openBrowser));
    }

    private static final String urlEncode(final String s) {
        try {
            String[] strings = SupportDialog.strings;
            return URLEncoder.encode(s, strings[3]).replace("", strings[1]);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create the dialog.
     */
    public SupportDialog(JDialog parent, boolean submittingBug, String appstate, String contact, ConfigLoader configLoader) {
        super(parent);
        setResizable(false);
        setType(Type.UTILITY);
        setTitle(Messages2.getString(strings[12]));
        dialog = this;
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.description = contact;
        initContent(submittingBug, appstate, configLoader);
        pack();
        setLocationRelativeTo(parent);

    }


    protected void initContent(boolean submittingBug, String appstate, ConfigLoader configLoader) {
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[24]);
        contentPanel.setLayout(new MigLayout("", strings[40], strings[55]));
        String labelText = Messages2.getString(strings[49]);
        if (!submittingBug)
            labelText = Messages2.getString(strings[41]);
        JLabel lblLabel = new JLabel(labelText);
        contentPanel.add(lblLabel, strings[10]);

        addSections(submittingBug, appstate, configLoader);
        addButtonPanel();

    }

    protected void addButtonPanel() {
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[52]);
        JButton okButton = new JButton(Messages2.getString(strings[25]));
        okButton.setActionCommand(strings[23]);
        okButton.addActionListener(arg0 -> dialog.dispose());
        buttonPane.setLayout(new MigLayout("", strings[60], strings[44]));
        okButton.setIcon(IconLoader.loadIcon(strings[9], strings[6], 16));
        buttonPane.add(okButton, strings[5]);
        getRootPane().setDefaultButton(okButton);
    }

    private void addSections(boolean submittingBug, String appstate, ConfigLoader configLoader) {
        JLabel optionsLabel = new JLabel(Messages2.getString(SupportDialog.strings[31]));
        contentPanel.add(optionsLabel, SupportDialog.strings[30]);
        addLinkSection(submittingBug, configLoader);
        addReportSection(submittingBug, appstate, configLoader);
    }


    protected void addLinkSection(boolean submittingBug, ConfigLoader configLoader) {
        JRadioButton rdbtnLink = new JRadioButton(Messages2.getString(SupportDialog.strings[46]));
        rdbtnLink.setSelected(true);
        buttonGroup.add(rdbtnLink);
        contentPanel.add(rdbtnLink, SupportDialog.strings[47]);

        final URL url = configLoader.getReportUrl(submittingBug);
        final String linkText = SupportDialog.strings[34] + Messages2.getString(SupportDialog.strings[42]) + SupportDialog.strings[16] + url.getHost() + SupportDialog.strings[11];
        JButton linkButton = new JButton(linkText);
        linkButton.setVerticalAlignment(SwingConstants.TOP);
        linkButton.addActionListener(e -> copyAndBrowse(url, configLoader.getReportText(submittingBug)));

        contentPanel.add(linkButton, SupportDialog.strings[48]);
        JLabel lblStepOne = new JLabel(Messages2.getString(SupportDialog.strings[43]));
        contentPanel.add(lblStepOne, SupportDialog.strings[29]);
        JLabel lblStepTwo = new JLabel(Messages2.getString(SupportDialog.strings[4]));
        contentPanel.add(lblStepTwo, SupportDialog.strings[45]);
        String labelText = Messages2.getString(SupportDialog.strings[36]);
        if (!submittingBug)
            labelText = Messages2.getString(SupportDialog.strings[18]);
        JLabel lblStepThree = new JLabel(labelText);
        contentPanel.add(lblStepThree, SupportDialog.strings[37]);
        JLabel lblStepFour = new JLabel(Messages2.getString(SupportDialog.strings[39]));
        contentPanel.add(lblStepFour, SupportDialog.strings[50]);
        String labelText3 = Messages2.getString(SupportDialog.strings[8]);
        if (!submittingBug)
            labelText3 = Messages2.getString(SupportDialog.strings[53]);
        JLabel lblClosing = new JLabel(labelText3);
        contentPanel.add(lblClosing, SupportDialog.strings[17]);
    }


    protected void copyAndBrowse(URL bugUrl, String report) {

        {  //Copy text to the clipboard
            StringSelection stringSelection = new StringSelection(report);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        }
        try {
            URI pageUri = bugUrl.toURI();
            // Open the URL
            Desktop desktop = java.awt.Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(pageUri);
                dialog.setVisible(false);
            }
        } catch (Exception e1) {
            AppLog.LOGGER.error(SupportDialog.strings[56] + e1.getMessage());
        }
    }


    protected void addReportSection(boolean submittingBug, String appstate, ConfigLoader configLoader) {

        JRadioButton rdbtnSendReport = new JRadioButton(Messages2.getString(SupportDialog.strings[13]));
        buttonGroup.add(rdbtnSendReport);
        contentPanel.add(rdbtnSendReport, SupportDialog.strings[32]);
        JLabel lblReportHint = new JLabel(Messages2.getString(SupportDialog.strings[54]));
        contentPanel.add(lblReportHint, SupportDialog.strings[15]);
        String rptLogLabel = Messages2.getString(SupportDialog.strings[2]);
        if (!submittingBug)
            rptLogLabel = Messages2.getString(SupportDialog.strings[57]);
        JButton btnSendReport = new JButton(rptLogLabel);
        btnSendReport.addActionListener(arg0 -> sendReport(submittingBug, appstate, configLoader));
        contentPanel.add(btnSendReport, SupportDialog.strings[59]);
        JLabel lblReportNote = new JLabel(Messages2.getString(SupportDialog.strings[0]));
        contentPanel.add(lblReportNote, SupportDialog.strings[22]);

    }


    protected void sendReport(boolean submittingBug, String appstate, ConfigLoader configLoader) {
        AppState[] apps = ConfigLoader.getAppStates();
        try {
            String subject = SupportDialog.strings[28];
            String body = "";
            if (submittingBug) {
                body = String.format(Messages2.getString(SupportDialog.strings[35]), configLoader.getName());
                if (apps == null) {
                    body = String.format(Messages2.getString(SupportDialog.strings[14]), configLoader.getName());
                }
            } else
                body = String.format(Messages2.getString(SupportDialog.strings[14]), configLoader.getName());
            String reportDetails = buildReportBody(submittingBug, appstate, configLoader);

            SupportDialog.openBrowser(subject, body, reportDetails);
        } catch (IOException e1) {
            AppLog.LOGGER.error(SupportDialog.strings[38] + e1.getMessage());
        } catch (URISyntaxException e1) {
            AppLog.LOGGER.error(SupportDialog.strings[33] + e1.getMessage());
        }
    }


    protected String buildReportBody(boolean submittingBug, String appstate, ConfigLoader configLoader) {
        AppState[] apps = ConfigLoader.getAppStates();
        StringBuilder body = new StringBuilder();
        if (submittingBug)
            body.append(String.format(Messages2.getString(SupportDialog.strings[19]), configLoader.getName()));
        if (!submittingBug || apps == null)
            body.append(String.format(Messages2.getString(SupportDialog.strings[58]), configLoader.getName()));
        String[] strings1 = SupportDialog.strings;
        body.append(strings1[27]);
        body.append(strings1[51]);
        body.append(BuildInfo.getSummary()).append("").append(BuildInfo.getBuildDate());
        body.append(strings1[20]);
        body.append(configLoader.getStateSummary());
        body.append(strings1[20]);
        body.append(configLoader.getDetails());
        body.append(strings1[20]);
        //Append app state
        body.append(strings1[7]);
        body.append(appstate);
        body.append(strings1[20]);
        //Append description
        body.append(strings1[21]);
        body.append(description);
        body.append(strings1[20]);
        return body.toString();
    }

    static {
        String[] tmp = new String[61];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '%';
        int pos = -1;
        nextChunk:
        while (true) {
            int key = 105;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int i = 0;
                // a chunk of at most one character is decoded before the length is checked
                boolean checkLength = length > 1;
                while (!checkLength || i < length) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 79;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 59;
                            break;
                        case 5:
                            mask = 124;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                    checkLength = true;
                }
                String decoded = new String(chars).intern();
                switch (pass) {
                    case 0:
                        tmp[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = tmp;
                        break nextChunk;
                    default:
                        tmp[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue nextChunk;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                }
                key = 108;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }


    private static Exception passThrough(Exception e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

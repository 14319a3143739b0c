package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The request to activate (or give back) a licence by hand: its text, to copy or to mail to the licence service. */
public class MailDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final boolean activate;
    protected final Session session;
    protected final String request;

    public MailDialog(final JDialog parent, final boolean activate, final String appId, final String hardwareId,
            final Session session) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.activate = activate;
        this.session = session;
        this.request = (activate ? "activate" : "deactivate") + "\napplication: " + appId + "\nhardware id: " + hardwareId
                + "\n" + session.getReportText(activate);
        setTitle(activate ? "Licence activation" : "Licence deactivation");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final JTextArea text = new JTextArea(request, 12, 50);
        text.setEditable(false);
        final JButton copy = new JButton("Copy");
        copy.addActionListener(e -> copyRequest());
        final JButton send = new JButton("Send");
        send.addActionListener(e -> send());
        final JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel();
        buttons.add(copy);
        buttons.add(send);
        buttons.add(close);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    protected void copyRequest() {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(request), null);
    }

    /** Opens a mail with the request to the support address of the program. */
    protected void send() {
        final String subject = activate ? "Licence activation" : "Licence deactivation";
        try {
            Desktop.getDesktop().mail(new URI("mailto",
                    AppInfo.getInstance().getSupportAddress() + "?subject=" + subject + "&body=" + request, null));
        } catch (final IOException | URISyntaxException | UnsupportedOperationException e) {
            fail(e);
        }
    }

    protected void fail(final Exception e) {
        Log.LOGGER.error(e);
        copyRequest();
        JOptionPane.showMessageDialog(this, "The request is copied: send it to the licence service.\n" + e.getMessage(),
                getTitle(), JOptionPane.WARNING_MESSAGE);
    }
}

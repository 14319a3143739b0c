package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JDialog;

/** The request to activate (or give back) a licence of a web licence service: copied, then its page is opened. */
public class UrlDialog extends MailDialog {

    private static final long serialVersionUID = 1L;

    public UrlDialog(final JDialog parent, final boolean activate, final String appId, final String hardwareId,
            final Session session) {
        super(parent, activate, appId, hardwareId, session);
    }

    @Override
    protected void send() {
        copyRequest();
        final URL url = session.getReportUrl(activate);
        try {
            if (url == null) {
                throw new IOException("the licence service has no page");
            }
            Desktop.getDesktop().browse(url.toURI());
        } catch (final IOException | URISyntaxException | UnsupportedOperationException e) {
            fail(e);
        }
    }
}

package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/** Shows the HTML page of a content node; links to local pages open in the same panel. */
@SuppressWarnings("serial")
public class HtmlPane extends JEditorPane {

    final HtmlDocumentPanel owner;

    public HtmlPane(HtmlDocumentPanel owner) {
        this.owner = owner;
        setContentType("text/html");
        setEditable(false);
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null
                    && "file".equals(e.getURL().getProtocol())) {
                try {
                    owner.open(new File(e.getURL().toURI()).toPath());
                } catch (URISyntaxException ex) {
                    Log.logger.warn(ex.getMessage());
                }
            }
        });
    }

    /** Scrolls to the given height of the page; a negative height scrolls to the top. */
    public void scrollTo(int y) {
        scrollRectToVisible(new Rectangle(0, Math.max(0, y), 1, 1));
    }
}

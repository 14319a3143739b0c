package unnamed;

import java.awt.Component;

/** A panel whose actions work on a view that can be captured: the model they capture, and its component. */
public interface ActionProvider {

	CaptureSource getDocumentModel();

	Component getViewComponent();
}

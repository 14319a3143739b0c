package unnamed;

import javax.swing.JPopupMenu;

/** A window of the editor; it keeps the popup menu that is open on it. */
public class EditorWindow {
    JPopupMenu activePopup;
}

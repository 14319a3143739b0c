/*
 * Popup menu that logs any exception from showing or hiding instead of passing it on, and on
 * hiding clears its owner's activePopup if it still points here.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerPopupMenu extends JPopupMenu {
  final Sizes owner;

  OwnerPopupMenu(Sizes sizes) {
    owner = sizes;
  }

  @Override
  public void setVisible(boolean visible) {
    try {
      super.setVisible(visible);
    }
    catch (Exception exception) {
      Log.logger.error(errorMessage);
      Log.logger.error(Log.stackTrace(exception));
    }

    if (!visible) {
      // Runs even if the super call failed; the identity check leaves a different popup registered
      // in activePopup alone.
      if (owner.activePopup == this) {
        owner.activePopup = null;
      }
    }
  }

  private static final String errorMessage;

  /* Decodes the error message. */
  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    do {
      final int mask;
      switch (pos % 7) {
        case 0:
          mask = 30;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 49;
          break;
        case 3:
          mask = 10;
          break;
        case 4:
          mask = 118;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 65;
          break;
      }
      // Key is 1 XOR a mask picked by pos % 7, e.g. pos 8 gives mask 60, key 61.
      chars[pos] = (char) (chars[pos] ^ (1 ^ mask));
      pos++;
    } while (pos < chars.length);
    errorMessage = new String(chars).intern();
  }
}

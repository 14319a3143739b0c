/*
 * A Swing pop-up menu that belongs to a Sizes owner. Showing or hiding it goes through setVisible,
 * which logs and swallows any exception from the superclass. Once the menu is hidden, setVisible
 * clears the owner's activeMenu field, but only if that field still points at this menu. The
 * message it logs is built once, in the static initializer.
 */
package unnamed;

import javax.swing.JPopupMenu;

/**
 * Pop-up menu of a {@link Sizes}; clears the owner's reference to it when
 * the menu is hidden.
 */
class ContextMenu extends JPopupMenu {

    final Sizes owner;

    ContextMenu(Sizes owner) {
        this.owner = owner;
    }

    @Override public void setVisible(boolean b) {
        String logMsg = errorMessage;
        try {
            super.setVisible(b);
        } catch (Exception e) {
            Log.LOGGER.error(logMsg);
            Log.LOGGER.error(Log.stackTrace(e));
        }
        // The identity check stops an older menu from clearing the reference when the owner has
        // already switched to a newer one.
        if (!b && owner.activeMenu == this) {
            owner.activeMenu = null;
        }
    }

    private static final String errorMessage;

    static {

        // Расшифровка сообщения об ошибке
        char[] dataChars = "".toCharArray();
        int decodeIndex = 0;
        int decodingKey = 19;
        boolean decodeFirst = dataChars.length <= 1;
        while (decodeFirst || decodeIndex < dataChars.length) {
            decodeFirst = false;
            int xorKey;
            switch (decodeIndex % 7) {
                case 0: xorKey = 20; break;
                case 1: xorKey = 78; break;
                case 2: xorKey = 84; break;
                case 3: xorKey = 120; break;
                case 4: xorKey = 113; break;
                case 5: xorKey = 82; break;
                default: xorKey = 79; break;
            }
            // Each char is XORed with decodingKey combined with one of seven keys, chosen by its
            // index mod 7.
            dataChars[decodeIndex] = (char) (dataChars[decodeIndex] ^ (decodingKey ^ xorKey));
            decodeIndex++;
        }
        errorMessage = new String(dataChars).intern();
    }
}

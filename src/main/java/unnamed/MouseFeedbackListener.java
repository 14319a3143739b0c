package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the password typed while the button is held down. */
class MouseFeedbackListener extends MouseAdapter {

    private final PasswordDialog dialog;
    private char echoChar;

    MouseFeedbackListener(final PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        echoChar = dialog.passwordField.getEchoChar();
        dialog.passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (echoChar != 0) {
            dialog.passwordField.setEchoChar(echoChar);
        }
    }
}

package unnamed;

import javax.swing.JOptionPane;

/** The kind of a message: of a dialog (error, warning, question) or of a panel in the message list. */
public enum MessageType {
    MESSAGE(JOptionPane.INFORMATION_MESSAGE),
    MESSAGEWITHACTION(JOptionPane.INFORMATION_MESSAGE),
    SUBSCRIPTIONNOTIFICATION(JOptionPane.INFORMATION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE);

    /** The message type of a JOptionPane dialog. */
    final int optionType;

    MessageType(final int optionType) {
        this.optionType = optionType;
    }
}

package unnamed;

import javax.swing.JDialog;

/**
 * The offline activation of a licence that Cryptlex serves: the same report as for any licence, sent to the
 * page that the licence names.
 */
public class CryptlexActivationDialog extends SupportDialog {

    private static final long serialVersionUID = 1L;

    public CryptlexActivationDialog(final JDialog parent, final boolean activate, final String hostId, final String hardwareId,
            final ConfigLoader licence) {
        super(parent, activate, hostId, hardwareId, licence);
    }
}

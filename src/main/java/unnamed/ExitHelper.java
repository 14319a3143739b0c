package unnamed;

import java.awt.Window;

/** Where the program stops for want of a licence, or lets the user activate one first. */
public final class ExitHelper {

    private ExitHelper() {
    }

    /** Shows the activation dialog of the licence of the context. */
    public static void showActivation(final Window owner, final AppContext context) {
        new ActivationDialog(owner, context).setVisible(true);
    }

    /** The licence is not usable: the user may activate it; without a valid licence then, the program stops. */
    public static void exit(final Window owner, final AppContext context) {
        showActivation(owner, context);
        final ConfigLoader licence = context.getAccount();
        if (licence == null || !licence.isValid()) {
            System.exit(-1);
        }
    }

    /** The licence dialog closed without an edition: the program cannot run. */
    public static void handleExit(final Window dialog) {
        dialog.dispose();
        System.exit(-1);
    }

    /** Whether the activated licence of the context allows the feature. */
    public static boolean isAllowed(final AppContext context, final FeatureFlag feature) {
        final ConfigLoader licence = context.getAccount();
        return licence != null && licence.isActivated() && feature.isEnabled();
    }
}

package unnamed;

/** Makes the progress dialogs of long jobs. */
public final class DialogFactory {
    private DialogFactory() {
    }

    /** A progress dialog with the title, shown without blocking. */
    public static ProgressDialog2 create(final String title) {
        final ProgressDialog2 dialog = new ProgressDialog2(null, false);
        dialog.setTitle(title);
        dialog.setVisible(true);
        return dialog;
    }
}

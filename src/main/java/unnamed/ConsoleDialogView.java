package unnamed;

/** Follows a long task on the console: prints its status, and its progress at each tenth done. */
class ConsoleDialogView implements DialogView {

    private final ConsoleInteraction console;
    private int tenths = -1;

    ConsoleDialogView(final ConsoleInteraction console) {
        this.console = console;
    }

    @Override
    public void setStatus(final String status) {
        console.printLine(status);
    }

    @Override
    public void setProgress(final double amount) {
        final int t = (int) Math.floor(amount * 10);
        if (t != tenths) {
            tenths = t;
            console.printLine(Math.round(amount * 100) + "%");
        }
    }

    @Override
    public void close() {
        tenths = -1;
    }
}

/*
 * Displays an undecorated progress dialog and drives it through the CacheStore callbacks. The
 * constructor builds the bar and label, which start in indeterminate mode. After that, accept
 * pushes status text and percentages onto the Swing event thread. finish, dismiss and abort first
 * call done() or error(message), then queue dispose() on the event thread so it runs after any
 * updates already queued. The title and initial status text come from the strings table, which the
 * static block fills when the class loads, before any constructor runs.
 */
package unnamed;

/**
 * A progress dialog showing that an operation is in progress.
 */
public class ProgressDialog2 extends javax.swing.JDialog implements CacheStore {
	private static final long serialVersionUID = 1L;
	private javax.swing.JLabel statusLabel;
    private javax.swing.JProgressBar progressBar;

    /**
     * Creates new form ProgressDialog
     * @param parent
     * @param modal
     */
    public ProgressDialog2(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Components are built before centring on the parent, because setLocationRelativeTo needs
        // the packed size.
        initComponents();
        // locate the dialog on the screen
        setLocationRelativeTo(parent);

    }

    /** Shows the message, and the percent (the bar runs without one). */
    @Override
    public void accept(final Float percent, final String message) {
        // Callers may report from a worker thread, so every Swing change is queued onto the event
        // thread in call order.
        javax.swing.SwingUtilities.invokeLater(() -> {
            // A null message keeps the current label text, so a call may update only the bar.
            if (message != null) {
                statusLabel.setText(message);
            }
            // A null or negative percent leaves the bar as it is, still indeterminate if no value
            // has arrived yet. The first non-negative value switches it to determinate for good,
            // and Math.round turns 42.6 into 43.
            if (percent != null && percent >= 0) {
                progressBar.setIndeterminate(false);
                progressBar.setValue(Math.round(percent));
            }
        });
    }

    /** The operation is done: the dialog closes. */
    public void finish() {
        done();
        javax.swing.SwingUtilities.invokeLater(this::dispose);
    }

    /** The operation is over: the dialog closes unless keepOpen. */
    public void dismiss(final boolean keepOpen) {
        // done() runs whether or not the dialog stays open; with keepOpen true the caller must
        // dispose it later.
        done();
        if (!keepOpen) {
            javax.swing.SwingUtilities.invokeLater(this::dispose);
        }
    }

    /** The operation stops with the message. */
    public void abort(final String message) {
        error(message);
        javax.swing.SwingUtilities.invokeLater(this::dispose);
    }

    public void showException(final Exception e) {
        Log.logger.error(Log.stackTrace(e));
        // The full stack trace goes to the error log before fail(e) is called.
        fail(e);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        progressBar = new javax.swing.JProgressBar();
        statusLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(strings[1]); // NOI18N
        setResizable(false);
        setUndecorated(true);
        // This later call replaces DISPOSE_ON_CLOSE, so closing the window does nothing and only
        // the methods above dispose the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        progressBar.setIndeterminate(true);
        statusLabel.setText(strings[0]);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The bar has a fixed width of 352 and is right-aligned with a flexible gap before it,
        // while the label sits 155 from the left edge.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 352, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(155, 155, 155)
                .addComponent(statusLabel)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(statusLabel)
                .addGap(18, 18, 18)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pack();
    }

    private static final String[] strings;

    // Decodes the strings: each chunk of the data is prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int index = -1;
        // index starts at -1, so the increment makes the first chunk begin at 0 with length 13.
        // Each later length is read from the char just before its chunk, and the next increment
        // skips that char.
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                // Each char is XORed with 91 combined with a mask that cycles through seven values
                // by position. Both pieces of text go through the same masking.
                chars[pos] = (char) (chars[pos] ^ (91 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // The loop ends when the next length position passes the end of the data, after
            // filling the two slots of decoded.
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}

package unnamed;

import geometry.Vector33;

import javax.swing.JOptionPane;

class LoadTask extends Holder {

    private CompletionCallback result;
    private final Vector33 transform;
    private final AppContext2 context;

    LoadTask(ProgressPanel panel, Vector33 point, AppContext2 context) {
        super(panel);
        this.transform = point;
        this.context = context;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        reportProgress(0);
        ProgressPanel pnl = getProgressPanel();
        ProgressPanel.start(pnl, Messages.format(STRINGS[3]), 0);
        if (pnl != null) {
            pnl.setIndeterminate(true);
        }

        result = LoadDispatcher.load(transform, context);
        boolean success = result != null ? result.getBoolean(STRINGS[0], false) : false;
        String message = result != null ? result.getString(STRINGS[1], "") : "";
        
        if (!success) {
            JOptionPane.showMessageDialog(AppRegistry.getInstance().getMainFrame(), message, message, JOptionPane.INFORMATION_MESSAGE);
        }

        Log2.logger.debug(STRINGS[2]);
        reportProgress(100);
        ProgressPanel.stop(pnl);
        return null;
    }

    public CompletionCallback getResult() {
        return result;
    }

    @Override
    public void afterDone() {
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = unpack("", '\u000b', 117, strings, 0);
        unpack("", '\u0004', 76, strings, count);
        STRINGS = strings;
    }

    // Splits a packed literal into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    // Reverses the XOR masking of a single chunk
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

/*
 * Deletes a node in the background while a dialog shows its progress. The dialog is registered
 * first, then the element deletes itself with this task as its progress sink. On success, a 99
 * percent update and the AFTER_DELETE_NODE action follow. The dialog is always hidden and
 * unregistered, and the result is 1 on success and -1 on failure or a caught exception.
 */
package unnamed;

import annotations.Nullable;

class DeleteNodeTask extends Holder {

    final AppRegistry registry;
    private final OptionSource source;
    private final Element2 element;
    private static final String PROGRESS_TEXT = decode("", 1);

    DeleteNodeTask(AppRegistry registry, OptionSource source, Element2 element) {
        super();
        this.registry = registry;
        this.source = source;
        this.element = element;
    }

    @Override
    public Integer doInBackground() {
        boolean success;
        try {
            registry.addDialog(source);
            super.doInBackground();
            // The element gets this task, so progress it reports through accept reaches both the
            // base handler and the dialog.
            success = element.delete(this);
            if (success) {
                accept(99f, PROGRESS_TEXT);
                registry.fireAction(ActionKey.AFTER_DELETE_NODE, element);
            }
        } catch (Exception ex) {
            getErrorHandler().handle(ex);
            success = false;
        }
        // Reached after success, failure and any caught Exception, so the dialog is closed in each
        // case.
        source.setVisible(false);
        registry.removeDialog(source);
        return success ? 1 : -1;
    }

    @Override
    public void accept(@Nullable Float value, @Nullable String text) {
        super.accept(value, text);
        if (value != null) {
            // Values arrive as percentages and the dialog takes a fraction, so 99 becomes 0.99.
            source.setProgress(value / 100f);
        }
        if (text != null) {
            source.setMessage(text);
        }
    }

    // Reverses the XOR masking of an encoded literal
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 95;
                    break;
            }
            // Applying the same key and position-based mask twice gives back the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

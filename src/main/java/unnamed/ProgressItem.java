package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * UI class using the Item interface.
 */
public class ProgressItem implements NoticeItem {
    public static final int MAX_LENGTH = 65;
    private List<String> items = new ArrayList<>();
    protected long timestamp;
    @NonNull
    private Controller3 owner;
    @Nullable
    private Details detail;
    private JPanel panel = new JPanel();
    @NonNull
    private final CellPanel progressBar;
    private JTextArea textArea;
    private static final ItemType2 kind;
    private int index = -1;
    private JButton button;
    @Nullable
    private JButton actionButton;
    private JLabel label;
    // cached ordinal mapping for the switch over PanelMode
    private static volatile int[] ordinalMap;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[14];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;

        outer:
        while (true) {
            int seed = 111;
            ++offset;
            String chunk = source.substring(offset, offset + chunkLength);
            int phase = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;

                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            seed = 32;
                            ++offset;
                            chunk = source.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }

                        checkDone = false;
                        continue;
                    }

                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 96;
                            break;
                        case 1:
                            key = 116;
                            break;
                        case 2:
                            key = 31;
                            break;
                        case 3:
                            key = 94;
                            break;
                        case 4:
                            key = 106;
                            break;
                        case 5:
                            key = 3;
                            break;
                        default:
                            key = 21;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    ++index;
                    checkDone = true;
                }
            }
        }

        strings = decoded;
        kind = ItemType2.PROGRESSBAR;
    }

    public Controller3 getOwner() {
        return this.owner;
    }

    @Override
    @Nullable
    public Details getDetail() {
        return this.detail;
    }

    public ProgressItem(Controller3 owner) {
        this.label = new JLabel(strings[11]);
        this.owner = owner;
        this.items.add(strings[0]);
        Box titleBox = Box.createHorizontalBox();
        titleBox.setBorder(new EtchedBorder(1, null, null));
        titleBox.add(this.label);
        this.panel.setBorder(BorderFactory.createBevelBorder(0));
        this.textArea = new JTextArea();
        this.textArea.setLineWrap(true);
        this.textArea.setMinimumSize(new Dimension(300, 0));
        this.textArea.setWrapStyleWord(true);
        this.textArea.setText(strings[10]);
        this.textArea.setOpaque(false);
        this.progressBar = new CellPanel();
        this.panel.setLayout(new MigLayout("", strings[2], strings[9]));
        this.panel.add(titleBox, strings[5]);
        this.button = new JButton();
        this.panel.add(this.button, strings[8]);
        this.button.addActionListener(owner.listenerFor(this));
        this.panel.add(this.textArea, strings[6]);
        this.panel.add(this.progressBar, strings[13]);
        this.touch();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index < 0 ? -1 : this.index;
    }

    @Override
    public String getTitle() {
        return this.label.getText();
    }

    @Override
    public ItemType2 getKind() {
        return kind;
    }

    @Override
    public void setText2(@Nullable String text) {
        if (text == null) {
            text = "";
        }

        this.textArea.setText(text);
        this.notifyChanged();
    }

    @Override
    public void setTitle(String title) {
        if (title.length() > MAX_LENGTH) {
            title = title.substring(0, 64);
        }

        this.label.setText(title);
        this.notifyChanged();
    }

    @Override
    public boolean setProgress(@Nullable Float progress) {
        String marker = PopupHelper.marker();
        if (progress == null) {
            return false;
        }

        boolean visible;
        if (progress < 0.0F) {
            visible = false;
            if (marker == null) {
                this.progressBar.setVisible(visible);
                this.progressBar.setValue(progress.floatValue());
                this.notifyChanged();
                return true;
            }
        }

        if (progress >= 100.0F) {
            progress = 100.0F;
            visible = false;
            if (marker != null) {
                visible = true;
            }
        } else {
            visible = true;
        }

        this.progressBar.setVisible(visible);
        this.progressBar.setValue(progress.floatValue());
        this.notifyChanged();
        return true;
    }

    @Override
    public float getProgress() {
        return this.progressBar.getValue();
    }

    @Override
    public void reset() {
        NoticeItem.super.reset();
        this.progressBar.setVisible(false);
        if (this.actionButton != null && this.getDetail() != null) {
            this.actionButton.setVisible(!this.getDetail().isEmpty());
        }
    }

    @Override
    public JPanel render(PanelMode mode) {
        String marker = PopupHelper.marker();
        icon:
        {
            switch (getOrdinalMap()[mode.ordinal()]) {
                case 1:
                    this.getButton().setText("");
                    this.getButton().setIcon(null);
                    if (marker != null) {
                        break;
                    }
                    break icon;
                case 2:
                    break;
                default:
                    break icon;
            }
            this.getButton().setText("");
            this.getButton().setIcon(IconLoader.load(strings[1], strings[7], 16));
        }

        this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
        this.panel.getPreferredSize();
        this.panel.setMaximumSize(new Dimension(mode.getWidth() - 2, (int) this.panel.getPreferredSize().getHeight()));
        this.panel.setAlignmentX(0.0F);
        return this.panel;
    }

    @Override
    public void notifyChanged() {
        this.owner.refresh();
    }

    @Override
    public AbstractButton getButton() {
        return this.button;
    }

    @Override
    public List<String> getItems() {
        return this.items;
    }

    @Override
    public void addItem(String item) {
        this.items.add(item);
    }

    @Override
    public void addItems(String[] newItems) {
        Collections.addAll(this.items, newItems);
    }

    @Override
    public void removeItem(String item) {
        this.items.remove(item);
    }

    @Override
    public void removeItems(String[] oldItems) {
        String marker = PopupHelper.marker();
        int length = oldItems.length;
        int position = 0;
        boolean checkBound = marker == null;

        while (true) {
            if (checkBound) {
                if (position >= length) {
                    return;
                }

                checkBound = false;
                continue;
            }

            this.items.remove(oldItems[position]);
            ++position;
            checkBound = true;
        }
    }

    @Override
    public CellPanel getProgressBar() {
        return this.progressBar;
    }

    @Override
    public void removeSelf() {
        this.owner.remove(this);
    }

    @Override
    public void addDetail(String key, String value) {
        if (this.detail == null) {
            this.detail = new Details();
            this.ensureActionButton();
        }

        this.detail.put(key, value);
        this.ensureActionButton();
    }

    protected boolean ensureActionButton() {
        if (this.actionButton != null) {
            return false;
        } else {
            this.actionButton = new JButton(strings[12]);
            this.panel.add(this.actionButton, strings[4]);
            this.actionButton.addActionListener((event) -> {
                DetailDialog dialog = new DetailDialog(AppContext2.current().getFrame(), strings[3], this.label.getText(), this.detail.getText());
                dialog.setVisible(true);
            });
            return true;
        }
    }

    @Override
    public void clearDetail() {
        this.detail = null;
        if (this.actionButton != null) {
            this.actionButton.setVisible(false);
        }
    }

    @Override
    public final void touch() {
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public long getElapsed() {
        return System.currentTimeMillis() - this.timestamp;
    }

    static int[] getOrdinalMap() {
        try {
            int[] cached = ordinalMap;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError error) {
            throw rethrow(error);
        }

        int[] map = new int[PanelMode.values().length];
        try {
            map[PanelMode.HOVER.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
        }
        try {
            map[PanelMode.LIST.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
        }
        ordinalMap = map;
        return map;
    }

    private static NoSuchFieldError rethrow(NoSuchFieldError error) {
        return error;
    }
}

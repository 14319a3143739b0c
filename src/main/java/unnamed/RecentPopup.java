package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class RecentPopup {
    JPopupMenu popupMenu;
    private final Set<String> entries;
    private JPanel panel;
    private JComboBox<String> combo;
    PopupHelper helper;
    final AppState state;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;

        outer:
        while (true) {
            ++offset;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int seed = 42;
            boolean checkDone = charCount > 1;

            while (true) {
                if (!checkDone) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 100;
                            break;
                        case 1:
                            key = 97;
                            break;
                        case 2:
                            key = 56;
                            break;
                        case 3:
                            key = 14;
                            break;
                        case 4:
                            key = 42;
                            break;
                        case 5:
                            key = 123;
                            break;
                        default:
                            key = 112;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    ++index;
                    checkDone = true;
                    continue;
                }

                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < sourceLength) {
                        chunkLength = source.charAt(offset);
                        break;
                    }
                    break outer;
                }
                checkDone = false;
            }
        }

        strings = decoded;
    }

    RecentPopup(AppState state) {
        this.state = state;
        this.entries = new TreeSet<>();
        this.helper = new PopupHelper();
        state.frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        AppState.popupSize = state.computePopupSize();
        this.combo = this.helper.getComboBox();
        this.panel = this.helper.getListPanel();
        this.helper.getClearButton().addActionListener((event) -> {
            this.state.recent.clear();
            this.entries.clear();
            this.combo.removeAll();
            this.panel.removeAll();
            this.state.refresh();
        });
        this.entries.add("");
        this.entries.add(strings[0]);
        String[] names = new String[this.entries.size()];
        String marker = PopupHelper.marker();
        this.entries.toArray(names);
        this.combo.removeAllItems();
        int length = names.length;
        int position = 0;
        boolean checkBound = marker == null;

        while (true) {
            if (checkBound) {
                if (position >= length) {
                    this.combo.setEditable(true);
                    this.combo.setEditor(new BasicComboBoxEditor());
                    this.combo.addActionListener((event) -> {
                        this.state.selected = this.combo.getSelectedItem().toString();
                        this.state.refresh();
                    });
                    this.showPopup(this.state.selected);
                    return;
                }

                checkBound = false;
                continue;
            }

            this.combo.addItem(names[position]);
            ++position;
            checkBound = true;
        }
    }

    void showPopup(String filter) {
        this.panel.removeAll();
        this.entries.clear();
        int x = this.state.window.getWidth() - (int) AppState.popupSize.getWidth();
        String marker = PopupHelper.marker();
        int y = (int) (-AppState.popupSize.getHeight());
        if (this.popupMenu == null) {
            this.popupMenu = new JPopupMenu();
        }

        this.popupMenu.add(this.helper.createContent(AppState.popupSize));
        this.popupMenu.setPopupSize(AppState.popupSize);
        this.popupMenu.show(this.state.window, x, y);
        int width = this.helper.getScrollPane().getViewport().getWidth();
        Component glue = Box.createVerticalGlue();
        Iterator iterator = this.state.recent.entrySet().iterator();
        boolean checkNext = marker == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    this.entries.add("");
                    this.entries.add(strings[1]);
                    String[] names = new String[this.entries.size()];
                    this.entries.toArray(names);
                    this.combo.setModel(new DefaultComboBoxModel<>(names));
                    this.combo.setEditable(true);
                    this.helper.revalidate();
                    this.helper.repaint();
                    this.combo.setSelectedItem(this.state.selected);
                    this.helper.revalidate();
                    this.helper.repaint();
                    return;
                }

                checkNext = false;
                continue;
            }

            Map.Entry entry = (Map.Entry) iterator.next();
            Category category = (Category) entry.getValue();
            this.addKeys(category);
            if (!"".equals(filter) && !this.containsSelected(category)) {
                checkNext = true;
                continue;
            }

            if (this.panel.getComponentCount() > 0) {
                this.panel.add(Box.createVerticalStrut(2));
            }

            Component component = ((Category) entry.getValue()).render(PanelMode.LIST);
            component.setMaximumSize(new Dimension(width, (int) component.getPreferredSize().getHeight()));
            this.panel.add(component);
            this.helper.validate();
            this.panel.add(glue);
            component.repaint();
            checkNext = true;
        }
    }

    private void addKeys(Category category) {
        String marker = PopupHelper.marker();
        List items = category.getItems();
        Iterator iterator = items.iterator();
        boolean checkNext = marker == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }

                checkNext = false;
                continue;
            }

            this.entries.add((String) iterator.next());
            checkNext = true;
        }
    }

    private boolean containsSelected(Category category) {
        String marker = PopupHelper.marker();
        List items = category.getItems();
        Iterator iterator = items.iterator();
        boolean checkNext = marker == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return false;
                }

                checkNext = false;
                continue;
            }

            if (((String) iterator.next()).equals(this.state.selected)) {
                return true;
            }

            checkNext = true;
        }
    }
}

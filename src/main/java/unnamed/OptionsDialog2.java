package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTreeTable;

public class OptionsDialog2 extends JDialog {
    private final JPanel mainPanel = new JPanel();
    private TreeData model;
    private JXTreeTable treeTable;
    private JScrollPane scrollPane;
    ArrayList<Runnable> okActions = new ArrayList<>();
    private JPanel optionsPanel;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int key = 84;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 115;
            lastPart = true;
        }
        strings = decoded;
    }

    public JXTreeTable getTreeTable() {
        return treeTable;
    }

    public static void main(String[] args) {
        try {
            OptionsDialog2 dialog = new OptionsDialog2(null, new TreeData(null), "");
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public OptionsDialog2(Window window, TreeData model, String title) {
        super(window, ModalityType.MODELESS);
        setType(Type.POPUP);
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        this.model = model;
        setTitle(title);
        setBounds(100, 100, 450, 900);
        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[0]);
        mainPanel.setLayout(new MigLayout("", strings[6], strings[4]));
        optionsPanel = new JPanel();
        mainPanel.add(optionsPanel, strings[10]);
        optionsPanel.setLayout(new MigLayout("", strings[1], strings[7]));
        addCheckBox(b -> {
            AccessToken[] tokens = TokenStore.getTokens();
            if (b) {
                treeTable.expandAll();
                if (tokens != null) {
                    return;
                }
            }
            treeTable.collapseAll();
        }, strings[11], strings[2], false);
        scrollPane = new JScrollPane();
        TokenStore.getTokens();
        mainPanel.add(scrollPane, strings[13]);
        treeTable = new TreeTable(this, this.model);
        scrollPane.setViewportView(treeTable);
        {
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(panel, strings[9]);
            {
                JButton button = new JButton(strings[12]);
                button.setActionCommand(strings[8]);
                button.addActionListener(event -> {
                    AccessToken[] tokens = TokenStore.getTokens();
                    setVisible(false);
                    Iterator<Runnable> iterator = okActions.iterator();
                    boolean checkNext = tokens != null;
                    while (true) {
                        if (checkNext && !iterator.hasNext()) {
                            okActions.clear();
                            return;
                        }
                        iterator.next().run();
                        checkNext = true;
                    }
                });
                panel.add(button);
                getRootPane().setDefaultButton(button);
            }
            {
                JButton button = new JButton(strings[3]);
                button.setActionCommand(strings[5]);
                button.addActionListener(event -> {
                    setVisible(false);
                    okActions.clear();
                });
                panel.add(button);
            }
        }
        if (AccessToken.getCurrent() != null) {
            TokenStore.setTokens(new AccessToken[1]);
        }
    }

    public JCheckBox addCheckBox(Consumer<Boolean> consumer, String onText, String offText, boolean initState) {
        JCheckBox button = new JCheckBox(initState ? offText : onText, initState);
        button.addActionListener(event -> {
            boolean checked = button.isSelected();
            button.setText(checked ? offText : onText);
            consumer.accept(checked);
        });
        optionsPanel.add(button);
        return button;
    }

    public JToggleButton addToggleButton(Consumer<Boolean> consumer, String onText, String offText, boolean initState) {
        final JToggleButton button = new JToggleButton(initState ? offText : onText, initState);
        button.addActionListener(event -> {
            final boolean checked = button.isSelected();
            button.setText(checked ? offText : onText);
            consumer.accept(checked);
        });
        optionsPanel.add(button);
        return button;
    }

    public void replaceOkAction(Runnable action) {
        okActions.clear();
        okActions.add(action);
    }

    public void addOkAction(Runnable action) {
        okActions.add(action);
    }
}

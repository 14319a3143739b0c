/*
 * A modal dialog that lists pairs from a ChangeNotifier in a table, preselects the one that
 * matches the notifier's current selection, and writes the chosen pair back on OK. Titles, layout
 * constraints and fonts are looked up in a static string table that a static initializer fills.
 * The constructor registers the dialog with AppContext2 last, and dispose unregisters it; while it
 * is registered, onDataChanged reloads the table. Cancel, Escape, OK and closing the window all
 * end in dispose, and isConfirmed reports whether OK was used.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class PairSelectionDialog extends JDialog implements ChangeListener3, KeyHandler {

    public boolean isConfirmed() {
        return confirmed;
    }

    public PairSelectionDialog(@NonNull ChangeNotifier source, @Nullable Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        // Stays false unless confirm runs to completion.
        confirmed = false;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(Messages2.getString(strings[26]));

        // Any exception while the dialog is built is logged and swallowed, so the constructor
        // returns normally, possibly with later fields such as the buttons still null.
        try {
            this.source = source;
            KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape anywhere in the focused window goes through escapeAction to cancel().
            rootPane.registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[21], strings[10], strings[9]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, strings[7]);
            contentPanel.setLayout(new MigLayout(strings[17], strings[16], strings[22]));
            headerLabel = new JLabel(Messages2.getString(strings[2]));
            headerLabel.setFont(new Font(strings[13], Font.BOLD, 12));
            contentPanel.add(headerLabel, strings[23]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, strings[24]);
            tablePanel.setLayout(new MigLayout(strings[17], strings[9], strings[6]));
            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[14]);
            
            table = new PairTableModel();

            scrollPane.setViewportView(table.getTable());
            statusLabel = new JLabel(strings[12]);
            contentPanel.add(statusLabel, strings[1]);

            table.getTable().getSelectionModel().addListSelectionListener(selectionListener());

            TableColumnModel tcm = table.getTable().getColumnModel();
            tcm.getColumn(ColumnIds.activeColumn.getIndex()).setPreferredWidth(30);
            tcm.getColumn(ColumnIds.inDataSysColumn.getIndex()).setPreferredWidth(30);
            tcm.getColumn(ColumnIds.itemNameColumn.getIndex()).setPreferredWidth(100);
            tcm.getColumn(ColumnIds.nameColumn.getIndex()).setPreferredWidth(100);
            tcm.getColumn(ColumnIds.commentColumn.getIndex()).setPreferredWidth(100);

            this.table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(owner);

            // Stays -1 when the list is empty or has no match; that value is passed to selectRow
            // unchanged.
            int selIndex = -1;
            Pair tp = source.getSelectedPair();
            
            List l = source.getPairs();
            if (!CollectionUtils.isEmpty((Collection) l)) {
                for (int index = 0; index < l.size(); index++) {
                    Pair p = (Pair) l.get(index);
                    table.addRow(p);
                    if (tp != null) {
                        // Uses == on key and value, so only a pair holding the same objects
                        // matches, not merely equal ones; if several match, the last index wins,
                        // e.g. a match at indexes 1 and 3 gives 3.
                        if (p.getKey() == tp.getKey() && p.getValue() == tp.getValue()) {
                            selIndex = index;
                        }
                    }
                }
            }
            
            table.selectRow(selIndex);
            
            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, strings[5]);
            buttonPanel.setLayout(new MigLayout(strings[17], strings[25], strings[9]));

            cancelButton = new JButton(Messages2.getString(strings[3]));
            cancelButton.addActionListener(e -> { cancel(); });
            cancelButton.setIcon(IconLoader.getIcon(strings[19], strings[20], 16));
            buttonPanel.add(cancelButton, strings[18]);
            okButton = new JButton(Messages2.getString(strings[15]));
            okButton.addActionListener(e -> { confirm(); });
            okButton.setIcon(IconLoader.getIcon(strings[4], strings[0], 16));
            buttonPanel.add(okButton, strings[8]);

            // Done last, so a dialog whose build threw never receives change callbacks.
            AppContext2.getInstance().register(this);
        } catch (Exception e) {
            // Only the exception message is passed to the logger, not the exception itself.
            Log.logger.error(strings[11], e.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        return e -> {
            // Events fired while the selection is still adjusting are ignored, so the handler runs
            // once per settled change.
            if (!e.getValueIsAdjusting()) {
                onRowSelected();
            }
        };
    }

    protected void onRowSelected() {
        table.getTable().getSelectedRow();
    }

    public void cancel() {
        this.confirmed = false;
        dispose();
    }    

    public void confirm() {
        // The pair is written back and the workspace refreshed before confirmed is set, so if
        // either step throws, confirmed stays false and the dialog stays open.
        Pair tp = table.getSelectedPair();
        this.source.setSelectedPair(tp);
        Workspace.getInstance().refresh();

        this.confirmed = true;
        dispose();
    }


    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JLabel statusLabel;
    private ChangeNotifier source;
    private PairTableModel table;
    /**
     * Field initializers run before the constructor body, so this action already exists when the
     * constructor registers it for Escape.
     */
    ActionListener escapeAction = e -> cancel();

    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private boolean confirmed;
    /**
     * Filled once by the static block below and read by index in the constructor.
     */
    private static final String [] strings;

    // decodes the encoded string table: two packed blocks with their own keys
    static {
        // Holds 27 slots; the constructor reads indexes up to 26.
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk's length is the char just before it; this is the first chunk's length, whose
        // slot is skipped by starting position at -1.
        char chunkLength = '\f';
        int position = -1;
        int key = 113;
        boolean secondBlock = false;
        while (true) {
            position++;
            // With position -1 and length 12, the first chunk is chars 0–11; position then becomes
            // 12, the next length is read from char 12, and the loop moves on to 13.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each char is XORed with the block key XOR a mask chosen by index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first block runs out, the second block starts with its own first chunk
            // length and key; when the second runs out, the loop ends.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\b';
            position = -1;
            key = 53;
            secondBlock = true;
        }
        strings = decoded;
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Every key event is reported as handled, whatever the key.
        return true;
    }

    @Override
    public void onDataChanged(TripleHolder td) {
        table.reload();
    }

    @Override
    public void dispose() {
        // Unregistering before super.dispose stops change callbacks for a closed dialog on every
        // closing path, since each one calls dispose.
        AppContext2.getInstance().unregister(this);
        super.dispose();
    }
}

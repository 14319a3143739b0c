package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import model.Category;
import net.miginfocom.swing.MigLayout;

public class EntryPanel extends BookingFrame {
    public EntryPanel(String title, MainFrame4 mainFrame, Config3 config) {
        super(title, mainFrame, config);
        leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), s[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), s[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        build();
    }

    @Override
    protected Object[] getColumnNames() {
        return new Object[] {s[5], s[25], s[2], s[16], s[11], s[26]};
    }

    @Override
    protected void fillTable() {
        AccessToken[] shared = getShared();
        if(parent.getEntries().size() > 0) {
            Iterator<Entry> iterator = parent.getEntries().iterator();
            // Without the shared tokens the first entry is added before hasNext() is checked.
            boolean checkNext = shared != null;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    checkNext = false;
                } else {
                    Entry entry = iterator.next();
                    tableModel.addRow(new Object[] {
                            entry.getId(),
                            entry.getText(),
                            entry.getCategory().toString(),
                            FormHelper.format(entry.isSelected()),
                            DateFormatter.format(new Date(entry.getFromTime()), s[6]),
                            DateFormatter.format(new Date(entry.getToTime()), s[14])
                    });
                    checkNext = true;
                }
            }
        }
    }

    @Override
    protected void buildRightPanel() {
        Category category = parent.getProject().getCategory();
        AtomicInteger row = new AtomicInteger(5);
        EntryForm form = FormHelper.createForm(rightPanel, s[8], s[1], category, row);
        form.reset();
        form.setEditable(true);
        form.setRequired(true);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", s[7], s[21]));

        JLabel label = new JLabel(s[24]);
        rightPanel.add(label, s[22]+row+s[10]);
        label.setToolTipText(buildMessage());

        checkBox = new JCheckBox(s[23], true);
        rightPanel.add(checkBox, s[9]+row+s[13]);
        checkBox.addActionListener(new ToggleListener(this, panel, row));

        JButton button1 = new JButton(s[12]);
        button1.addActionListener(__ -> {
            fromDate.setVisible(true);
        });
        panel.add(button1, s[15]);

        JButton button2 = new JButton(s[17]);
        button2.addActionListener(__ -> {
            toDate.setVisible(true);
        });
        panel.add(button2, s[19]);

        JButton button3 = new JButton(s[3]);
        button3.addActionListener(e -> {
            String text = form.textField.getText();
            boolean sel = checkBox.isSelected();

            Date from = fromDate.getDate();
            Date to   = toDate.getDate();

            Category formCategory = form.category;

            Entry entry = new Entry(
                    ""+(parent.getEntries().size()+1),
                    text, formCategory,
                    parent.getCurrentCalendar().getTimeInMillis(),
                    sel, from.getTime(), to.getTime()
            );
            parent.getEntries().add(entry);

            tableModel.addRow(new Object[] {
                    entry.getId(),
                    entry.getText(),
                    entry.getCategory().toString(),
                    FormHelper.format(entry.isSelected()),
                    DateFormatter.format(new Date(entry.getFromTime()), s[14]),
                    DateFormatter.format(new Date(entry.getToTime()), s[14])
            });
        });
        row.getAndAccumulate(0, (i, j) -> i + 2);
        rightPanel.add(button3, s[18]+row+s[4]+row+s[13]);
    }

    private static final String[] s;

    static {
        // Decodes the string table from its packed, XOR-masked form.
        String[] strings = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ')';
        int pos = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 58;
        }
        s = strings;
    }
}

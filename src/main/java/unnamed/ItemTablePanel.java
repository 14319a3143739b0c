/*
 * Shows a Swing table with one row per item taken from a TaskSequence, and keeps it up to date
 * from item events. The constructor reads column descriptions into parallel per-column arrays and
 * sets up the table, its link renderers and its button renderers. setController then fills the
 * rows by reading each column's property from each item, and registers the panel as a listener.
 * Step events find an item's row and either reread it or write progress into the link columns; the
 * other events only log. main builds a seeded random set of grouped tasks and starts them on the
 * event thread.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class ItemTablePanel extends JPanel implements ItemEventListener, StatusListener {

    /**
     * Filled once by the static block below and then read only by fixed index; every other static
     * field and member that uses it relies on this block running first.
     */
    private static final String[] strings;

    static {
        // Strings are stored as two encoded blocks of length-prefixed segments;
        // the first block is decoded with key 92, the second with key 99.
        String[] s = new String[23];
        // Next free slot in s; each decoded segment takes one slot.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Only the first segment of a block has a fixed length; every later length is read from
        // the character just before its segment.
        int segmentLength = 12;
        int pos = -1;
        int key = 92;
        boolean secondBlock = false;
        while (true) {
            // Moves past the length character (or, at the start, from -1 to 0) so that pos points
            // at the first character of the segment.
            pos++;
            char[] c = encoded.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats every 7 characters of a segment, so position 9 uses the same
                // mask as position 2.
                switch (k % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                // XOR is its own inverse, so applying key ^ mask again would give back the encoded
                // character.
                c[k] = (char) (c[k] ^ (key ^ mask));
            } while (++k < c.length);
            s[count++] = new String(c).intern();
            pos += segmentLength;
            // If characters are left, the one at pos is the next segment's length, and the loop's
            // pos++ then steps past it.
            if (pos < length) {
                segmentLength = encoded.charAt(pos);
                continue;
            }
            // The block switch below happens only once, so the loop ends after the second block
            // runs out.
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 7;
            pos = -1;
            key = 99;
            secondBlock = true;
        }
        strings = s;
    }

    private AppContext source = null;
    private DefaultTableModel tableModel = new DefaultTableModel();
    private ItemTable2 table = new ItemTable2();

    /**
     * Indexed by table column; slot 0 belongs to the column that holds the Item object itself, so
     * description j maps to slot j + 1.
     */
    private String[] columnNames = null;
    private String[] columnKeys = null;
    private boolean[] booleanColumns = null;

    private TaskSequence controller = null;

    /**
     * Columns whose key equals strings[4]; each gets a LinkCellRenderer, and each row gets a
     * ProgressPanel for it.
     */
    ArrayList<Integer> linkColumnIndexes = new ArrayList<Integer>();

    /**
     * Maps a column index to the JButton shown by that column's ButtonCellRenderer.
     */
    ValueMap buttonsByColumn = new ValueMap();

    private ValueMap auxMap = new ValueMap();

    /**
     * Keyed by job name followed by column index, e.g. job "a" and column 2 give "a2".
     */
    ValueMap panelsByKey = new ValueMap();

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public ItemTable2 getTable() {
        return table;
    }

    public ItemTablePanel(AppContext source, String[] columnDescriptions, ValueMap columnButtons) {
        this.source = source;

        columnNames = new String[columnDescriptions.length+1];
        columnNames[0] = strings[7];
        linkColumnIndexes = new ArrayList<Integer>();
        columnKeys = new String[columnDescriptions.length+1];
        columnKeys[0] = "";
        for (int i=1; i<columnKeys.length; ++i) {
            columnKeys[i] = "";
        }
        booleanColumns = new boolean[columnDescriptions.length+1];
        booleanColumns[0] = false;
        for (int i=1; i<booleanColumns.length; ++i) {
            booleanColumns[i] = false;
        }
        // each description holds parameter pairs giving the column's name, key and flag
        for (int j=0; j<columnDescriptions.length; ++j) {
            String[] entries = columnDescriptions[j].trim().split("");
            for (String entry : entries) {
                String[] params = entry.trim().split("");
                if (params.length == 2) {
                    String param = params[0].trim();
                    String value = params[1].trim();
                    // Unrecognised parameters are ignored, and a column without a name or key
                    // keeps the defaults set above.
                    if (param.equals(strings[2])) {
                        columnNames[j + 1] = value;
                    } else if (param.equals(strings[6])) {
                        columnKeys[j + 1] = value;
                        if (columnKeys[j + 1].equals(strings[4]))
                            linkColumnIndexes.add(j + 1);
                    } else if (param.equals(strings[22])) {
                        if (value.equalsIgnoreCase(strings[13])) {
                            booleanColumns[j+1] = true;
                        }
                    }
                }
            }
        }

        // Names must be in place before the model is built, and the model must be installed before
        // columns can be fetched by index for renderers.
        table.setColumnNames(columnNames);
        tableModel = table.createTableModel();
        table.setModel(tableModel);
        table.configureColumns(new int[1]);

        for (Integer k : linkColumnIndexes) {
            LinkCellRenderer columnRenderer = new LinkCellRenderer(this);
            table.getColumnModel().getColumn(k).setCellRenderer(columnRenderer);
        }

        buttonsByColumn = new ValueMap();

        // Each button key is matched against column names from column 1 on; only the first
        // matching column gets the button, and keys that match no column are dropped.
        if (columnButtons != null) {
            for (int j=0; j<columnButtons.size(); ++j) {
                String key = (String)columnButtons.keyAt(j);
                JButton button = (JButton) columnButtons.get(key);
                if (button == null) {
                    continue;
                }
                for (int i = 0; i < columnNames.length-1; ++i) {
                    if (columnNames[i+1].equals(key)) {
                        ButtonCellRenderer buttonRenderer = new ButtonCellRenderer(this);
                        table.getColumnModel().getColumn(i + 1).setCellRenderer(buttonRenderer);
                        buttonsByColumn.put(i + 1, button);
                        break;
                    }
                }
            }
        }

        table.setVisible(true);

        add(table);

        setVisible(true);
    }

    public void setController(TaskSequence controller) {
        this.controller = controller;

        controller.addListener(this);

        // Removing from the last row back keeps the indexes of the rows still to be removed valid.
        for (int i=tableModel.getRowCount()-1; i>=0; --i) {
            tableModel.removeRow(i);
        }

        panelsByKey = new ValueMap();

        // A row is skipped if any property read throws, or if a flagged column reads null or
        // empty; the panel still listens to skipped jobs.
        for (Item job : this.controller.getJobs()) {
            boolean doAddRow = true;
            Object[] rowValues = new Object[columnKeys.length];
            rowValues[0] = job;
            for (int col=1; col<columnKeys.length; ++col) {
                PropertyReader reader = new PropertyReader(columnKeys[col], job);
                try {
                    rowValues[col] = reader.read();
                    if (booleanColumns[col]) {
                        try {
                            if (rowValues[col] == null
                                    || rowValues[col].toString().equals("")) {
                                doAddRow = false;
                            }
                        } catch (Exception e) {
                            // The rethrow lands in the outer catch, so the failure is logged there
                            // as well and the row is dropped.
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    doAddRow = false;
                    Log.logger.error(columnKeys[col] + strings[14] + job.getName());
                }
            }
            if (doAddRow) {
                tableModel.addRow(rowValues);

                for (Integer column : linkColumnIndexes) {
                    ProgressPanel pr = new ProgressPanel();
                    pr.setOpaque(true);
                    pr.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                    // Built only for rows actually added, so skipped jobs have no panels.
                    panelsByKey.put(job.getName()+""+column, pr);
                }
            }

            job.addListener(this);
        }
    }

    /**
     * Rereads every property column of the row; a failed read is logged and leaves that cell's old
     * value.
     */
    private void refreshRow(int row) {
        Item j = (Item) tableModel.getValueAt(row, 0);
        for (int col=1; col<columnKeys.length; ++col) {
            PropertyReader reader = new PropertyReader(columnKeys[col], j);
            try {
                tableModel.setValueAt(reader.read(), row, col);
            } catch (Exception e) {
                Log.logger.error(columnKeys[col] + strings[10] + j.getName());
            }
        }
    }

    public static void main(String[] args) {
        ArrayList<String> taskNames = new ArrayList<String>();
        // With groupCount 3 this gives three names, suffixed 1 to 3.
        for (int i=1;i<=groupCount;++i) {
            taskNames.add(strings[11] + i);
        }
        ArrayList<Progressor> tasks = new ArrayList<Progressor>();

        long seed = 553819060L;
        // A fixed seed makes every run produce the same groups, counts and durations.
        Random random = new Random(seed);

        int taskCountMax = 10000;
        int graphCount = 1000;

        for (int i=0; i<taskNames.size(); ++i) {
            String group = taskNames.get(i);
            String dependencyGroup = null;
            // The last group has no later group to depend on, which also keeps nextInt from
            // getting a bound of zero. With 3 groups, i=0 gives nextInt(2) ∈ {0,1} and max(1, ·) =
            // 1, so group 0 depends on group 1, and i=1 gives nextInt(1)=0, so it depends on group
            // 2.
            if (i < taskNames.size() - 1) {
                dependencyGroup = taskNames.get(i
                        + Math.max(1, random.nextInt(taskNames.size() - i - 1)));
            }

            // With minCount 0 and maxCount 3 a group gets 0 to 2 tasks; maxCount itself is never
            // reached.
            int taskCount = minCount + random.nextInt(maxCount - minCount);

            for (int j = 0; j < taskCount; ++j) {
                // Ranges from 1 to 100.
                int duration = random.nextInt(100) + 1;
                // With minPriority 1 and maxPriority 2, nextInt(1) is always 0, so every priority
                // is 10.
                int priority = 10 * (random.nextInt(maxPriority- minPriority) +
                        minPriority);
                Progressor rq = new Progressor(null, duration, priority, null, 0);
                String[] s = strings;
                String command = s[17] + (j+1) + s[21] + group + s[15];
                if (dependencyGroup != null) {
                    command += dependencyGroup + "";
                } else {
                    command += strings[19];
                }

                rq.setCommand(command);
                rq.setGroup(group);
                rq.setDependencyGroup(dependencyGroup);

                tasks.add(rq);
            }
        }

        TaskSequence tc = new TaskSequence(tasks, taskNames, 4);
        // StartTask is run later on the Swing event dispatch thread, not on the main thread.
        EventQueue.invokeLater(new StartTask(tc));
    }

    /**
     * Valid only because the static block above runs first in textual order and has already set
     * strings.
     */
    private static final String label = strings[1];
    private static int groupCount = 3;
    private static int minCount = 0;
    private static int maxCount = 3;

    private static int minPriority = 1;
    private static int maxPriority = 2;

    private static final ImageIcon icon = new ImageIcon();

    /**
     * Rows are matched by reference (==), not equals, so only the very Item instance placed in
     * column 0 is found.
     */
    @Override
    public void onStepRetried(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        // Progress is shown only in link columns, so with none there is nothing to update.
        if (linkColumnIndexes.size() == 0)
            return;

        int rowCount = tableModel.getRowCount();
        int rowIndex = -1;
        for (int i=0;i<rowCount;++i) {
            if (tableModel.getValueAt(i, 0) == workflowItem) {
                rowIndex = i;
                break;
            }
        }
        if (rowIndex == -1)
            return;

        for (Integer i : linkColumnIndexes) {
            // The same progress value goes into every link column of the row.
            tableModel.setValueAt(workflowItem.getProgress(), rowIndex, i);
        }
    }

    @Override
    public void onStepStarted(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        int rowCount = tableModel.getRowCount();
        int rowIndex = -1;
        for (int i=0;i<rowCount;++i) {
            if (tableModel.getValueAt(i, 0) == workflowItem) {
                rowIndex = i;
                break;
            }
        }
        if (rowIndex == -1)
            return;

        // Unlike retries, a started step rereads all property columns instead of writing progress.
        refreshRow(rowIndex);
    }

    @Override
    public void onStepSkipped(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        int rowCount = tableModel.getRowCount();
        int rowIndex = -1;
        for (int i=0;i<rowCount;++i) {
            if (tableModel.getValueAt(i, 0) == workflowItem) {
                rowIndex = i;
                break;
            }
        }
        if (rowIndex == -1)
            return;

        refreshRow(rowIndex);
    }

    @Override
    public void onStepDone(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        // A cancelled item logs nothing here; cancellation is logged by onStepCancelled.
        if (!workflowItem.isCancelled()) {
            Log.logger.debug(workflowItem.getName() + strings[3]);
        }
    }

    @Override
    public void onStepFailed(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[8]);
        if (workflowItem == null)
            return;

        Log.logger.debug(workflowItem.getName() + strings[18]);
    }

    @Override
    public void onStepCancelled(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        Log.logger.debug(workflowItem.getName() + strings[5]);
    }

    @Override
    public void onReset(ItemEvent2 event) {
        Item workflowItem = (Item) event.getResponse().get(strings[9]);
        if (workflowItem == null)
            return;

        Log.logger.debug(workflowItem.getName() + strings[0]);
    }

    @Override
    public void onStatus(StatusEvent event) {

        Log.logger.debug(strings[16] + event.getLabel() +
                strings[20] + TaskSequence.describe(event));

        // Adds a second log line only once the status event reports completion.
        if (event.isComplete()) {
            Log.logger.debug(strings[12]);
        }
    }
}

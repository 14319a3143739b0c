package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class TableFrame extends JFrame implements KeyHandler, MouseListener {
    private JPanel contentPanel;
    private JTextField inputField;
    private JTable table;
    private Project host = null;
    private GroupLayer route = null;
    private DefaultTableModel tableModel;
    private HashMap<String, RouteInfo> routeInfoByName = new HashMap<String, RouteInfo>();
    private HashMap<String, GroupLayer> groupLayerByName = new HashMap<String, GroupLayer>();

    private static boolean launched;

    private static final String[] STRINGS;

    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher2());
    }

    private static class AppLauncher2 implements Runnable {
        @Override
        public void run() {
            new TableFrame(new Project(), new GroupLayer("")).setVisible(true);
        }
    }

    public Project getHost() {
        return this.host;
    }

    public void setHost(Project host) {
        this.host = host;
    }

    public HashMap<String, RouteInfo> getRouteInfoByName() {
        return this.routeInfoByName;
    }

    public HashMap<String, GroupLayer> getGroupLayerByName() {
        return this.groupLayerByName;
    }

    public List<Annotation> getItems() {
        return this.host.getAnnotations();
    }

    /** The table of the route, in the current project of the program. */
    public TableFrame(AppContext store, GroupLayer route) {
        this(Project.current(), route);
    }

    public TableFrame(Project host, GroupLayer route) {
        boolean checkFirst = isFirstRun();
        String[] strings = STRINGS;
        this.setTitle(strings[1]);
        this.setAlwaysOnTop(true);
        this.setBounds(100, 100, 450, 300);
        this.contentPanel = new JPanel();
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout("", strings[2], strings[22]));
        this.addWindowFocusListener(new FocusHandler2(this, host));
        JPanel inputPanel = new JPanel();
        this.contentPanel.add(inputPanel, strings[11]);
        inputPanel.setLayout(new MigLayout("", strings[5], strings[8]));
        this.host = host;
        this.route = route;
        JLabel uidLabel = new JLabel(this.route.getUid());
        inputPanel.add(uidLabel, strings[0]);
        JScrollPane tablePanel = new JScrollPane();
        this.contentPanel.add(tablePanel, strings[12]);
        this.contentPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), "", 2, 2, null, null));
        String[] tableColumnNames = new String[]{strings[15], strings[14], strings[20], strings[13], strings[10], strings[6], strings[16], strings[7]};
        this.tableModel = new RowTableModel2(this, null, tableColumnNames);
        this.table = new RouteTable(this, this.tableModel);
        List<Waypoint> itemList = this.route.getWaypoints();
        Iterator<Waypoint> iterator = itemList.iterator();

        // once the launched flag is set, the first hasNext() check is skipped
        while (!checkFirst || iterator.hasNext()) {
            checkFirst = true;
            Waypoint item = iterator.next();
            int itemId = item.getId();
            double itemX = item.getPosition().x;
            double itemY = item.getPosition().y;
            double itemZ = item.getPosition().z;
            double itemYaw = item.getYaw();
            String itemName = item.getName();
            long itemTransTime = item.getTransitionTime();
            String itemDesc = item.getDescription();
            Object[] rowData = new Object[]{itemId, itemX, itemY, itemZ, itemYaw * 180.0 / Math.PI, itemName, Components.formatTime(itemTransTime), itemDesc};
            this.tableModel.addRow(rowData);
        }

        tablePanel.setViewportView(this.table);
        this.table.addMouseListener(new MouseHandler2(this));
        JPanel actionPanel = new JPanel();
        this.contentPanel.add(actionPanel, strings[19]);

        JButton okButton = new JButton(strings[3]);
        okButton.addActionListener((e) -> {
            this.setVisible(false);
        });
        actionPanel.setLayout(new MigLayout("", strings[4], strings[21]));
        actionPanel.add(okButton, strings[9]);
        JButton cancelButton = new JButton(strings[18]);
        cancelButton.addActionListener((e) -> {
            this.setVisible(false);
        });
        actionPanel.add(cancelButton, strings[17]);
    }

    @Override
    public boolean handleKey(KeyEvent key) {
        switch(key.getKeyCode()) {
            case 17:
                return true;
            default:
                return true;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public static void setLaunched(boolean launched) {
        TableFrame.launched = launched;
    }

    public static boolean isLaunched() {
        return launched;
    }

    public static boolean isFirstRun() {
        return !isLaunched();
    }

    static {
        String[] strings = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        setLaunched(false);

        int key = 28;
        boolean lastPart = false;
        int offset = -1;

        while (true) {
            ++offset;

            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 71;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0006';
                offset = -1;
                key = 119;
                lastPart = true;
            }
        }

        STRINGS = strings;
    }
}

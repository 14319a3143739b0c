package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class StatusDialog
extends JDialog implements KeyHandler {

    private JPanel contentPane;
    static Point lastPoint = null;
    private JLabel messageLabel;
    private JPanel progressPanel;
    private ProgressBar progressBar;
    private JPanel messagePanel;
    private JTextArea detailArea;
    private JPanel footerPanel;
    private JLabel statusLabel;
    private JLabel iconLabel;
    private Component owner;
    private static String[] sharedStrings;
    private static final String[] strings;

    public JLabel getMessageLabel() {
        return this.messageLabel;
    }

    public void setMessage(String text) {
        this.messageLabel.setText(text);
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgress(float progress) {
        this.progressBar.setProgress(progress * 100.0f);
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    public StatusDialog(Window owner, Dialog.ModalityType modalityType, String message, boolean showProgress, boolean updateLastUsed, String iconName) {
        super(owner, modalityType);
        this.owner = owner;
        this.buildLayout(message, showProgress, updateLastUsed, iconName);
    }

    public StatusDialog(JFrame owner, Dialog.ModalityType modalityType, String message, boolean showProgress, boolean updateLastUsed, String iconName) {
        super(owner, modalityType);
        this.owner = owner;
        this.buildLayout(message, showProgress, updateLastUsed, iconName);
    }

    public void executeAndShow(@NonNull final Task task) {
        if (task != null) {
            task.execute();
        }
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                synchronized (StatusDialog.this) {
                    if (!task.isDone()) {
                        StatusDialog.this.setVisible(true);
                    }
                    return;
                }
            }
        });
    }

    public final void buildLayout(String message, boolean showProgress, boolean updateLastUsed, String iconName) {
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        lastPoint = null;
        setUndecorated(true);
        this.setDefaultCloseOperation(2);
        this.setSize(453, 160);
        int width = this.getWidth();
        this.contentPane = new JPanel();
        this.contentPane.setBorder(new LineBorder(new Color(0, 0, 0)));
        this.setContentPane(this.contentPane);
        this.contentPane.setLayout(new MigLayout(strings[2], strings[12] + width + strings[7], strings[3]));
        this.messagePanel = new JPanel();
        this.messagePanel.setBorder(new EtchedBorder(1, null, null));
        this.contentPane.add(this.messagePanel, strings[10]);
        this.messagePanel.setLayout(new MigLayout("", strings[4], strings[14]));
        if (iconName != null && !iconName.equals("")) {
            ImageIcon icon = IconLoader.loadIcon("", iconName, 16);
            this.iconLabel = new JLabel("");
            this.iconLabel.setIcon(icon);
            this.messagePanel.add(this.iconLabel, strings[13]);
        }
        this.messageLabel = new JLabel(message);
        this.messageLabel.setHorizontalAlignment(0);
        this.messagePanel.add(this.messageLabel, strings[1]);
        this.messagePanel.setVisible(true);
        this.progressPanel = new JPanel();
        this.contentPane.add(this.progressPanel, strings[9]);
        this.progressPanel.setLayout(new MigLayout(strings[8], strings[15], strings[5]));
        this.progressBar = new ProgressBar();
        this.progressPanel.add(this.progressBar, strings[6]);
        this.progressPanel.setVisible(showProgress);
        this.footerPanel = new JPanel();
        ((FlowLayout)this.footerPanel.getLayout()).setAlignment(0);
        this.contentPane.add(this.footerPanel, strings[0]);
        this.statusLabel = new JLabel("");
        this.statusLabel.setFont(new Font(strings[11], 0, 9));
        Border outerBorder = this.statusLabel.getBorder();
        EmptyBorder innerBorder = new EmptyBorder(1, 1, 1, 3);
        this.statusLabel.setBorder(new CompoundBorder(outerBorder, innerBorder));
        this.footerPanel.add(this.statusLabel);
        this.setLocationRelativeTo(this.owner);
        if (sharedStrings != null) {
            AppState.setStrings(new String[3]);
        }
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return true;
    }

    public void setStatusText(String text) {
        if (this.statusLabel == null) {
            return;
        }
        this.statusLabel.setText(text);
        this.statusLabel.setToolTipText(text);
    }

    public static void setSharedStrings(String[] sharedStrings) {
        StatusDialog.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    static {
        StatusDialog.setSharedStrings(null);
        // decodes the string table: length-prefixed segments, each XORed with a key and a 7-entry mask
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\r';
        int position = -1;
        int key = 90;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u000b';
            position = -1;
            key = 95;
            lastBlock = true;
        }
        strings = decoded;
    }
}

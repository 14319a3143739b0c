package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class TextDialog extends JDialog {

    public final static Dimension SMALL_SIZE;
    public final static Dimension MEDIUM_SIZE;
    public final static Dimension COLLAPSED_SIZE;
    public final static Dimension EXPANDED_SIZE;
    public final static Dimension FOOTER_SIZE;
    private JScrollPane detailScroll;
    private JTextArea detailArea;

    public TextDialog(String title, String topText, String detail, Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);

        // 设置动作监听器，按下 Esc 键隐藏弹窗
        escapeAction = e -> setVisible(false);

        // 中心点，默认窗口为父组件的中心
        if (owner != null) {
            setLocationRelativeTo(owner);
        }

        // 按下 Esc 键的动作
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // 设置最小尺寸
        setMinimumSize(SMALL_SIZE);

        // 设置标题
        setTitle(title);

        // 文本区域
        final JTextArea askText = new JTextArea();
        // 只读模式
        askText.setEditable(false);
        if (topText != null) {
            askText.setText(topText);
        } else {
            askText.setText("");
        }

        // 按钮
        JButton okButton = new JButton(strings[4]);
        // 更多按钮
        JButton moreButton = new JButton(strings[8]);

        // 面板
        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(moreButton);

        // 底部
        JPanel footer = new JPanel();
        footer.setLayout(new BorderLayout());
        footer.add(askText, strings[7]);
        footer.add(panel, strings[12]);
        getContentPane().add(footer, strings[9]);

        // 详细信息滚动面板
        detailScroll = new JScrollPane();
        getContentPane().add(detailScroll, strings[3]);

        // 详细信息区域
        detailArea = new JTextArea();
        // 只读模式
        detailArea.setEditable(false);
        if (detail != null) {
            detailArea.setText(detail);
        } else {
            detailArea.setText("");
        }
        detailScroll.setViewportView(detailArea);
        detailScroll.setVisible(false);

        // OK 按钮动作监听器
        okButton.addActionListener(e -> setVisible(false));

        // OK 按钮键盘
        KeyStroke returnKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        panel.registerKeyboardAction(event -> okButton.doClick(), returnKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        moreButton.addActionListener(e -> {
            if (detailScroll.isVisible()) {
                detailScroll.setVisible(false);
                moreButton.setText(strings[6]);
                setMinimumSize(COLLAPSED_SIZE);
            } else {
                detailScroll.setVisible(true);
                moreButton.setText(strings[1]);
                setMinimumSize(MEDIUM_SIZE);
                setMaximumSize(EXPANDED_SIZE);
            }

            setPreferredSize(FOOTER_SIZE);
            revalidate();
            repaint();
            pack();
        });

        // 将详细信息的光标移到开头
        moveCaretToStart();
    }

    // 事件动作
    ActionListener escapeAction;

    public void moveCaretToStart() {
        detailArea.setCaretPosition(0);
    }

    // 保存到文件
    public void saveToFile(String prefix) {
        Path path = BaseSettings.getInstance().getLogPath();

        path = path.getParent();
        // 文件名
        String date = new SimpleDateFormat(strings[2]).format(new Date());
        String filename = date.replace("", "").replace("", "");
        filename = FileNameFormat.DEFAULT.format(prefix + "" + filename, false);
        try (PrintWriter writer = new PrintWriter(new FileWriter(path.resolve(filename).toFile(), true))) {
            writer.println(detailArea.getText());
            writer.flush();
        } catch (IOException ex) {
            Log.logger.error(strings[0] + ex.getMessage());
            Log.logger.error(Log.format(ex));
        }
    }

	public static void main(String[] args) {
        new TextDialog(strings[11], strings[10], strings[5], null)
                .setVisible(true);
	}

    private static final String[] strings;

    static {
        // 解密字符串常量：两段密文，每段由若干“长度 + 内容”组成
        String[] strs = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ',';
        int pos = -1;
        int key = 46;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            strs[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 95;
            lastPart = true;
        }
        strings = strs;

        SMALL_SIZE = new Dimension(350, 100);
        MEDIUM_SIZE = new Dimension(350, 250);
        COLLAPSED_SIZE = new Dimension(350, 100);
        EXPANDED_SIZE = new Dimension(800, 600);
        FOOTER_SIZE = new Dimension(350, 80);

    }
}

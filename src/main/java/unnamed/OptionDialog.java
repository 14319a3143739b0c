package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// 选项弹窗
public abstract class OptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler, Bindings {

    protected JOptionPane optionPane;
    protected boolean confirmed = false;
    protected static final Messages[] options;
    protected static final String confirmKey;

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public abstract boolean shouldShow();

    // 以给定消息作为标题的模态弹窗
    public OptionDialog(JFrame owner, Messages title) {

        super(owner, true);

        setModalExclusionType(JDialog.ModalExclusionType.APPLICATION_EXCLUDE);

        setResizable(false);
        setTitle(title.toString());

    }

    public void showDialog(Component msg){

        JPanel genotypePanel = new JPanel();

        fillPanel(msg, genotypePanel);


        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        // 选项面板
        optionPane = new JOptionPane(genotypePanel, JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, new ImageIcon(image), options, options[0]);

        setContentPane(optionPane);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloser2(this));

        ComponentListener componentListener = new ResizeListener(this);
        addComponentListener(componentListener);

        optionPane.addPropertyChangeListener(this);

        if (getOwner() != null){
            setLocationRelativeTo(getOwner());
        }


    }

    protected abstract void fillPanel(Component msg, JPanel genotypePanel);

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

        String prop = propertyChangeEvent.getPropertyName();

        // 弹窗显示时选项面板的属性发生变化
        if (isVisible() && propertyChangeEvent.getSource() == optionPane && (strings[2].equals(prop)
                || strings[3].equals(prop))) {

            // 所选选项为确认选项时记下确认状态
            if (optionPane.getValue() instanceof Messages && confirmKey.equals(((Messages) optionPane.getValue()).getKey())) {
                confirmed = true;
            }

            AppContext.getManager().unregister(this);
            setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent key) {
        return isVisible();
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            AppContext.getManager().register(this);
        } else {
            AppContext.getManager().unregister(this);
        }
        super.setVisible(vis);
    }

    @Override
    public Stream<ItemType> getOptions() {
        return Stream.of();
    }

    @Override
    public ItemState2 resolve(ItemType type, Object source) {
        return ItemState2.UNKNOWN;
    }

    @Override
    public String getLabel() {
        return strings[4];
    }

    private static final String[] strings;

    static {
        // 解密字符串常量：两段密文，每段由若干“长度 + 内容”组成
        String[] strs = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 72;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 14;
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
            chunkLength = '\u0014';
            pos = -1;
            key = 34;
            lastPart = true;
        }
        strings = strs;

        confirmKey = OptionDialog.strings[5];
        options = new Messages[]{new Messages(OptionDialog.strings[1]), new Messages(OptionDialog.strings[0]),};
    }
}

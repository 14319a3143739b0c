package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

public class DatePickerDialog extends JDialog  implements ActionListener, PropertyChangeListener, KeyHandler {

    JOptionPane optionPane;
    private static final String okOption;
    private static final String cancelOption;
    private boolean confirmed;
    private Object[] buttons = {strings[10], strings[12]}; // first button is default focus

    private JDatePickerImpl datePicker;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int key = 96;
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
                        mask = 13;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 14;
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
            chunkLength = '\n';
            pos = -1;
            key = 70;
            lastPart = true;
        }
        strings = decoded;
        cancelOption = strings[3];
        okOption = strings[1];
    }

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public Date getSelectedDate() {
        return (Date) datePicker.getModel().getValue();
    }

    public DatePickerDialog(Window window, Component component, String title, String message) {
        super(window, ModalityType.APPLICATION_MODAL);
        String label = Utils.getLabel();

        confirmed = false;
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(title);

        Dimension size = component == null ? new Dimension(0, 0) : component.getSize();
        if (size != null) {
            setLocationRelativeTo(component);
        }
        setBounds(size.width / 2, size.height / 2, 300, 150);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[6], strings[5]));

        UtilDateModel model = new UtilDateModel();
        Calendar cal = Calendar.getInstance();
        model.setDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        model.setSelected(true);
        Properties p = new Properties();
        p.put(strings[13], strings[7]);
        p.put(strings[14], strings[9]);
        p.put(strings[2], strings[0]);
        JDatePanelImpl datePanel = new JDatePanelImpl(model, p);
        datePicker = new JDatePickerImpl(datePanel, null);
        datePicker.addActionListener(event -> {
            System.out.println(strings[4]);
        });
        panel.add(datePicker);

        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Icon icon =  new ImageIcon(image);

        optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, icon, buttons, buttons[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        addWindowListener(new WindowHandler(this));
        addComponentListener(new ComponentWatcher(this));

        optionPane.addPropertyChangeListener(this);

        if (window != null) {
            setLocationRelativeTo(window);
        }

        if (AccessToken.getCurrent() != null) {
            Utils.setLabel("");
        }
    }

    /** This method reacts to state changes in the option pane. */
    @Override
    public void propertyChange(PropertyChangeEvent e) {

        String prop = e.getPropertyName();
        if (isVisible() && e.getSource() == optionPane
                && (strings[11].equals(prop) ||
                strings[8].equals(prop))) {
            Object value = optionPane.getValue();
            if (value instanceof String) {
                if (okOption.equals((String) value)) {
                    confirmed = true;
                }
            }
            Workspace.getRegistry().unregister(this);
            setVisible(false);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        String label = Utils.getLabel();
        if (visible) {
            Workspace.getRegistry().register(this);
            if (label != null) {
                Workspace.getRegistry().unregister(this);
            }
        }
        else {
            Workspace.getRegistry().unregister(this);
        }
        super.setVisible(visible);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    public boolean handleKey(KeyEvent event) {
        return true;
    }
}

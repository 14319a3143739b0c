package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ServerKeyDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String EXTRA_TEXT;

	private ConnectionMode selectedMode = null;
	JTextField keyField;

	private JPanel typePanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel enterKeyPanel;
	private JPanel queryPanel;

	private JComboBox<ConnectionMode> typeCombo;
	JButton okButton;

	// 0 = confirmed, 2 = cancelled
	private int result = 2;
	private String value = "";
    private static final String[] strings;

    // Decodes the string table used by this dialog.
    static {
        String[] values = new String[59];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 118;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 10;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 58;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        values[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = values;
                        EXTRA_TEXT = strings[44];
                        break outer;
                    default:
                        values[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0018';
                        position = -1;
                        break;
                }
                key = 67;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

	public int getResult() {
		return result;
	}

	public String getValue() {
		return value;
	}
	public ServerKeyDialog(Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		setup(parent);
		buildLayout();
		refreshState();
	}
	private void setup(Window parent) {
		setResizable(false);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

        BufferedImage icon = IconLoader.loadImage(strings[47]);
        if (icon != null) {
			setIconImage(icon);
		}
		addWindowListener(new DialogWindowListener(this));

		setTitle(Messages.getString(strings[51], new Object[0]));
		setSize(509, 339);

        getContentPane().setLayout(
                new MigLayout("", strings[3], strings[34]));

		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[56]);

		setLocationRelativeTo(parent);
		pack();
	}
	private void buildLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		getContentPane().add(mainPanel, strings[1]);
        mainPanel.setLayout(
                new MigLayout("", strings[13], strings[33]));

		buildTypePanel();
		buildButtonPanel();

		getContentPane().add(buttonPanel, strings[37]);
		getRootPane().setDefaultButton(okButton);
	}
	private void buildTypePanel() {
		typePanel = new JPanel();
        mainPanel.add(typePanel, strings[26]);
        typePanel.setLayout(new MigLayout(
                strings[22], strings[11],
                strings[10]));

		JLabel lblNewLabel = new JLabel(Messages.getString(strings[58], new Object[0]));
        typePanel.add(lblNewLabel, strings[9]);

		typeCombo = new JComboBox<>();
        typeCombo.addActionListener(e -> {
            selectedMode = (ConnectionMode) typeCombo.getSelectedItem();
            refreshState();
        });
		typeCombo.setModel(new DefaultComboBoxModel<>(ConnectionMode.values()));

        typePanel.add(typeCombo, strings[14]);

		buildKeyPanel();
        mainPanel.add(enterKeyPanel, strings[19]);

		buildQueryPanel();
        mainPanel.add(queryPanel, strings[31]);
	}
	private void buildKeyPanel() {
		enterKeyPanel = new JPanel();
        enterKeyPanel.setLayout(new MigLayout("",
                strings[38],
                strings[46]));

		JLabel lblKey = new JLabel(Messages.getString(strings[49], new Object[0]));
        enterKeyPanel.add(lblKey, strings[21]);

		keyField = new JTextField();
        keyField.addFocusListener(new PlaceholderFocusListener(this));
		keyField.getDocument().addDocumentListener(new FieldTextListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
        keyField.setText(strings[36]);
        keyField.setFont(new Font(strings[45],
                Font.PLAIN, 11));
        enterKeyPanel.add(keyField, strings[16]);
		keyField.setColumns(10);
	}
	private void buildQueryPanel() {
		queryPanel = new JPanel();
        queryPanel.setLayout(new MigLayout("",
                strings[27],
                strings[43]));

		JLabel lblAddress = new JLabel(Messages.getString(strings[15], new Object[0]));
        queryPanel.add(lblAddress, strings[17]);

		hostField = new JTextField();
        queryPanel.add(hostField,
                strings[23]);
		hostField.setColumns(10);

        JLabel lblPort = new JLabel(strings[40]);
        queryPanel.add(lblPort, strings[5]);

		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[0]);
		portField.setColumns(10);
        queryPanel.add(portField, strings[7]);

		JLabel lblUsername = new JLabel(Messages.getString(strings[28], new Object[0]));
        queryPanel.add(lblUsername, strings[53]);

		JLabel lblPassword = new JLabel(Messages.getString(strings[24], new Object[0]));
        queryPanel.add(lblPassword, strings[57]);

		JComboBox comboBox = new JComboBox();
        queryPanel.add(comboBox, strings[8]);

		JLabel lblSaltkey = new JLabel(Messages.getString(strings[6], new Object[0]));
        queryPanel.add(lblSaltkey, strings[39]);

		JComboBox comboBox_1 = new JComboBox();
        queryPanel.add(comboBox_1, strings[52]);
	}
	private void buildButtonPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[41],
                strings[42],
                strings[30]));

		JPanel buttons = new JPanel();
        buttonPanel.add(buttons,
                strings[54]);
        buttons.setLayout(new MigLayout(strings[22],
                strings[4],
                strings[32]));

        String iconGroup = strings[55];

        JButton btnCancel = new JButton(Messages.getString(strings[25], new Object[0]));
        btnCancel.setActionCommand(strings[20]);
        btnCancel.setIcon(IconLoader.loadIcon(iconGroup, strings[29],
                16));
		btnCancel.addActionListener((event) -> cancel());
        buttons.add(btnCancel, strings[50]);

		okButton = new JButton(Messages.getString(strings[12], new Object[0]));
		okButton.setFont(new Font(strings[18], Font.BOLD, 11));
        okButton.setActionCommand(strings[2]);
        okButton.setIcon(IconLoader.loadIcon(iconGroup, strings[48],
                16));
		okButton.addActionListener((event) -> confirm());
        buttons.add(okButton, strings[35]);
	}

	private void refreshState() {
		enterKeyPanel.setVisible(false);
		queryPanel.setVisible(false);

        AppState[] states = ConfigLoader.loadStates();
		
		typePanel.setVisible(true);

		if (selectedMode == null) {
			selectedMode = (ConnectionMode) typeCombo.getSelectedItem();
		}

		okButton.setEnabled(false);

        enterKeyPanel.setVisible(selectedMode == ConnectionMode.ENTER_KEY);

        queryPanel.setVisible(selectedMode == ConnectionMode.QUERY_SERVER);
		if (selectedMode == ConnectionMode.QUERY_SERVER) {
            for (Component component : queryPanel.getComponents()) {
                component.setEnabled(false);
            }
		}
		
		pack();
	}

	private void confirm() {
		result = 0;
		setVisible(false);
		
		if (selectedMode == ConnectionMode.ENTER_KEY) {
            value = keyField.getText();
        }
	}

	final void cancel() {
		result = 2;
		setVisible(false);
	}
	
	ActionListener cancelListener = event -> cancel();

	private JTextField hostField;
	private JTextField portField;
}

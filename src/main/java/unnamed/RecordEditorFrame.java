package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class RecordEditorFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private Project store = null;
	Annotation recordSaver = null;
	private Record2 record = null;
	private DateTimeDialog timeSpan;
	private static final String[] s;

	public static void main(String[] args) {
		EventQueue.invokeLater(new RecordEditorLauncher());
	}

	static {
		// Decodes the string table from its packed, XOR-masked form.
		String[] strings = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 81;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 75;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 71;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 26;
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
			chunkLength = '\f';
			pos = -1;
			key = 19;
		}
		s = strings;
	}

	/**
	 * Create the frame.
	 */
	public RecordEditorFrame(Project store, Annotation recordSaver) {
		setTitle(s[22]);
		contentPanel = new JPanel();
		this.store = store;
		this.recordSaver = recordSaver;

		if(this.recordSaver == null) {
			return;
		}

		JPanel panel = new JPanel();
		contentPanel.setLayout(new MigLayout("", s[0], s[13]));
		contentPanel.add(panel, s[19]);
		setContentPane(contentPanel);

		addWindowFocusListener(new FocusHandler(this, store));

		if(this.recordSaver.getMode() == 1) {
			record = (Record2) this.recordSaver.getSelection();
		}

		panel.setLayout(new MigLayout("", s[30], s[28]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), s[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		panel.add(new JLabel(s[24]), s[1]);

		JTextField field = new JTextField();
		field.setText((record != null) ? record.getTitle() : "");
		field.setColumns(10);
		panel.add(field, s[14]);

		panel.add(new JLabel(s[29]), s[12]);

		JButton button = new JButton(s[20]);
		button.addActionListener(x -> {
			timeSpan = new DateTimeDialog(2,
					(record != null) ? record.getStartCalendar().getTime() : new Date()
			);
		});

		panel.add(button, s[15]);

		panel = new JPanel();
		contentPanel.add(panel, s[33]);

		JButton saveButton = new JButton(s[23]);
		saveButton.addActionListener(x -> {
			String str = field.getText();

			if(record == null) {
				record = new Record2();
			}

			record.setTitle(str);
			if(timeSpan != null) {
				record.getStartCalendar().setTime(timeSpan.getDate());
				record.getEndCalendar().setTime(timeSpan.getDate());
			}

			recordSaver.save(record);
			setVisible(false);
		});

		panel.setLayout(new MigLayout("", s[27], s[26]));
		panel.add(saveButton, s[8]);

		button = new JButton(s[9]);
		button.addActionListener(x -> {
			setVisible(false);
		});
		panel.add(button, s[10]);

		Messages messages = new Messages(describe());
		JButton toggle = ButtonFactory.createButton(
				null,
				s[2], s[2], s[2], s[2],
				s[25], null,
				new ActionHandler(this, ""),
				messages,
				32
		);
		toggle.setSelected(false);
		panel.add(toggle, s[5]);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String describe() {
		String string = "";

		String stringified = s[21];
		string += s[32] +
				s[36];
		if(stringified != null) {
			string += s[17] + stringified + s[35];
		}
		string += s[6];
		string += s[16];
		string += s[18];
		string += s[3];
		string += s[31];
		string += s[4];
		string += s[7];
		string += s[34];

		return string;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}
}

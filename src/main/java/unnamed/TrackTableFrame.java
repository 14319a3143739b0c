/*
 * A Swing frame that lists one track group's markers in a table, one row per marker. The
 * constructor stores the project and group, builds a header panel, a scrolling table and a button
 * bar, then adds a row for each marker. Window title, column headers, button captions and
 * MigLayout constraints are read by index from the static array s, filled once when the class
 * loads. Both buttons only hide the frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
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

public class TrackTableFrame extends JFrame implements KeyHandler, MouseListener{
	private JPanel contentPanel;
	private JTextField searchField;
	private JTable trackTable;

	/**
	 * Filled only by the static initializer, so each index used in the constructor must match its
	 * place in the order decoded there.
	 */
	private static final String[] s;

	private Project3 store = null;
	private Dataset trackGroup = null;
	private DefaultTableModel tableModel;

	private HashMap<String, Section> itemsByName = new HashMap<>();
	private HashMap<String, Dataset> groupsByName = new HashMap<>();

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher2());
	}

	private static class AppLauncher2 implements Runnable {
		@Override
		public void run() {
			new TrackTableFrame(new Project3(null), new Dataset("")).setVisible(true);
		}
	}

	public Project3 getStore() {
		return store;
	}
	public void setStore(Project3 store) {
		this.store = store;
	}
	public HashMap<String, Section> getItemsByName() {
		return itemsByName;
	}
	public HashMap<String, Dataset> getGroupsByName() {
		return groupsByName;
	}
	/**
	 * Delegates to the store, so it needs a non-null store set by the constructor or setStore.
	 */
	public List<Dataset> getTrackList() {
		return store.getDatasets();
	}

	public TrackTableFrame(Project3 store, Dataset trackGroup) {
		setTitle(s[9]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", s[18], s[5]));
		// The focus listener gets the constructor argument, not a copy, so it sees the same
		// project the frame keeps.
		this.addWindowFocusListener(new DetailDialogFocusListener(this, store));
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, s[2]);
			panel.setLayout(new MigLayout("", s[0], s[15]));
			{
				// The fields are assigned inside this nested block, before the table rows read
				// trackGroup below.
				this.store = store;
				this.trackGroup = trackGroup;
				JLabel label = new JLabel(trackGroup.getName());
				panel.add(label, s[7]);
			}
			{
				JScrollPane scrollPane = new JScrollPane();
				contentPanel.add(scrollPane, s[19]);
				contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "",
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
				// The row array first carries the eight header strings, one per value each marker
				// row fills in below.
				Object[] row = new Object[]{s[14], s[8], s[20], s[21], s[22], s[3], s[4], s[11]};
				tableModel = new RowTableModel2(this, null, row);

				trackTable = new ObjectTable(this, tableModel);
				for (Element4 marker : trackGroup.getMarkers()) {
					int index     = marker.getIndex();
					double xPos     = marker.getPosition().x;
					double yPos     = marker.getPosition().y;
					double zPos     = marker.getPosition().z;
					double rotation = marker.getRotation();
					String name     = marker.getName();
					long duration   = marker.getDuration();
					String comment  = marker.getComment();
					// Rotation is converted from radians to degrees, so a stored value of π/2
					// shows as 90.0; the duration is shown as text from Fields.formatDuration.
					row = new Object[]{index, xPos, yPos, zPos, rotation * 180./Math.PI, name, Fields.formatDuration(duration), comment};
					tableModel.addRow(row);
				}

				scrollPane.setViewportView(trackTable);
				// The table's mouse listener gets this frame, while the frame's own MouseListener
				// methods do nothing.
				trackTable.addMouseListener(new DetailDialogMouseListener(this));
			}
			{
				JPanel buttonPane = new JPanel();
				contentPanel.add(buttonPane, s[13]);
				JButton cancelButton = new JButton(s[12]);
				// Hiding rather than disposing keeps the frame and its table so it can be shown
				// again.
				cancelButton.addActionListener(event -> this.setVisible(false));
				buttonPane.setLayout(new MigLayout("", s[1], s[17]));
				buttonPane.add(cancelButton, s[6]);
				JButton okButton = new JButton(s[10]);
				okButton.addActionListener(event -> this.setVisible(false));
				buttonPane.add(okButton, s[16]);
			}
		}

	}

	@Override
	public boolean handleKey(KeyEvent evt) {
		// Every key, Control included, returns true.
		switch (evt.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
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

	/**
	 * Static, so one value is shared by all frames; the static initializer resets it when the
	 * class loads.
	 */
	private static String sharedValue;

	public static void setSharedValue(String value) {
		sharedValue = value;
	}
	public static String getSharedValue() {
		return sharedValue;
	}

	// Each chunk is XOR-decoded with the seed and a 7-step key cycle
	private static String decodeChunk(String chunk, int seed) {
		// Seed and cycle key are combined by XOR, so position 9 uses key 34 and, with seed 60,
		// each char is XORed with 60 ^ 34 = 30; running the method twice with the same seed gives
		// the input back, and interning makes equal results one shared instance.
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 40;
					break;
				case 4:
					key = 122;
					break;
				case 5:
					key = 73;
					break;
				default:
					key = 77;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (seed ^ key));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	// Decodes the table of UI strings from two length-prefixed chunk sequences
	static {
		// count keeps running across both loops, so the second sequence's strings follow the
		// first's in the array.
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 6;
		setSharedValue("");
		int index = -1;
		while (true) {
			// index starts at -1, so this step moves past the length char; the first chunk starts
			// at 0 and covers [0, 6).
			index++;
			decoded[count++] = decodeChunk(data.substring(index, index + chunkLength), 60);
			index += chunkLength;
			if (index >= dataLength) {
				break;
			}
			// Each later chunk is preceded by one char whose code is that chunk's length.
			chunkLength = data.charAt(index);
		}
		data = "";
		dataLength = data.length();
		chunkLength = 13;
		index = -1;
		while (true) {
			index++;
			// The second sequence uses seed 80 and starts with a 13-char chunk.
			decoded[count++] = decodeChunk(data.substring(index, index + chunkLength), 80);
			index += chunkLength;
			if (index >= dataLength) {
				break;
			}
			chunkLength = data.charAt(index);
		}
		s = decoded;
	}
}

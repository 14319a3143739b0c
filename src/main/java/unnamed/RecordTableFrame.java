/*
 * Shows one project's records in an always-on-top Swing table, one row per record, inside
 * MigLayout panels; the title, column names, button texts and most layout constraints come from
 * the LABELS table built once in the static initializer. The constructor stores the workspace and
 * project, fills the table model from the project's records, and adds a focus listener, a table
 * mouse listener and two buttons that both only hide the frame. The layer and project maps are
 * handed out by reference. getItems goes through the workspace, so one must be set before it is
 * called.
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

public class RecordTableFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;

	private JTextField searchField;

	private JTable table;
	
	/**
	 * Stays null until the constructor or setWorkspace assigns it; getItems dereferences it
	 * without a check.
	 */
	private Workspace2 workspace = null;

	private Preset project = null;

	/**
	 * A TableModel to hold Records on a project level.
	 */
	private DefaultTableModel tableModel;

	/**
	 * The getter returns this same map, so changes a caller makes are seen by this frame too.
	 */
	private HashMap<String, Layer> layersByName = new HashMap<>();

	private HashMap<String, Preset> projectsByName = new HashMap<>();

	/**
	 * Set to a one-element array by the static initializer and kept separate from LABELS.
	 */
	private static String[] strings;

	private static final String[] LABELS;

	// Decodes the string table: two encoded blocks, each a run of segments where every
	// segment after the first is preceded by a character holding its length.
	static {
		// Holds at most 23 segments across both blocks; a 24th segment would overflow the array.
		final String[] decoded = new String[23];
		int count = 0;
		setStrings(new String[1]);
		String encoded = "";
		int segmentLength = 13;
		int key = 38;
		int index = 0;
		boolean secondBlock = false;
		while (true) {
			final char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 103;
					break;
				}
				// Each character is XORed with the block key combined with a mask picked by
				// position modulo 7, so position 7 reuses the mask of position 0; the two blocks
				// use different keys.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < encoded.length()) {
				// The length character is read as its numeric char code.
				segmentLength = encoded.charAt(index);
				index++;
				continue;
			}
			// The end of the first block switches to the second block's text, length and key; the
			// end of the second block stops the loop.
			if (secondBlock) {
				break;
			}
			encoded = "";
			segmentLength = 31;
			key = 8;
			index = 0;
			secondBlock = true;
		}
		LABELS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {

		// invokeLater builds the frame on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new AppLauncher2());
	}

	private static class AppLauncher2 implements Runnable {
		@Override
		public void run() {
			new RecordTableFrame(new Workspace2(null), new Preset()).setVisible(true);
		}
	}

	public Workspace2 getWorkspace() {

		return workspace;
	}

	public void setWorkspace(final Workspace2 workspace) {

		this.workspace = workspace;
	}

	public HashMap<String, Layer> getLayersByName() {

		return layersByName;
	}

	public HashMap<String, Preset> getProjectsByName() {

		return projectsByName;
	}

	public List<EntryRepository> getItems() {

		return workspace.t();
	}

	/**
	 * Create the frame.
	 */
	@SuppressWarnings({ "synthetic-access", "unchecked", "boxing" })
	public RecordTableFrame(final Workspace2 workspace, final Preset project) {

		setTitle(LABELS[5]);

		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", LABELS[11], LABELS[1]));
		// The listener receives the constructor argument, so a later setWorkspace call does not
		// change the workspace it holds.
		addWindowFocusListener(new FocusRefresher(this, workspace));

		final JPanel panel = new JPanel();
		contentPanel.add(panel, LABELS[14]);

		panel.setLayout(new MigLayout("", LABELS[16], LABELS[6]));
		this.workspace = workspace;
		// Must be assigned before the label reads this.project; a null project throws
		// NullPointerException there.
		this.project = project;

		final JLabel projectLabel = new JLabel(this.project.getName());
		panel.add(projectLabel, LABELS[17]);

		final JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, LABELS[12]);

		// This replaces the empty padding border set just above, so that padding is not kept.
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				"", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		// Eight columns, in the same order as the row arrays built below.
		final Object[] columnNames = new Object[] { LABELS[20], LABELS[3], LABELS[0], LABELS[15], LABELS[7],
				LABELS[13], LABELS[2], LABELS[10] };
		tableModel = new RowTableModel2(this, null, columnNames);

		table = new ObjectTable(this, tableModel);

		for (final Object item : this.project.getRecords()) {

			// A project element that is not a Record throws ClassCastException here.
			final Record r = (Record) item;
			final int id = r.getId();
			final double x = r.getPosition().x;
			final double y = r.getPosition().y;
			final double z = r.getPosition().z;
			// Converts radians to degrees, so an angle of π/2 shows as 90.0.
			final double angle = r.getAngle() * 180.0 / Math.PI;
			final String name = r.getName();
			final long time = r.getDuration();
			final String notes = r.getNote();

			final Object[] record =
					new Object[] { id, x, y, z, angle, name, FormUtils.formatDuration(time), notes };
			tableModel.addRow(record);
		}

		scrollPane.setViewportView(table);
		table.addMouseListener(new NoOpMouseListener(this));

		final JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, LABELS[22]);
		final JButton okButton = new JButton(LABELS[8]);
		// Both buttons only hide the frame without disposing it, so it can be shown again with the
		// same rows.
		okButton.addActionListener(e -> setVisible(false));
		buttonPanel.setLayout(new MigLayout("", LABELS[4], LABELS[19]));
		buttonPanel.add(okButton, LABELS[18]);
		final JButton cancelButton = new JButton(LABELS[9]);
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPanel.add(cancelButton, LABELS[21]);
	}

	@Override
	@SuppressWarnings("static-method")
	public boolean handleKey(final KeyEvent e) {

		// Both branches return true, so every key is reported as handled.
		switch (e.getKeyCode()) {

		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	/**
	 * This and the other mouse callbacks have empty bodies, so the frame itself reacts to no mouse
	 * event.
	 */
	@Override
	@SuppressWarnings("unused")
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	@SuppressWarnings("unused")
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	@SuppressWarnings("unused")
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	@SuppressWarnings("unused")
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	@SuppressWarnings("unused")
	public void mouseReleased(final MouseEvent e) {
	}

	/**
	 * Replaces the one static array shared by every instance.
	 */
	public static void setStrings(final String[] strings) {
		RecordTableFrame.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}
}

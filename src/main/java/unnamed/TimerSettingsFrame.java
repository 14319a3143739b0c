package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

/**
 * Utility frame which shows progress rows and numeric values set from outside,
 * and is able to modify two settings of the owner's job runner (limit and period).
 */
public class TimerSettingsFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Contents of "main" pane, stored for purpose of granting easy access to it's main layout 
	 */
	private JPanel contentPanel;
	
	private ProgressRow rowOne;
	private ProgressRow rowTwo;
	private ProgressRow rowThree;
	private ProgressRow rowFour;
	private MainFrame2 owner;
	private IndexBuilder settings;
	private Schedule timer;
	private JLabel valueLabel;
	private JLabel floatLabel;
	ActionListener closeAction = (x) -> { setVisible(false); };
	

	/**
	 * Creates the frame.
	 */
	public TimerSettingsFrame(MainFrame2 main) {
		setTitle(textTable[23]);
		setLocationRelativeTo(main);
		owner = main;
		if (owner!=null) { // gathering certain objects from owner frame for direct, easier use
			settings = owner.getJobRunner();
			if (settings!=null) timer = settings.getWorker();
		}

		// associating esc key with hiding the frame
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setAlwaysOnTop(true);
		setType(Type.UTILITY);
		setBounds(100, 100, 411, 395);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(textTable[31], textTable[13], textTable[40]));
		setMinimumSize(new Dimension(350,300));

		// panel with progress rows and value labels
		JPanel dataPanel = new JPanel();
		dataPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(dataPanel,textTable[2]);
		dataPanel.setLayout(new MigLayout("", textTable[18], textTable[8]));
		
		rowOne = new ProgressRow(textTable[3], 20, 50, true);
		dataPanel.add(rowOne, textTable[6]);
		
		rowTwo = new ProgressRow(textTable[33], 50, 80, false);
		dataPanel.add(rowTwo, textTable[21]);
		
		rowThree = new ProgressRow(textTable[10], 50, 80, false);
		dataPanel.add(rowThree, textTable[11]);
		
		rowFour = new ProgressRow(textTable[15], 50, 95, false);
		dataPanel.add(rowFour, textTable[32]);
		
		JPanel headerPanel2 = new JPanel();
		dataPanel.add(headerPanel2, textTable[14]);
		headerPanel2.setLayout(new MigLayout(textTable[22], textTable[39], textTable[24]));
		
		headerPanel2.add(new JLabel(textTable[25]), textTable[9]);
		
		valueLabel = new JLabel(textTable[19]);
		valueLabel.setFont(new Font(textTable[29], Font.BOLD, 11));
		headerPanel2.add(valueLabel, textTable[28]);
		
		headerPanel2.add(new JLabel(textTable[34]), textTable[38]);
		
		floatLabel = new JLabel(textTable[16]);
		floatLabel.setFont(new Font(textTable[5], Font.BOLD, 11));
		headerPanel2.add(floatLabel, textTable[30]);
		
		JPanel changePanel = new JPanel();
		changePanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		contentPanel.add(changePanel, textTable[26]);
		changePanel.setLayout(new MigLayout("", textTable[0],textTable[24]));
				
		changePanel.add(new JLabel(textTable[27]), textTable[7]);
		
		revertButton = new JButton(textTable[4]);
		revertButton.addActionListener((e) -> refreshButtons(true));
		changePanel.add(revertButton, textTable[20]);
		
		changePanel.add(new JLabel(textTable[35]), textTable[1]);
		
		applyButton = new JButton(textTable[37]);
		applyButton.addActionListener((ActionEvent e) -> {
			int change;
			if (settings!=null) {
				if ((change=(int) levelSpinner.getValue()-settings.getLimit())!=0)
					settings.adjustLimit(Math.abs(change),(change>0) ? 1 : 0);
				change = (int) minutesSpinner.getValue();
				if (settings.getWorker()!=null) settings.getWorker().setPeriodMillis(true, change*60000);
			}
			applyButton.setEnabled(false);
			revertButton.setEnabled(false);
		});
		changePanel.add(applyButton, textTable[12]);
		
		levelSpinner = new JSpinner();
		levelSpinner.setModel(new SpinnerNumberModel(500, 500, 10000, 1000));
		changePanel.add(levelSpinner, textTable[17]);
		
		((DefaultFormatter) ((JFormattedTextField) (levelSpinner.getEditor().getComponent(0))).getFormatter()).setCommitsOnValidEdit(true);
		levelSpinner.addChangeListener(new MinutesChangeListener(this));
		
		minutesSpinner = new JSpinner();
		minutesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		
		changePanel.add(minutesSpinner, textTable[36]);
		
		((DefaultFormatter) ((JFormattedTextField) (minutesSpinner.getEditor().getComponent(0))).getFormatter()).setCommitsOnValidEdit(true);
		minutesSpinner.addChangeListener(new MinutesChangeListener(this));
		
		rowOne.getProgressBar().setIndeterminate(true);
		rowTwo.getProgressBar().setIndeterminate(true);
		rowThree.getProgressBar().setIndeterminate(true);
		rowFour.setMaximum(0);
				
		refreshButtons(false);
	}
	
	/**
	 * Compares spinner values with the current settings and enables the
	 * apply and revert buttons when they differ.
	 * @param performChanges whether spinners should be reset to the current settings
	 */
	protected void refreshButtons(boolean performChanges) {
		boolean silent = PropertiesManager.isSilentRevert();
		boolean change = false;
		int diff, metadata;
		if (settings!=null) {
			if (((diff = (Integer) levelSpinner.getValue()-(metadata=settings.getLimit()))!=0)) {
				if (performChanges) {
					levelSpinner.setValue(metadata);
					if (!silent) change = true;
				}
				else change = true;
			}
			if ((settings.getWorker()!=null)) {
				metadata = (int) (settings.getWorker().getPeriodMillis()/60000.0);
				if ((diff = (int) minutesSpinner.getValue()-metadata)!=0) { 
					if (performChanges) {
						minutesSpinner.setValue(metadata);
						if (!silent) change = true;
					}
					else change = true;
				}
			}
		}
		applyButton.setEnabled(change);
		revertButton.setEnabled(change);
	}
	
	/**
	 * Refreshes data of first row in this frame
	 * @param value current data presented
	 * @param max range maximum
	 */
	public void updateFirstRow(long value, int max){
		rowOne.setValue(value);
		rowOne.setMaximum(max);
	}
	
	/**
	 * Refreshes data of second row
	 * @param value current data presented
	 * @param max range maximum
	 */
	public void updateSecondRow(long value, int max){
		rowTwo.setValue(value);
		rowTwo.setMaximum(max);
	}
	
	/**
	 * Refreshes data of third row
	 * @param value current data presented
	 * @param max range maximum
	 */
	public void updateThirdRow(long value, int max){
		rowThree.setValue(value);
		rowThree.setMaximum(max);
	}
	
	/**
	 * Refreshes data of fourth row
	 * @param value current data presented
	 * @param max range maximum
	 */
	public void updateFourthRow(long value, int max) {
		rowFour.setValue(value);
		rowFour.setMaximum(max);
	}

	/**
	 * Displays a float value
	 * @param f numeric value to represent
	 */
	public void showFloatValue(float f){
		floatLabel.setText(""+f);
	}
	
	/**
	 * Displays an integer value
	 * @param i value to use
	 */
	public void showIntValue(int i){
		valueLabel.setText(""+i);
	}
	
	private JSpinner levelSpinner;
	private JSpinner minutesSpinner;
	private JButton revertButton;
	private JButton applyButton;
	
	@Override
	public void setVisible(boolean b){
		if (!b && (owner!=null) && (owner.getRunToggle().isSelected())) 
			owner.getRunToggle().setSelected(false);
		super.setVisible(b);
	}
	
	/**
	 * Starts the application on the event dispatch thread
	 * @param args argument vector provided by system or user on application start 
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater( new AppLauncher4() );
	}

	private static class AppLauncher4 implements Runnable {
		@Override
		public void run() {
			new TimerSettingsFrame(null).setVisible(true);
		}
	}
	private static final String[] textTable;
	
	static {
		// decodes the packed string table: two parts, each of length-prefixed chunks
		String[] table = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0012';
		int offset = -1;
		int seed = 87;
		boolean secondPart = false;

		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 63;
						break;
					default:
						mask = 50;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);

			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			offset = -1;
			seed = 48;
			secondPart = true;
		}
		textTable = table;
	}
}

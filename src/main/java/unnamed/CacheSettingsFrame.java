/*
 * Builds a small always-on-top utility window with four meter panels and two value labels, plus
 * spinners that edit a permit limit and an interval in minutes. The spinners act on the owner's
 * PointCloudIndexer and its pipeline. Apply pushes the spinner values into that config, Revert
 * copies the config values back, and updateControls enables both buttons when the two sides
 * differ. Escape and closing only hide the window, and hiding clears the owner's stats toggle. All
 * texts and MigLayout constraints come from the labels table, which the static initializer fills
 * before any constructor runs.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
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

public class CacheSettingsFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;

	private MeterPanel firstMeter;
	private MeterPanel secondMeter;
	private MeterPanel thirdMeter;
	private MeterPanel fourthMeter;

	private ConverterWindow owner;
	private PointCloudIndexer config;
	private CacheTimer timer;

	private JLabel intValueLabel;
	private JLabel floatValueLabel;
	ActionListener escapeListener;
	private JSpinner limitSpinner;
	private JSpinner intervalSpinner;
	private JButton revertButton;
	private JButton applyButton;
	private static final String[] labels;

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher5());
	}

	private static class AppLauncher5 implements Runnable {
		@Override
		public void run() {
			new CacheSettingsFrame(null).setVisible(true);
		}
	}

	public CacheSettingsFrame(ConverterWindow owner) {
		escapeListener = event -> setVisible(false);
		setTitle(labels[24]);
		setLocationRelativeTo(owner);
		this.owner = owner;
		// With no owner, as when started from main, config and timer stay null, and every later
		// use of config checks for that.
		if (this.owner != null) {
			config = this.owner.getWorkerTask();
			if (config != null) {
				timer = config.getPipeline();
			}
		}
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape hides the frame through the overridden setVisible, so the owner's toggle is
		// cleared the same way as on close.
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setAlwaysOnTop(true);
		setType(Window.Type.UTILITY);
		setBounds(100, 100, 411, 395);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(labels[26], labels[38], labels[13]));
		setMinimumSize(new Dimension(350, 300));

		JPanel meterPanel = new JPanel();
		meterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(meterPanel, labels[10]);
		meterPanel.setLayout(new MigLayout("", labels[34], labels[21]));

		firstMeter = new MeterPanel(labels[28], 20, 50, true);
		meterPanel.add(firstMeter, labels[2]);

		secondMeter = new MeterPanel(labels[35], 50, 80, false);
		meterPanel.add(secondMeter, labels[11]);

		thirdMeter = new MeterPanel(labels[25], 50, 80, false);
		meterPanel.add(thirdMeter, labels[22]);

		fourthMeter = new MeterPanel(labels[27], 50, 95, false);
		meterPanel.add(fourthMeter, labels[39]);

		JPanel valuesPanel = new JPanel();
		meterPanel.add(valuesPanel, labels[31]);
		valuesPanel.setLayout(new MigLayout(labels[3], labels[14], labels[40]));

		valuesPanel.add(new JLabel(labels[9]), labels[23]);
		intValueLabel = new JLabel(labels[6]);
		intValueLabel.setFont(new Font(labels[19], Font.BOLD, 11));
		valuesPanel.add(intValueLabel, labels[32]);
		valuesPanel.add(new JLabel(labels[29]), labels[12]);
		floatValueLabel = new JLabel(labels[30]);
		floatValueLabel.setFont(new Font(labels[16], Font.BOLD, 11));
		valuesPanel.add(floatValueLabel, labels[4]);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		contentPanel.add(buttonPanel, labels[18]);
		buttonPanel.setLayout(new MigLayout("", labels[7], labels[40]));
		buttonPanel.add(new JLabel(labels[36]), labels[0]);

		revertButton = new JButton(labels[17]);
		revertButton.addActionListener(event -> updateControls(true));
		buttonPanel.add(revertButton, labels[20]);

		buttonPanel.add(new JLabel(labels[1]), labels[37]);
		applyButton = new JButton(labels[8]);
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (config != null) {
					// The sign of the difference picks the direction. A spinner value of 2500
					// against 1500 permits gives 1000, so adjustPermits(1000, 1) is called. A
					// spinner value of 500 against 1500 gives -1000, so adjustPermits(1000, 0) is
					// called.
					int i = (Integer) limitSpinner.getValue() - config.getPermits();
					if (i != 0) {
						config.adjustPermits(Math.abs(i), i > 0 ? 1 : 0);
					}
					int intervalValue = (Integer) intervalSpinner.getValue();
					if (config.getPipeline() != null) {
						// The spinner holds minutes and the pipeline takes milliseconds, so 3
						// becomes 180000.
						config.getPipeline().setInterval(true, intervalValue * 60000);
					}
				}
				// After Apply the spinners match the config, so both buttons are turned off until
				// something changes again.
				applyButton.setEnabled(false);
				revertButton.setEnabled(false);
			}

		});
		buttonPanel.add(applyButton, labels[33]);

		limitSpinner = new JSpinner();
		// The model starts at 500 and allows 500 to 10000 in steps of 1000, so the arrows give
		// 1500, 2500 and so on. Values in between can only be typed.
		limitSpinner.setModel(new SpinnerNumberModel(500, 500, 10000, 1000));
		buttonPanel.add(limitSpinner, labels[5]);
		((DefaultFormatter) ((JFormattedTextField) limitSpinner.getEditor().getComponent(0)).getFormatter()).setCommitsOnValidEdit(true);
		limitSpinner.addChangeListener(new IntervalChangeListener(this));

		intervalSpinner = new JSpinner();
		// The interval is whole minutes from 1 to 10.
		intervalSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		buttonPanel.add(intervalSpinner, labels[15]);
		((DefaultFormatter) ((JFormattedTextField) intervalSpinner.getEditor().getComponent(0)).getFormatter()).setCommitsOnValidEdit(true);
		intervalSpinner.addChangeListener(new IntervalChangeListener(this));

		firstMeter.getProgressBar().setIndeterminate(true);
		secondMeter.getProgressBar().setIndeterminate(true);
		thirdMeter.getProgressBar().setIndeterminate(true);
		fourthMeter.setLevel(0);
		// This sets the starting button state from the spinner defaults compared with the config.
		// With no config, both buttons stay disabled.
		updateControls(false);
	}

	/**
	 * With sync true, any value that differs from the config is copied into its spinner, and the
	 * buttons are enabled only if FileVisitor.isActive() returns true. With sync false, any
	 * difference enables them.
	 */
	protected void updateControls(boolean sync) {
		boolean canSet = FileVisitor.isActive();
		boolean flag = false;

		if (config != null) {
			int limitValue = (Integer) limitSpinner.getValue();
			int permits = config.getPermits();
			if (limitValue - permits != 0) {
				if (sync) {
					limitSpinner.setValue(permits);
					if (canSet) {
						flag = true;
					}
				} else {
					flag = true;
				}
			}
			
			int intervalValue = (Integer) intervalSpinner.getValue();
			if (config.getPipeline() != null) {
				// The interval is truncated to whole minutes, so 150000 ms compares as 2.
				int minutes = (int) (config.getPipeline().getInterval() / 60000D);
				if (intervalValue != minutes) {
					if (sync) {
						intervalSpinner.setValue(minutes);
						if (canSet) {
							flag = true;
						}
					} else {
						flag = true;
					}
				}
			}
		}
		// Both buttons always share one enabled state.
		applyButton.setEnabled(flag);
		revertButton.setEnabled(flag);
	}

	/**
	 * Each meter update sets the value first and then the level. The same holds for the other
	 * three meters.
	 */
	public void updateFirstMeter(long value, int level) {
		firstMeter.setValue(value);
		firstMeter.setLevel(level);
	}

	public void updateSecondMeter(long value, int level) {
		secondMeter.setValue(value);
		secondMeter.setLevel(level);
	}

	public void updateThirdMeter(long value, int level) {
		thirdMeter.setValue(value);
		thirdMeter.setLevel(level);
	}

	public void updateFourthMeter(long value, int level) {
		fourthMeter.setValue(value);
		fourthMeter.setLevel(level);
	}

	public void showFloatValue(float value) {
		// String concatenation formats the float with Float.toString, so 1.5f shows as "1.5".
		floatValueLabel.setText("" + value);
	}

	public void showIntValue(int value) {
		intValueLabel.setText("" + value);
	}

	@Override
	public void setVisible(boolean visible) {
		// This runs for every hide, from Escape or elsewhere, so the owner's toggle never stays
		// selected while the window is hidden.
		if (!visible && owner != null) {
			if (owner.getStatsToggleButton().isSelected()) {
				owner.getStatsToggleButton().setSelected(false);
			}
		}
		super.setVisible(visible);
	}

	// Decodes the encoded chunks into the labels table.
	static {
		// The 41 slots are filled in order through count, and the constructor reads them by fixed
		// index.
		String[] result = new String[41];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk is 20 chars long. Each later chunk's length is read from the char just
		// after the previous chunk.
		char chunkLength = '\u0014';
		int pos = -1;
		decode: while (true) {
			// The first string's chunks use seed 74. The second string's chunks use seed 69, set
			// at the bottom of the inner loop.
			int seed = 74;
			pos += 1;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int len = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 100;
						break;
					case 5:
						mask = 29;
						break;
					default:
						mask = 42;
						break;
					}
					// Each char is XORed with seed XOR a mask, and the mask cycles through seven
					// values by index mod 7.
					chars[index] = (char) (chars[index] ^ (seed ^ mask));
					index++;
				} while (index < len);
				String decoded = new String(chars).intern();
				// State -1 marks the first string, whose chunks restart the outer loop. Once that
				// string is used up, the code moves to the second string with a first chunk length
				// of 27 and state 0. State 0 loops in the inner while until the second string ends
				// and the outer loop is left.
				switch (state) {
				case 0:
					result[count++] = decoded;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					break decode;
				default:
					result[count++] = decoded;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						continue decode;
					}
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = '\u001b';
					pos = -1;
					break;
				}
				seed = 69;
				pos += 1;
				chunk = encoded.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		labels = result;
	}
}

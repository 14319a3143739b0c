package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Position2;

public class MeasureModePanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	private JPanel buttonPanel;
	private boolean notifying;

	private int scale;

	private AppContext2 unitModel;
	/**
	 * String constant
	 */
	public static final String MODE_NEGATIVE;

	public static final String MODE_FIRST;

	public static final String MODE_THIRD;
	/**
	 * Registered unit listeners.
	 */
	private final EventListenerList listenerList;
	/**  contains value control. */
	public ValueControl valueControl;

	private JButton incrementButton;

	private JButton decrementButton;
	/**
	 * Insets of buttons.
	 */
	private int insetSize;
	/**
	 * Scale factor of measure panel.
	 */
	private double scaleFactor;
	/** contains panel for managing toggle buttons. */
	private JPanel togglePanel;
	/**
	 * used in selection of axes
	 */
	private JToggleButton defaultModeToggle;
	/**
	 * Axes selection toggle for negative mode.
	 */
	private JToggleButton alternateModeToggle;
	/**
	 * Axes selection toggle for third mode.
	 */
	private JToggleButton thirdModeToggle;

	/**
	 * ButtonGroup bundles the mode toggles.
	 */
	private final ButtonGroup modeGroup;

	 private JPanel labelPanel;

	/** Value label. */
	private JLabel valueLabel;

	/**
	 * Transform type of this panel.
	 */
	private final ManipulationMode unitType;

	private UnitSystem formatter;

	private JToggleButton selectedStateToggle;

	public static boolean selectedState;

	private static Action toggleAction;

	private static String[] sharedStrings;
	// decoded string table
	private static final String[] strings;

    static
    {
        // decodes the string table from its encoded chunks
        String[] decoded = new String[57];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        setSharedStrings((String[]) null);
        int pos = -1;
        int key = 92;
        boolean firstPart = true;

        while (true)
        {
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 100;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (!firstPart)
            {
                break;
            }
            firstPart = false;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 21;
        }

        strings = decoded;
        MODE_FIRST = strings[32];
        MODE_NEGATIVE = strings[30];
        MODE_THIRD = strings[26];
        selectedState = false;
        toggleAction = new ToggleAction(null);
    }

	public static final int UNIT_STEP_ONE = 1;
	public static final int UNIT_STEP_TWO =  2;
	/** contains the current selected mode. */
	private String selectedMode;

	public void addUnitListener(UnitListener listener)
	{
		this.listenerList.add(UnitListener.class, listener);
	}

	public void removeUnitListener(UnitListener listener)
	{
		this.listenerList.remove(UnitListener.class, listener);
	}

	public UnitListener[] getUnitListeners()
	{
		return this.listenerList.getListeners(UnitListener.class);
	}

/**
 * @return formatter handle
 */
public UnitSystem getFormatter()
{
	return this.formatter;
}

/** Sets the formatter. */
public void setFormatter(UnitSystem formatter)
{
	this.formatter = formatter;
}

	/**
	 * @return Current numerical value suitably converted for adjusting the
	 *         axes: metres for length and radians for angle, or null.
	 */
	   public Double getConvertedValue()
	    {
	        String as[] = getSharedStrings();

	        Quantity t = this.valueControl.getQuantity();
	        switch (this.unitType)
	        {
	        case TRANSLATE:
	            t = t.convert(LengthUnit.METRE);
	            break;
	        case ROTATE:
	            t = t.convert(AngleUnit.RADIAN);
	            if(as != null){
	            	t = t.convert(LengthUnit.METRE);
	            }
	            break;
	        default:
	            break;
	        }

	        return t != null ? t.doubleValue() : null;

	    }

	/** Scale factor of measure panel. */
	public double getScaleFactor()
	{
		return this.scaleFactor;
	}

	/**
	 * Creates the panel.
	 *
	 * @param model
	 *            Application context with axes referenced to frame.
	 * @param mode
	 *            not used
	 * @param scaler
	 *            not used
	 * @param insets
	 *            not used
	 * @param type
	 *            Transform type.
	 */
	public MeasureModePanel(AppContext2 model, String mode, int scaler, int insets, ManipulationMode type)
	{

		super();
		this.notifying = false;
		this.selectedMode = strings[51];
		this.scale = UNIT_STEP_ONE;
		this.unitModel = null;
		this.listenerList = new EventListenerList();
		this.insetSize = 1;
		this.scaleFactor = 1.0;
		this.modeGroup = new ButtonGroup ();
        this.formatter = AppContext2.getUnitSystem();
        setBorder(null);
		this.unitType = type;
		this.unitModel = model;
		try
		{

			this.buttonPanel = new JPanel();
			setLayout(new MigLayout(strings[46], strings[39], strings[8]));
			setPreferredSize(new Dimension(159, 86));
			this.buttonPanel.setLayout(new MigLayout(strings[12], strings[40], strings[28]));
			add(this.buttonPanel, strings[38]);

			this.decrementButton = new JButton("");
			this.decrementButton.setIcon(IconLoader.load(strings[29], strings[0], 16));
			this.decrementButton.setMargin(new Insets(0, this.insetSize, 0, this.insetSize));
			this.decrementButton.addActionListener(e ->  adjustByStep(-1));

			this.togglePanel = new JPanel();
			this.buttonPanel.add(this.togglePanel, strings[48]);
			this.togglePanel.setLayout(new MigLayout(strings[12], strings[4], strings[56]));
			final String location = strings[22];

			this.selectedStateToggle = new JToggleButton("");
			this.selectedStateToggle.setToolTipText(new Messages(strings[35]).toString());
			this.selectedStateToggle.setSelected(false);
			this.selectedStateToggle.setOpaque(true);
			this.selectedStateToggle.setMargin(new Insets(0, 0, 0, 0));
			this.selectedStateToggle.setContentAreaFilled(true);
			this.selectedStateToggle.setBorderPainted(true);
			this.selectedStateToggle.setIcon(IconLoader.load(location, strings[6], 24));
			this.selectedStateToggle.setSelectedIcon(IconLoader.load(location, strings[9], 24));
			this.togglePanel.add(this.selectedStateToggle, strings[25]);
			this.selectedStateToggle.addActionListener(toggleAction);
			this.selectedStateToggle.setSelected(selectedState);

			this.defaultModeToggle = new JToggleButton("");
			this.defaultModeToggle.setSelected(true);
			this.selectedMode = MODE_NEGATIVE;
			this.modeGroup.add(this.defaultModeToggle);
			this.defaultModeToggle.setIcon(IconLoader.load(location, strings[2], 24));
			this.defaultModeToggle.setSelectedIcon(IconLoader.load(location, strings[21], 24));
			this.defaultModeToggle.setToolTipText(strings[17]);
			this.defaultModeToggle.setMargin(new Insets(0, 0, 0, 0));
			this.defaultModeToggle.setBorderPainted(false);
			this.defaultModeToggle.setOpaque(true);
			this.defaultModeToggle.setContentAreaFilled(false);
			this.defaultModeToggle.addActionListener(e -> {
				selectedMode = MODE_NEGATIVE;
				updateLabel();
			});
			this.togglePanel.add(this.defaultModeToggle, strings[42]);

			this.alternateModeToggle = new JToggleButton("");
			this.modeGroup.add(this.alternateModeToggle);
			this.alternateModeToggle.setIcon(IconLoader.load(location, strings[5], 24));
			this.alternateModeToggle.setSelectedIcon(IconLoader.load(location, strings[52], 24));
			this.alternateModeToggle.setToolTipText(strings[18]);
			this.alternateModeToggle.setMargin(new Insets(0, 0, 0, 0));
			this.alternateModeToggle.setBorderPainted(false);
			this.alternateModeToggle.setFocusPainted(true);
			this.alternateModeToggle.setOpaque(true);
			this.alternateModeToggle.setContentAreaFilled(false);
			this.alternateModeToggle.addActionListener(e -> {
				selectedMode = strings[11];
				updateLabel();
			});
			this.togglePanel.add(this.alternateModeToggle, strings[47]);

			this.thirdModeToggle = new JToggleButton("");
			this.modeGroup.add(this.thirdModeToggle);
			this.thirdModeToggle.setIcon(IconLoader.load(location, strings[49], 24));
			this.thirdModeToggle.setSelectedIcon(IconLoader.load(location, strings[34], 24));
			this.thirdModeToggle.setToolTipText(strings[15]);
			this.thirdModeToggle.setMargin(new Insets(0, 0, 0, 0));
			this.thirdModeToggle.setBorderPainted(false);
			this.thirdModeToggle.setFocusPainted(true);
			this.thirdModeToggle.setOpaque(true);
			this.thirdModeToggle.setContentAreaFilled(false);
			this.thirdModeToggle.addActionListener(e -> {
				selectedMode = MODE_THIRD;
				updateLabel();
			});
			this.togglePanel.add(this.thirdModeToggle, strings[23]);

			this.buttonPanel.add(this.decrementButton, strings[3]);
			Application.getActiveView();
			createUnitControl(1.0F);

			this.incrementButton = new JButton("");

			this.incrementButton.addActionListener(e ->  adjustByStep(1));
			this.incrementButton.setMargin(new Insets(0, this.insetSize, 0, this.insetSize));
			this.incrementButton.setIcon(IconLoader.load(strings[50], strings[13], 16));
			this.buttonPanel.add(this.incrementButton, strings[36]);
			this.labelPanel = new JPanel();
			this.buttonPanel.add(this.labelPanel, strings[53]);
			this.labelPanel.setLayout(new MigLayout(strings[12], strings[19], strings[55]));
			this.valueLabel = new JLabel("");
			this.labelPanel.add(this.valueLabel, strings[1]);
			UnitObservers.register(this::onUnitChanged, UnitKind.LENGTH.key());
			UnitObservers.register(this::onUnitChanged, UnitKind.ANGLE.key());
			updateLabel();
			addHierarchyListener(
				    new HierarchyListener() {
				      @Override
				      public void hierarchyChanged(final HierarchyEvent e) {
				        final long isShowing = HierarchyEvent.SHOWING_CHANGED;
				        if ((e.getChangeFlags() & isShowing) != 0 && isShowing()) {
				        	selectedStateToggle.setSelected(selectedState);
				        }
				      }
				    }
				);
		}
		catch (Exception e1)
		{
			Log.logger.debug(Log.describe(e1));
		}

	}

	/**
	 * Refresh fields.
	 *
	 * @param o observable
	 * @param arg variant argument
	 */
	public void refreshFields(Observable o, Object arg) {

	        for (Component c : this.valueControl.getControl().getComponents())
	        {
	            if (c instanceof JTextField)
	            {
	                ((JTextField) c).setText(this.valueControl.getQuantity().getMagnitude().text());
	            }
	        }
	}


	/**
	 * Creates the value control for the transform type of this panel and adds
	 * it to the button panel.
	 *
	 * @param initialValue initial value of the control
	 */
private  void createUnitControl(float initialValue) {

	 if(this.unitType == ManipulationMode.TRANSLATE){
		 this.valueControl = Captions.create(ActionType.LENGTH, LengthUnit.defaultUnit(), initialValue, strings[10], null);
		 UnitObservers.register(this::refreshFields, UnitKind.LENGTH.key());
	  }
		 else if(this.unitType == ManipulationMode.ROTATE){
		 this.valueControl = Captions.create(ActionType.ANGLE, AngleUnit.defaultUnit(), initialValue, strings[37], null);
		 UnitObservers.register(this::refreshFields, UnitKind.ANGLE.key());
	  }

        final JSpinner slider =  (JSpinner)this.valueControl.getControl();
        slider.addChangeListener(new SpinnerListener(this));
        this.buttonPanel.add(this.valueControl.getControl(), strings[7]);
}


	/**
	 * Refreshes the value label and the tool tip of the panel.
	 */
	public void updateLabel() {
		final ToolState context = ToolState.current();
		String as[] = getSharedStrings();

        String s;
        switch (context.mode)
        {
        case TRANSLATE:
            s = strings[33];
            break;
        case ROTATE:
            s = strings[41];
            break;
        default:
            s = "";
            break;
        }

		Threshold<Monitor> q = this.valueControl.getQuantity();
		String key = Messages2.lookup(strings[16]);
		final String template = strings[14] + key + strings[20];
		String measurementMode = this.selectedMode.replace(strings[24], "");
		final String value = String.format(template, q.getMagnitude().text(), measurementMode);
		this.valueLabel.setText(value);
		this.setToolTipText(new Messages(s, q.getUnit().name()).toString());
		 if(as != null){
			 SharedStringsHolder.setSharedStrings(new String[2]);
		 }
	}

	/**
	 * Returns text field of spin box.
	 *
	 * @param factory
	 *            spin field factory instance
	 * @return Java swing formatted text field, or null
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner factory)
	{
		final JComponent component = factory.getEditor();
		JFormattedTextField field = null;
		if ((component) instanceof JSpinner.DefaultEditor)
		{
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) component;
			field = editor.getTextField();
		}
		else
		{
			System.err.println(strings[31] + factory.getEditor().getClass() + strings[27]);
		}
		return field;
	}

	public void adjustByStep(int scale)
	{
		AppContext2 scene = this.unitModel.getScene();
		if(scene == null){return;}
		final Snapshot snapshot = Snapshot.current();
		if(snapshot == null){return;}


		final ToolState context = ToolState.current();
		Event event = Application.getCurrentEvent();
		if(event == null){return;}
		Log.logger.debug(strings[43] + event.getName()
		  );
		Log.logger.debug(strings[54] + (
		    Application.getActiveView() != null ? Application.getActiveView().getTitle() : "")
		);

		ManipulationMode mode = context.mode;
		if(mode ==  ManipulationMode.DEFAULT){return;}
		final ProjectionFrame frame = scene.getProjection();
		Position2 axis = null;

		if (this.selectedMode.equals(strings[30]))
		{
			axis = new Position2( frame.getPrimaryAxis());
			axis.negate();
		}
		else if (this.selectedMode.equals(strings[32]))
		{
			axis = new Position2(frame.getSecondaryAxis());
		}
		else if (this.selectedMode.equals(strings[45]))
		{
			axis = new Position2(frame.getTertiaryAxis());
		}

		if(axis == null)
		{
			return;
		}

		if(!event.accepts(mode, null))
		{
			return;
		}
        final Double value = this.getConvertedValue();
        if (value == null)
        {
          return;
        }

		scene.apply(event, mode, context.getDefaults());
		scene.apply(event, axis, value * scale, snapshot);
		AppContext2.apply(event, snapshot.getCommand(), true);
	}

	private void fireChange()
	{
		try
		{
			if (!this.notifying)
			{
				this.notifying = true;
				UnitChangeHandler handler = null;
				for (UnitListener l: getUnitListeners())
				{
					if (handler == null)
					{
						handler = new UnitChangeHandler(this);
					}
					l.handle(handler);
				}
				this.notifying = false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(strings[44] + e.getMessage());
		}
		this.notifying = false;
	}

	  public void onUnitChanged(Observable handler, Object arg) {

	    this.buttonPanel.remove(this.valueControl.getComponent());
	    float magnitude = this.valueControl.getQuantity().getMagnitude().floatValue();
	    createUnitControl(magnitude);
	    updateLabel();
	  }


	public static void setSharedStrings(String[] sharedStrings) {
		MeasureModePanel.sharedStrings = sharedStrings;
	}


	public static String[] getSharedStrings() {
		return sharedStrings;
	}


}

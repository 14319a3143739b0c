/*
 * Builds a Swing panel for entering a length or angle amount and applying it as a signed offset
 * along an axis chosen by the current mode. A unit-aware slider sits between decrement and
 * increment buttons. Three grouped toggles choose the mode string kept in `mode`, and a label
 * shows the amount, unit and mode. Each button press runs `applyOffset`, which reads the slider
 * through `getConvertedValue`, picks an axis from the store's values and pushes the offset through
 * the store's change cycle. Observers on the locale unit settings rebuild the slider when the
 * default unit changes, keeping the current amount.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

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

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class UnitSliderPanel extends JPanel
{
	
	/** constant for serialization */
	private static final long	serialVersionUID	= 1L;
	private JPanel	innerPanel	= null;

	// used to prevent recursive listener notification
	private boolean				updating				= false;

	public static final String	MODE_NEGATIVE;
	public static final String	MODE_FIRST;
	public static final String	MODE_SECOND;
	public static final int		OPTION_ONE			= 1;
	public static final int		OPTION_TWO		= 2;

	/**
	 * Starts at a fixed table entry, but the constructor replaces it with `MODE_NEGATIVE` once the
	 * negate toggle is built.
	 */
	private String	mode	= STRINGS[53];

	private int									unitSelection			= OPTION_ONE;
	
	private AppRegistry							model										= null;

	private final EventListenerList				listenerList						= new EventListenerList();

	public UnitSlider										slider									= null;

	private JButton							incrementButton					= null;
	private JButton							decrementButton					= null;
	/**
	 * Used as the left and right insets of the increment and decrement buttons, so they hug their
	 * icons horizontally.
	 */
	private int																	buttonMargin						= 1;
	private double															scale										= 1.0;
	private JPanel															togglesPanel						= null;
	private JToggleButton												negateToggle						= null;
	private JToggleButton												absoluteButton					= null;
	private JToggleButton												relativeButton					= null;
	/**
	 * Holds the negate, absolute and relative toggles so at most one of them is selected. The
	 * default toggle is kept outside this group.
	 */
	private final ButtonGroup										modeGroup								= new ButtonGroup();
	
	private JPanel															valuePanel							= null;
	private JLabel															valueLabel							= null;
	private final ToolMode													unitType;
	private ItemCatalog														settings								= AppConfig2.getInstance().getSettings();
	private JToggleButton												defaultToggle						= null;
	/**
	 * Shared by every panel instance. `defaultToggle` is reset from it when created and again each
	 * time the panel becomes visible, so all panels show the same state.
	 */
	public static boolean										defaultSelected;
	private static Action										defaultAction;
	private static String[]	stringTable;
	private static final String[]	STRINGS;
	
	static
	{
		// Filled in order by the decoding loop below. `count` is the next free slot, and its final
		// value equals the number of segments across all blocks.
		final String[] strings = new String[57];
		int count = 0;
		setStringTable( null );
		// each block holds XOR-encoded segments; every segment after the first is prefixed by its length
		final String[] packed = { "", "" };
		final int[] firstLengths = { 5, 20 };
		final int[] keys = { 27, 5 };
		final int[] masks = { 25, 10, 8, 95, 80, 25, 96 };
		for ( int block = 0; block < packed.length; block++ )
		{
			final String data = packed[block];
			int length = firstLengths[block];
			int position = 0;
			while ( true )
			{
				final char[] chars = data.substring( position, position + length ).toCharArray();
				int index = 0;
				do
				{
					// Each char is XORed with the block's key combined with a mask chosen by the
					// char's index modulo 7. The mask pattern therefore repeats every seven chars
					// and restarts with each segment.
					chars[index] = (char)( chars[index] ^ ( keys[block] ^ masks[index % 7] ) );
					index++;
				}
				while ( index < chars.length );
				strings[count++] = new String( chars ).intern();
				position += length;
				if ( position >= data.length() )
					break;
				// After a segment, the single char at `position` gives the next segment's length.
				// `position` then moves past it, and the loop stops once the data is used up.
				length = data.charAt( position );
				position++;
			}
		}
		STRINGS = strings;
		MODE_NEGATIVE = STRINGS[6];
		MODE_FIRST = STRINGS[38];
		MODE_SECOND = STRINGS[54];
		defaultSelected = false;
		defaultAction = new ToggleAction("");
	}
	
	public void addListener( final HolderListener listener )
	{
		listenerList.add( HolderListener.class, listener );
	}
	
	public void removeListener( final HolderListener listener )
	{
		listenerList.remove( HolderListener.class, listener );
	}
	
	public HolderListener[] getListeners()
	{
		return listenerList.getListeners( HolderListener.class );
	}
	
	public ItemCatalog getSettings()
	{
		return settings;
	}
	
	public void setSettings( final ItemCatalog settings )
	{
		this.settings = settings;
	}
	
	/**
	 * Returns the slider amount as a plain number in the base unit for this panel's type. For
	 * example, 90 degrees in a ROTATE panel becomes about 1.5708 radians. Other types pass the
	 * value through unconverted. The result is null only when the value ends up null.
	 */
	public Double getConvertedValue()
	{
		final String[] table = getStringTable();
		UnitValue value = slider.getValue();
		
		switch ( unitType )
		{
			// if we have a translation
			case TRANSLATE:
				// convert to metres
				value = value.convertTo( LengthUnit.METRE );
				break;
			// if we have a rotation
			case ROTATE:
				// convert unit to radians
				value = value.convertTo( AngleUnit.RADIAN );
				if ( null != table )
					value = value.convertTo( LengthUnit.METRE );
				
				break;
			default:
				break;
		}
		if ( value != null )
			return value.doubleValue();
		else
			return null;
	}
	
	public double getScale()
	{
		return scale;
	}
	
	/**
	 * Builds all child components inside one try block. If any step throws, the exception is
	 * logged at debug level and the panel is left with whatever had been built so far. The slider
	 * is created between the decrement and increment buttons, so the MigLayout constraints place
	 * it between them.
	 */
	public UnitSliderPanel( AppRegistry model, String dummy, int dummy2, int dummy3, ToolMode type )
	{
		// intitalize the default border
		setBorder( null );

		this.unitType = type;
		// capture a reference to the shared Model
		this.model = model;

		try
		{
			innerPanel = new JPanel();
			setLayout( new MigLayout( STRINGS[25], STRINGS[15], STRINGS[41] ) );
			this.setPreferredSize( new Dimension( 159, 86 ) );
			innerPanel.setLayout( new MigLayout( STRINGS[32], STRINGS[2], STRINGS[51] ) );
			add( innerPanel, STRINGS[36] );
			decrementButton = new JButton( "" );
			decrementButton.setIcon( ResourceLoader.loadIcon( STRINGS[22], STRINGS[35], 16 ) );
			decrementButton.setMargin( new Insets( 0, buttonMargin, 0, buttonMargin ) );
			decrementButton.addActionListener( ( ae ) -> applyOffset( -1 ) );
			

			togglesPanel = new JPanel();
			innerPanel.add( togglesPanel, STRINGS[9] );
			togglesPanel.setLayout( new MigLayout( STRINGS[32], STRINGS[52], STRINGS[24] ) );
			String path = STRINGS[8];
				defaultToggle = new JToggleButton( "" );
				defaultToggle.setToolTipText( new Messages( STRINGS[42] ).toString() );
				defaultToggle.setSelected( false );
				defaultToggle.setOpaque( true );
				defaultToggle.setMargin( new Insets( 0, 0, 0, 0 ) );
				defaultToggle.setContentAreaFilled( true );
				defaultToggle.setBorderPainted( true );
				defaultToggle.setIcon( ResourceLoader.loadIcon( path, STRINGS[17], 24 ) );
				defaultToggle.setSelectedIcon( ResourceLoader.loadIcon( path, STRINGS[55], 24 ) );
				togglesPanel.add( defaultToggle, STRINGS[4] );
				defaultToggle.addActionListener( defaultAction );
				// The earlier `setSelected(false)` is overridden here so a new panel starts with
				// the shared static state.
				defaultToggle.setSelected( defaultSelected );
			
			negateToggle = new JToggleButton( "" );
			// The negate toggle is preselected and `mode` is set to match, so the visible
			// selection and the stored mode agree before any click.
			negateToggle.setSelected( true );
			mode = MODE_NEGATIVE;
			modeGroup.add( negateToggle );
			negateToggle.setIcon( ResourceLoader.loadIcon( path, STRINGS[49], 24 ) );
			negateToggle.setSelectedIcon( ResourceLoader.loadIcon( path, STRINGS[13], 24 ) );
			negateToggle.setToolTipText( STRINGS[12] );
			negateToggle.setMargin( new Insets( 0, 0, 0, 0 ) );
			negateToggle.setBorderPainted( false );
			negateToggle.setOpaque( true );
			negateToggle.setContentAreaFilled( false );
			// Each mode toggle only stores its mode string and refreshes the label. The offset is
			// not applied until a step button is pressed.
			negateToggle.addActionListener( ( ae ) ->
			{
				mode = MODE_NEGATIVE;
				refreshLabel();
			} );
			
			togglesPanel.add( negateToggle, STRINGS[27] );
			
				absoluteButton = new JToggleButton( "" );
				modeGroup.add( absoluteButton );
				absoluteButton.setIcon( ResourceLoader.loadIcon( path, STRINGS[10], 24 ) );
				absoluteButton.setSelectedIcon( ResourceLoader.loadIcon( path, STRINGS[56], 24 ) );
				absoluteButton.setToolTipText( STRINGS[16] );
				absoluteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
				absoluteButton.setBorderPainted( false );
				absoluteButton.setFocusPainted( true );
				absoluteButton.setOpaque( true );
				absoluteButton.setContentAreaFilled( false );
				absoluteButton.addActionListener( ( ae ) ->
				{
					mode = STRINGS[14];
					refreshLabel();
				} );
				
				togglesPanel.add( absoluteButton, STRINGS[28] );
					relativeButton = new JToggleButton( "" );
					modeGroup.add( relativeButton );
					relativeButton.setIcon( ResourceLoader.loadIcon( path, STRINGS[39], 24 ) );
					relativeButton.setSelectedIcon( ResourceLoader.loadIcon( path, STRINGS[19], 24 ) );
					relativeButton.setToolTipText( STRINGS[30] );
					relativeButton.setMargin( new Insets( 0, 0, 0, 0 ) );
					relativeButton.setBorderPainted( false );
					relativeButton.setFocusPainted( true );
					relativeButton.setOpaque( true );
					relativeButton.setContentAreaFilled( false );
					relativeButton.addActionListener( ( ae ) ->
					{
						mode = STRINGS[7];
						refreshLabel();
					} );
					
					togglesPanel.add( relativeButton, STRINGS[43] );
			
			innerPanel.add( decrementButton, STRINGS[45] );
			
			App.getEnvironment();
			
			createSlider( 1.0F );
			
			incrementButton = new JButton( "" );
			incrementButton.addActionListener( ( ae ) -> applyOffset( 1 ) );
			incrementButton.setMargin( new Insets( 0, buttonMargin, 0, buttonMargin ) );
			incrementButton.setIcon( ResourceLoader.loadIcon( STRINGS[34], STRINGS[44], 16 ) );
			
			innerPanel.add( incrementButton, STRINGS[47] );
			
			valuePanel = new JPanel();
			innerPanel.add( valuePanel, STRINGS[21] );
			valuePanel.setLayout( new MigLayout( STRINGS[32], STRINGS[46], STRINGS[37] ) );
			valueLabel = new JLabel( "" );
			
			valuePanel.add( valueLabel, STRINGS[20] );
			
			final String lengthUnitName = Quantity.LENGTH.getKey();
			final String rotationUnitName = Quantity.ANGLE.getKey();

			// Both the length and angle unit keys are observed. A change to either rebuilds the
			// slider, even in a panel that shows only one quantity.
			LocaleSettings.addObserver( (Observer)this::onUnitChanged, lengthUnitName );
			LocaleSettings.addObserver( (Observer)this::onUnitChanged, rotationUnitName );
			refreshLabel();
			
			// attach a listener to the container so we can detect when it becomes visible
			addHierarchyListener( ( he ) ->
			{
				// Only showing changes matter here. Other hierarchy events, such as reparenting
				// while hidden, leave the toggle untouched.
				if ( ( he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 )
				{
					// if we are becoming visible
					if ( isShowing() )
					{
						// set the toggled state of the defaults toggle
						defaultToggle.setSelected( defaultSelected );
					}
				}
			} );
		}
		catch ( final Exception ex )
		{
			Log2.LOG.debug( Log2.stackTrace( ex ) );
		}
	}
	
	/**
	 * Observer callback that rewrites every JTextField in the slider's editor with the formatted
	 * current amount, so the text follows a change of unit format.
	 */
	public void refreshFieldText( final Observable observable, final Object obj )
	{
		final String[] table = getStringTable();
		final Component[] components = slider.getEditor().getComponents();
		// without a table the first component is used without a bounds check
		boolean checked = table == null;
		for ( int index = 0; !checked || index < components.length; index++ )
		{
			checked = true;
			final Component component = components[index];
			if ( component instanceof JTextField )
				( (JTextField)component ).setText( slider.getValue().getAmount().format() );
		}
	}
	
	/**
	 * Rebuilds the slider in place: the old view is removed, a new slider is created from the
	 * current amount narrowed to float, and the label is refreshed. The amount is carried over as
	 * a number, not converted between units.
	 */
	public void onUnitChanged( final Observable observable, final Object obj )
	{
		innerPanel.remove( slider.getView() );
		createSlider( (float)slider.getValue().getAmount().floatValue() );
		refreshLabel();
	}
	
	/**
	 * Chooses a length slider for TRANSLATE and an angle slider for ROTATE, each in that
	 * quantity's default unit. For any other type, `slider` keeps its previous value. A refresh
	 * observer is registered and a change listener is wired to this panel on each call.
	 */
	private void createSlider( float units )
	{
		if ( unitType == ToolMode.TRANSLATE )
		{
			slider = ButtonStyler.create( ItemKind.LENGTH, LengthUnit.getDefault(), units, STRINGS[18], null );
			LocaleSettings.addObserver( (Observer)this::refreshFieldText, Quantity.LENGTH.getKey() );
		}
		if ( unitType == ToolMode.ROTATE )
		{
			slider = ButtonStyler.create( ItemKind.ANGLE, AngleUnit.getDefault(), units, STRINGS[0], null );
			LocaleSettings.addObserver( (Observer)this::refreshFieldText, Quantity.ANGLE.getKey() );
		}
		
		( (SliderField)slider.getEditor() ).addChangeListener( new SliderChangeListener( this ) );
		innerPanel.add( slider.getEditor(), STRINGS[5] );
	}
	
	/**
	 * The tooltip heading comes from the globally active tool mode, not from this panel's
	 * `unitType`. The label text is built from a format around the localized unit name, filled
	 * with the formatted amount and the mode string with one table substring removed.
	 */
	public void refreshLabel()
	{
		final String[] table = getStringTable();
		String message;
		final ActiveTool flags = ActiveTool.get();
		final ToolMode type = flags.toolMode;
		switch ( type )
		{
			case TRANSLATE:
				message = STRINGS[33];
				break;
			
			case ROTATE:
				message = STRINGS[40];
				break;
			
			default:
				message = "";
				break;
		}
		
		final String modeLabel = message;
		UnitValue value = slider.getValue();
		final String unitName = Localizer.get( STRINGS[1] );
		final String format = STRINGS[29] + unitName + STRINGS[48];
		final String modeName = mode.replace( STRINGS[31], "" );
		final String output = String.format( format, value.getAmount().format(), modeName );
		valueLabel.setText( output );
		final String tipName = value.getUnit().name();
		final Messages messages = new Messages( modeLabel, tipName );
		setToolTipText( messages.toString() );
		if ( table != null )
			TableRegistry.setStringTable( new String[3] );
	}
	
	/**
	 * Returns the text field only for a standard spinner editor. For any other editor it writes
	 * the editor class to standard error and returns null, so callers must handle null.
	 */
	public JFormattedTextField findSpinnerTextField( JSpinner spinner )
	{
		JComponent editor = spinner.getEditor();
		if ( editor instanceof JSpinner.DefaultEditor )
			return ( (JSpinner.DefaultEditor)editor ).getTextField();
		else
		{
			System.err.println( STRINGS[11] + spinner.getEditor().getClass() + STRINGS[50] );
			return null;
		}
	}
	
	/*
	 * Applies the slider value as an offset along the vector chosen by the current mode
	 */
	public void applyOffset( int direction )
	{
		// validate reference
		final ToggleStore store = model.getStore();
		// Each guard below returns silently. A missing store, edit session or active event, a
		// DEFAULT tool mode, an unmatched mode, a refused event start or a null displacement all
		// end the call with no change.
		if ( store == null )
			return;
		
		// make sure we have an edit session
		final EditSession session = EditSession.current();
		if ( session == null )
			return;
		
		// get the filter state
		final ActiveTool flags = ActiveTool.get();
		
		// retrieve the active event
		final ChangeEvent2 event = App.getActiveEvent();
		if ( event == null )
			return;
		
		final Logger logger = Log2.LOG;
		// log the event name
		final String message = event.getName();
		logger.debug( STRINGS[3] + message );
		
		// initialize the active app string to empty
		String appName = "";
		
		// if there is an environment
		if ( App.getEnvironment() != null )
			// get the name of the active app
			appName = App.getEnvironment().getAppName();
		
		// log the active app name
		Log2.LOG.debug( STRINGS[23] + appName );
		
		// retrieve the action preference
		final ToolMode type = flags.toolMode;
		// if no action is set
		if ( type == ToolMode.DEFAULT )
			return;
			
		// fetch the active unit values of the ToggleStore
		final UnitValues values = store.getValues();
		// create a vector place holder and initialize to null
		Vector3 vector = null;
		// get the current offset mode
		String negate = mode;
		
		// assign the proper vector depending on the offset mode
		if ( negate.equals( MODE_NEGATIVE ) )
		{
			// A copy of the axis is made before negating, so the store's own axis vector is not
			// flipped.
			vector = new Vector3( values.firstAxis() );
			
			vector.negate();
		}
		else if ( negate.equals( MODE_FIRST ) )
			vector = new Vector3( values.secondAxis() );
		else if ( negate.equals( MODE_SECOND ) )
			vector = new Vector3( values.thirdAxis() );
		
		// Any mode string matching none of the three constants leaves the vector null, and nothing
		// is applied.
		if ( vector == null )
			return;
		
		// if the event cannot be started
		if ( !event.start( type, (ChangeContext)null ) )
			return;
			
		// The displacement is computed only after the event has started. A null result here
		// returns without calling `beginChange` or `commit` on that started event.
		final Double displacement = getConvertedValue();
		if ( displacement == null )
			return;
		
		// prepare the store for the change
		store.beginChange( event, type, flags.getSettings() );
		
		// apply the offset
		store.offset( event, vector, displacement * direction, session );
		
		// update the store
		ToggleStore.commit( event, session.getChanges(), true );
	}
	
	/**
	 * sends the slider state to all listeners
	 */
	private void notifyListeners()
	{
		try
		{
			if ( !updating )
			{
				updating = true;
				
				// create a default null holder
				java.util.EventObject holder = null;
				
				// for each registered listener
				for ( final HolderListener listener : getListeners() )
				{
					// if our holder is null
					if ( holder == null )
						// create a new holder and initialize with this
						holder = new java.util.EventObject( this );
					
					// send the holder
					listener.onHolderChanged( holder );
				}
				updating = false;
			}
		}
		catch ( final Exception ex )
		{
			final Logger logger = Log2.LOG;
			final String message = ex.getMessage();
			logger.error( STRINGS[26] + message );
		}
		// Clears the guard again after the catch, so a listener exception cannot leave
		// notifications blocked for good.
		updating = false;
	}
	
	/**
	 * Static and shared across all panels. Several methods only check this table for null to
	 * decide on extra steps.
	 */
	public static void setStringTable( String[] t )
	{
		stringTable = t;
	}
	
	public static String[] getStringTable()
	{
		return stringTable;
	}

}

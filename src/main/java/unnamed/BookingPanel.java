/*
 * Shows an account's bookings in a table and provides a form that adds new ones. loadRows turns
 * each booking into a six-value row whose columns are named by createColumnNames. The constructor
 * titles the left and right panels and then calls initialize. buildAmountRow lays out the input
 * row, the repeat checkbox, two date-picker buttons and a save button on the right panel. Save
 * builds a Booking from those controls, adds it to the account and appends its row to the table.
 * Every label, layout constraint and date pattern comes from the static STRINGS table.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class BookingPanel extends BaseDialog
{	
	/* (non-Javadoc)
	 * @see unnamed.BaseDialog#loadRows()
	 */
	@Override
	protected void loadRows()
	{	
		if (this.account.getBookings().size() > 0)
		{					
			for (Booking book : this.account.getBookings())
			{
				// Values are in the same order as the six headers from createColumnNames. The
				// duration, start time and end time are formatted as text rather than stored raw.
				Object[] data =
				{ 
					book.getId(),
					book.getName(),
					book.getPriority( ).toString( ),
					FormUtil.formatDuration(book.getDuration()),
					DateTimeUtil.formatDateWith( new Date( book.getStartMillis() ), STRINGS[3] ),  						
					DateTimeUtil.formatDateWith( new Date( book.getEndMillis() ), STRINGS[22] )
				};
				tableModel.addRow( data );	
			}
		}
	}

	public BookingPanel(String accountUsername, MainWindow2 application, Account account )
	{
		super( accountUsername, application, account );		
		this.leftPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ),
				STRINGS[12],
				TitledBorder.CENTER,
				TitledBorder.TOP,
				null,
				null ) );

		this.rightPanel
				.setBorder( new TitledBorder(
						new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ),
						STRINGS[25],
						TitledBorder.CENTER,
						TitledBorder.TOP,
						null,
						null ) );
		// Called last, after the account and both panel borders are in place.
		initialize();
	}
	
	/* (non-Javadoc)
	 * @see unnamed.BaseDialog#buildAmountRow()
	 */
	@Override
	protected void buildAmountRow()
	{
		// A mutable grid row counter that starts at 5. It is shared with addNumericRow and
		// IntervalListener, and read back through its toString when each constraint string is
		// built. Each component lands on whatever row the counter holds at that moment.
		AtomicInteger	row	= new 	AtomicInteger( 5 );

		final FieldRow	inputPanel	= 
	     	FormUtil.addNumericRow( this.rightPanel,
	     			STRINGS[18],
	     			STRINGS[20],
	     		this.account.getSettings().getDefaultPriority(),
				row );
		inputPanel.clear( );
		inputPanel.setAutoCompute( true );
		inputPanel.setEnabledAll( true );
		
		
		// This panel receives the two picker buttons but is not added to rightPanel here. It is
		// handed to IntervalListener together with the row counter.
		JPanel datePanel = new JPanel( );
		datePanel.setLayout( new MigLayout( "", STRINGS[16], STRINGS[9] ) );

		final JLabel totalLabel	= new JLabel(STRINGS[0]);
		
		this.rightPanel.add(	
			totalLabel,
		    STRINGS[10] + String.valueOf(row) + STRINGS[17] );
		
		totalLabel.setToolTipText(
				buildMessage() );
		
		// repeat is on by default
		this.repeatCheckBox = new JCheckBox(STRINGS[8], true);
		this.rightPanel.add( 
				this.repeatCheckBox,
		    STRINGS[26] + String.valueOf(row) + STRINGS[4] );

		this.repeatCheckBox.addActionListener( new IntervalListener( this, datePanel, row ) );

		final JButton startPickButton = new JButton(STRINGS[19]);

		// The picker buttons only show the pickers. The save handler reads the chosen dates back
		// from them.
		startPickButton.addActionListener( ae -> 
		{	
			BookingPanel.this.startPicker.setVisible(true);
		});

		datePanel.add( startPickButton, STRINGS[5] );

		final JButton endPickButton = new JButton(STRINGS[24]);		

		endPickButton.addActionListener( ae -> 
		{
			BookingPanel.this.endPicker.setVisible(true);
		} );

		datePanel.add( endPickButton, STRINGS[11] );

		JButton	saveButton	= new JButton( STRINGS[1] );

		saveButton
				.addActionListener( ae ->
				{					
					// The name comes from the input row's label, and the priority is its matrix as
					// it stands when the button is clicked.
					final String	name		= inputPanel.label.getText( );

					final boolean repeat = BookingPanel.this.repeatCheckBox.isSelected(); 
					
					// get the date range
					final Date	date1		= BookingPanel.this.startPicker.getDate( );
					final Date	date2 		= BookingPanel.this.endPicker.getDate( );
					final org.jogamp.vecmath.Matrix4d	priority	= inputPanel.matrix;

					// The id is the current booking count plus one, as text; with 3 bookings the
					// new one gets "4". The creation time comes from the account's calendar.
					final String	resRef		= "" + (BookingPanel.this.account.getBookings().size()+1);				    
					final Booking	b		= new Booking( resRef, name,
					    priority, BookingPanel.this.account.getCalendar().getTimeInMillis(),
					    repeat,
					    date1.getTime( ), date2.getTime() );

					// store in model
					BookingPanel.this.account.getBookings().add( b );					
					// The booking goes into the account's list first, then into the table, so both
					// gain the new entry together.
					Object[] data =
					{ 
				          b.getId(),
				          b.getName(),
						b.getPriority( ).toString( ),
						FormUtil.formatDuration(b.getDuration()),						
						DateTimeUtil.formatDateWith( new Date( b.getStartMillis() ), STRINGS[22] ),						
						DateTimeUtil.formatDateWith( new Date( b.getEndMillis() ), STRINGS[22] )

					};
					tableModel.addRow( data );
				} );
		
		// Moves the counter down two rows before placing the save button, for example from 6 to 8.
		row.set(row.get() + 2);		
		this.rightPanel.add( saveButton, STRINGS[15] + String.valueOf(row) + STRINGS[13] + String.valueOf(row) + STRINGS[4] );
	}

	/* (non-Javadoc)
	 * @see unnamed.BaseDialog#createColumnNames()
	 */
	@Override
	protected Object[] createColumnNames()
	{
		Object[] columns =
		{
			STRINGS[7],
			STRINGS[23],
			STRINGS[6],
			STRINGS[21],
			STRINGS[2],
			STRINGS[14]
		};
		return columns;
	}
	
	private static final String[] STRINGS;

	static
	{
		// One running count fills this array across both blocks, so the second block's strings
		// follow the first block's.
		String[] decoded = new String[27];
		int count = 0;
		// two packed blocks, each with its own key and the length of its first segment;
		// every later segment length is stored as the character after a segment
		String[] packedBlocks = { "", "" };
		int[] blockKeys = { 85, 47 };
		char[] firstLengths = { '\u0014', ')' };
		// Each character is XORed with its block key and a mask entry chosen by its index modulo
		// 7. For example, the character at index 9 uses mask[2].
		int[] mask = { 41, 50, 23, 34, 75, 91, 51 };
		for (int block = 0; block < packedBlocks.length; block++)
		{
			String packed = packedBlocks[block];
			int length = packed.length();
			char segmentLength = firstLengths[block];
			// Starting at -1 makes the increment at the top of the loop land on 0 for the first
			// segment. On later passes the same increment steps over the stored length character.
			int position = -1;
			while (true)
			{
				position++;
				char[] chars = packed.substring(position, position + segmentLength).toCharArray();
				int index = 0;
				// the first character is decoded before the length is checked
				do
				{
					chars[index] ^= blockKeys[block] ^ mask[index % 7];
					index++;
				}
				while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				// Worked example: with a first length of 3, characters 0 to 2 are decoded,
				// position becomes 3 and the character there gives the next length. The next
				// segment then starts at 4. The block ends once position reaches the packed
				// length.
				position += segmentLength;
				if (position >= length)
				{
					break;
				}
				segmentLength = packed.charAt(position);
			}
		}
		STRINGS = decoded;
	}
}

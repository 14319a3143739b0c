package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportActions {


	/**  Message texts, decoded once when the class is loaded.   */
	private static final String [] TEXT;

	static
	{
		String [] table = new String [ 16 ];
		int count = unpack ( "", '\u0004', 62, table, 0 );
		unpack ( "", 'R', 116, table, count );
		TEXT = table;
	}


	/**  Decodes a packed run of entries into the table.  The first entry has
	 *   the given length, every further entry is preceded by its length.
	 */
	private static int unpack ( String packed, int length, int mask,
								String [] table, int count )
	{
		int pos = 0;
		while ( true )
		{
			char [] chars = packed.substring ( pos, pos + length ).toCharArray ();
			int j = 0;
			do
			{
				chars[ j ] = (char) ( chars[ j ] ^ ( mask ^ keyAt ( j ) ) );
				j++;
			}
			while ( j < chars.length );
			table[ count++ ] = new String ( chars ).intern ();

			pos += length;
			if ( pos >= packed.length () )
				return count;
			length = packed.charAt ( pos );
			pos++;
		}

	} // unpack


	/**  Mixing value for a character position of an encoded entry.   */
	private static int keyAt ( int position )
	{
		switch ( position % 7 )
		{
			case 0:  return 37;
			case 1:  return 69;
			case 2:  return 77;
			case 3:  return 81;
			case 4:  return 114;
			case 5:  return 61;
			default: return 4;
		}

	} // keyAt


	/**  Opens a "shot editor" window for choosen budget.
	 */
	public static void showEditor ( MainWindow3			mainWindow,
									Preset			budget )
	{
		Workspace2 project = mainWindow.getMainController ();

		// If there are child budgets, show a warning and cancel the operation.
		if ( project.findChildren ( budget, true, true ).size () > 0 )
		{
			JOptionPane dialog = new JOptionPane ();
			dialog.showMessageDialog ( mainWindow, 
									TEXT[ 9 ], 
									TEXT[ 8 ], 
									JOptionPane.INFORMATION_MESSAGE );
		}

		else
		{
			ShotEditorFrame frame = new ShotEditorFrame ( project, budget );
			frame.setVisible ( true );
			frame.pack ();
		}

	} // showEditor


	/**  Opens a "record table" window for choosen budget.   */
	public static void openPanel ( Workspace2 project, Preset budget )
	{
		RecordTableFrame dialog = new RecordTableFrame ( project, budget );
		dialog.setVisible ( true );
		dialog.pack ();

	} // openPanel


	/**  Removes a budget entry.   */
	public static void deleteEntry ( Workspace2 project, Preset path )
	{
		Preset original = project.findOriginal ( path );
		project.remove ( original, true );

	} // deleteEntry


	/**  Exports a budget to a file chosen by the user.   */
	public static void exportFile ( MainWindow3 mainWindow, Preset path )
	{
		FileChooser fc = new FileChooser ();
		fc.setDialogTitle ( Messages.get ( TEXT[ 6 ], new Object [ 0 ] ) );
		fc.setFileSelectionMode ( JFileChooser.FILES_ONLY );
		fc.setAcceptAllFileFilterUsed ( false );
		fc.addChoosableFileFilter ( MainFrame.documentFilter );
		fc.setFileFilter ( MainFrame.documentFilter );

		File file = new File ( path.getName () );
		fc.setSelectedFile ( file.getAbsoluteFile () );
		int result = fc.showDialog ( mainWindow, Messages.get ( TEXT[ 3 ], new Object [ 0 ] ) );
		if ( result == JFileChooser.APPROVE_OPTION )
		{
			String fileName = fc.getSelectedFile ().getAbsolutePath ();
			fileName += TEXT[ 12 ];

			try
			{
				try ( FileOutputStream out = new FileOutputStream ( fileName ) )
				{
					path.write ( new OutputWriter ( out ), TEXT[ 11 ], TEXT[ 0 ], 
									null, false, null );
					System.out.println ( TEXT[ 7 ] );
				}

			}
			catch ( Exception e )
			{
				Log.logger.error ( TEXT[ 2 ] + Log.describe ( e ) );
			}

			fc.setVisible ( true );
		}

	} // exportFile


	/**  Open a dialog with warning and confirmation, then removes the budget.   */
	public static void deleteWithConfirm ( MainWindow3 mainWindow, Preset path )
	{
		Workspace2 project = mainWindow.getMainController ();

		// There are child budgets, do not delete anything
		if ( project.findChildren ( path, true, false ).size () > 0 )
		{
			JOptionPane dialog = new JOptionPane ();
			dialog.showMessageDialog ( mainWindow, 
									TEXT[ 15 ], 
									TEXT[ 5 ], 
									JOptionPane.INFORMATION_MESSAGE );
		}

		else
		{
			// Now display the confirmation dialog
			Integer result = JOptionPane.showConfirmDialog ( mainWindow, 
									TEXT[ 10 ], 
									TEXT[ 13 ], 
									JOptionPane.YES_NO_OPTION );

			if ( result != 0 )
				return;

			// Ask once more when further related budgets are found
			if ( project.findChildren ( path, false, false ).size () > 0 )
			{
				String desc = path.getName ();
				result = JOptionPane.showConfirmDialog ( mainWindow, 
										TEXT[ 1 ] + desc 
										+ TEXT[ 14 ], 
										TEXT[ 4 ], 
										JOptionPane.YES_NO_OPTION );
				if ( result != 0 )
					return;
			}

			project.delete ( path );
		}

	} // deleteWithConfirm


} // class ExportActions

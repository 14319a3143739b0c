/*
 * Builds and runs a modeless Swing dialog that configures an ExportTask session for importing a
 * scan and then starts that session. The constructor creates the session, builds the sub-panels in
 * a fixed order and calls refreshFields(true) to load the session's values into the fields. User
 * edits go back into the session through updateValidity, updateOkButton and applyTransform. The
 * stage field records how far rendering has got, and the OK button's text and action depend on it.
 * render and start run asynchronously, and their callbacks re-enable the controls and either
 * refresh the fields or close the dialog.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import error.ErrorInfo;
import error.Point3d;
import error.PointF;
import error.Vector3;

import export.ExportTask;
import patch.OperationType;

import imaging.ImageSize;
import engine.imaging.AppBootstrap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements KeyHandler so that Escape can cancel the dialog while it is the active window;
 * setVisible adds it to the AppContext2 key handlers when shown and removes it when hidden.
 */
public class ScanImportDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 2980663771578329442L;
    /**
     * Created in the static block once the string table exists; it is added to the chooser only
     * when showFileChooser's usage key equals strings[58].
     */
    private static final FileNameExtensionFilter fileFilter;
    /**
     * Holds every sub-panel in a MigLayout; the preview panel goes into the content pane beside
     * it, not into this panel.
     */
    private final JPanel contentPanel = new ContentPanel( this );
    @NonNull
	private final ExportTask session;
	/**
	 * Base sizes: the dialog starts at 400x450, and after the first image is shown its minimum
	 * becomes 800 + 400 = 1200 wide by 450 high.
	 */
	private int panelHeight = 450;
	private int panelWidth = 400;
	private int viewerWidth = 800;
	/**
	 * Offset as x, y, z in local coordinates; refreshFields fills it from the session entry,
	 * updateValidity parses it from the three fields, and applyTransform reads it through
	 * getOffset.
	 */
	private double[] offset = { 0, 0, 0 };
	/**
	 * Initial value π; buildAdvancedPanel passes it through Angles.toDegrees to the distance
	 * label.
	 */
	double rotation = Math.PI;

	private JButton browseButton;
	private JButton directoryButton;
	private JButton okButton;
	private JButton cancelButton;

	private JComboBox<Path> sourceCombo;

	private JPanel sourcePanel;
	private JPanel optionsPanel;
	JPanel advancedPanel;
	private JLabel descriptionLabel;
	private JLabel notesLabel;
	private JTextField nameField;
	private JTextField directoryField;
	private JLabel distanceLabel;
	JTextField pathField;
	private JTextField outputPathField;
	private JTextArea notesArea;

	private ImagePanel previewPanel;

    @NonNull
	private ExportResult loadedScan;
	/**
	 * Set only when showImage receives a path; passed to session.start when the user accepts.
	 */
	private File imageFile = null;

	/**
	 * Filled with three JFormattedTextFields by buildCoordinateFields; index i matches offset[i].
	 */
	private JTextField[] coordinateFields = new JTextField[3];

	protected JButton chooseFilesButton;
	private JButton processButton;

	private JCheckBox optionCheckBox;
	private JComboBox<String> formatCombo;

	private MouseAdapter mouseListener;
	/**
	 * Ensures the preview panel is added to the content pane only on the first image.
	 */
	private boolean viewerAdded = false;
	/**
	 * Start folder for the file choosers; replaced by the chosen file after each approved choice.
	 */
	private File browseDirectory = Paths.get( strings[ 87 ] ).toFile();
	private JButton virtualButton;

	private Photo currentScan;
	/**
	 * Index into session.getPhotos(), or -1 when selectScan found no match; getSelectedScan checks
	 * it against the list size.
	 */
	private int selectedIndex;
	/**
	 * One drop target and one verifier are shared by all the fields that use them.
	 */
	private final DropTarget dropTarget = new PathDropTarget( this );
	private final InputVerifier inputVerifier = new FieldVerifier( this );
	private JCheckBox keepDialogCheckBox;

	/**
	 * Assigned only by the POI constructor, after the delegated constructor has returned;
	 * finishTask passes it to openPoiProject.
	 */
	private PoiItem poiProject;
	ImageHolder imageOverlay;

	private static final String[] strings;

	/**
	 * Fills the string table before any instance exists: instance initializers and fileFilter read
	 * it. Each block is read as a series of segments with the first length fixed; the character
	 * that follows a segment gives the next segment's length. Every character is XORed with the
	 * block key combined with a mask that repeats every seven positions.
	 */
	static
	{
		// Decodes the string table from its two encoded blocks
		String[] decoded = new String[ 115 ];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\n';
		int index = -1;
		int key = 103;
		boolean lastBlock = false;

		while ( true )
		{
			index++;
			// index is pre-incremented, so each segment begins one character after the length
			// character that announced it.
			char[] chars = data.substring( index, index + partLength ).toCharArray();
			int pos = 0;

			do
			{
				int mask;

				switch ( pos % 7 )
				{
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 89;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 102;
						break;
				}

				// XOR with key ^ mask; applying the same XOR again gives back the original
				// character.
				chars[ pos ] = ( char ) ( chars[ pos ] ^ ( key ^ mask ) );
				pos++;
			}
			while ( pos < chars.length );

			decoded[ count++ ] = new String( chars ).intern();

			// Skips past the segment; if data remains, the character there is the length of the
			// next segment.
			if ( ( index += partLength ) < dataLength )
			{
				partLength = data.charAt( index );
				continue;
			}

			// The second block is the last, so the table is complete here.
			if ( lastBlock ) break;

			// Switches to the second block, which has its own first-segment length and key.
			data = "";
			dataLength = "".length();
			partLength = '\u0014';
			index = -1;
			key = 69;
			lastBlock = true;
		}

		strings = decoded;
		// A description followed by five extensions, all taken from the table.
		fileFilter = new FileNameExtensionFilter( strings[ 2 ], strings[ 103 ], strings[ 63 ], strings[ 48 ], strings[ 46 ], strings[ 30 ] );
	}

	/**
	 * Returns false while the dialog is inactive so that other handlers can get the key; while it
	 * is active, every key returns true and Escape also cancels through finish(false).
	 */
	@Override
	public boolean handleKey( KeyEvent event ) {
		if ( !isActive() ) return false;

		if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			finish( false );
		}

		return true;
	}

	/**
	 * Returns a new Point3d built from the current offset values, which the most recent
	 * refreshFields or updateValidity call wrote.
	 */
	public Point3d getOffset() {
		return new Point3d( offset );
	}

	/**
	 * Standard Constructor
	 */
	public ScanImportDialog( @Nullable Frame owner, ErrorInfo globalTransform, EntryValue format, @Nullable Photo currentScan, String takeName )
	{
		// Modeless with an empty title; updateTitle sets the real, translated title below.
		super( owner, "", false );

		// The session's base location is the current scan's location when a scan is given,
		// otherwise the current project's folder; the image size starts at 8K.
		session = ExportTask.create( currentScan != null ? currentScan.getLocation() : Application.getCurrentProject().getFolder(), globalTransform, format, ImageSize._8K, takeName, false, false );
        contentPanel.setPreferredSize( new Dimension( panelWidth, panelHeight ) );
        contentPanel.setMinimumSize( new Dimension( panelWidth, panelHeight ) );

        this.currentScan = currentScan;
		loadedScan = ExportResult.of( ResultCode.UNKNOWN );

		// Setup Layout
        setMinimumSize( new Dimension( panelWidth + 10, panelHeight ) );
        updateTitle( format );
		getContentPane().setLayout( new BorderLayout() );
        contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		getContentPane().add( contentPanel, strings[ 91 ] );
        contentPanel.setLayout( new MigLayout( "", strings[ 20 ], strings[ 44 ] ) );

		// The build order matters. buildCoordinateFields creates chooseFilesButton, which
		// buildAdvancedPanel enables or disables. buildAdvancedPanel creates optionCheckBox and
		// sourceCombo, which buildActionPanel's updateOkButton and refreshFields use.
		buildSourcePanel();
		buildOptionsPanel();
		buildCoordinateFields();
		previewPanel = new ImagePanel( null, "", strings[ 90 ], new Color( 0x80, 0x80, 0x80 ) );
        previewPanel.setPreferredSize( new Dimension( viewerWidth, panelHeight ) );

		buildAdvancedPanel();
		buildActionPanel();
		// true makes this the only call that loads the name, the format combo and the path from
		// the session.
		refreshFields( true );

		setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		setLocationRelativeTo( getParent() );
		// Because the dialog is modeless, the constructor returns as soon as it is shown, with the
		// key handler already registered.
		setVisible( true );
	}

	public ScanImportDialog( Frame owner, ErrorInfo globalTransform, EntryValue format, String takeName )
	{
		this( owner, globalTransform, format, null, takeName );
	}

	public ScanImportDialog( Frame owner, ErrorInfo globalTransform, PoiItem importProject )
	{
		// Uses the POI format with no scan, and takes the name from the project's label.
		this( owner, globalTransform, EntryValue.POI, null, importProject.getLabel() );
		this.poiProject = importProject;
	}

	@NonNull
	private AppContext2 appContext() {
        return AppContext2.getInstance();
    }

	private void updateTitle( EntryValue dialogType )
	{
		String title = null;

		// VIRTUAL and POI have their own title keys; every other format shares one.
		switch ( dialogType )
		{
			case VIRTUAL:
				title = strings[ 1 ];
				break;
			case POI:
				title = strings[ 74 ];
				break;
			default:
				title = strings[ 67 ];
		}

		setTitle( Messages2.translate( title ) );
	}

    private void buildSourcePanel()
    {
        sourcePanel = new JPanel();
        sourcePanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ), Messages2.translate( strings[ 28 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );
        contentPanel.add( sourcePanel, strings[ 98 ] );
        AppState[] entitlements = EntitlementLoader.load();
        sourcePanel.setLayout( new MigLayout( "", strings[ 32 ], strings[ 18 ] ) );
        String labelText;

        // With images the label key is used untranslated; without images it goes through
        // Messages2.translate.
        if ( session.hasImages() )
        {
            labelText = strings[ 99 ];
        }
        else
        {
            labelText = Messages2.translate( strings[ 57 ] );
        }

        EntryValue localFormat = getFormat();

        // POI dialogs get no path field or browse button, so both stay null; refreshFields and
        // updateValidity check for that.
        if ( localFormat != EntryValue.POI )
        {
            JLabel locationLabel = new JLabel( labelText );
            sourcePanel.add( locationLabel, strings[ 73 ] );
            pathField = new JTextField();
            pathField.setToolTipText( Messages2.translate( strings[ 82 ] ) );
            pathField.setDropTarget( dropTarget );
            pathField.setInputVerifier( this.inputVerifier );
            pathField.setFont( new Font( strings[ 62 ], Font.PLAIN, 11 ) );
            pathField.setColumns( 10 );
            // The path can't be typed in; it is filled by the browse button, a drop onto the
            // field, or refreshFields and showImage.
            pathField.setEditable( false );
            sourcePanel.add( pathField, strings[ 65 ] );
            pathField.getDocument().addDocumentListener( new PathDocumentListener( this ) );
            browseButton = createBrowseButton();
            sourcePanel.add( browseButton, strings[ 85 ] );
        }

        JLabel destLabel = new JLabel( Messages2.translate( strings[ 109 ] ) );
        sourcePanel.add( destLabel, strings[ 95 ] );
        // Shows the session directory, read-only.
        directoryField = new JTextField( session.getDirectory().toString() );
        directoryField.setToolTipText( Messages2.translate( strings[ 100 ] ) );
        directoryField.setEditable( false );
        directoryField.setFont( new Font( strings[ 112 ], Font.PLAIN, 11 ) );
        directoryField.setColumns( 10 );
        sourcePanel.add( directoryField, strings[ 23 ] );

        JLabel takeLabel = new JLabel( Messages2.translate( strings[ 92 ] ) );
        sourcePanel.add( takeLabel, strings[ 102 ] );
        nameField = new JTextField( "" );
        sourcePanel.add( nameField, strings[ 84 ] );
        nameField.setInputVerifier( this.inputVerifier );
        nameField.setFont( new Font( strings[ 112 ], Font.PLAIN, 11 ) );
        nameField.setColumns( 10 );

        // The POI checkbox starts selected; in finishTask its state decides whether the project is
        // opened or disposed.
        if ( localFormat == EntryValue.POI )
        {
            keepDialogCheckBox = new JCheckBox( Messages.format( strings[ 34 ], new Object[0] ) );
            sourcePanel.add( keepDialogCheckBox, strings[ 11 ] );
            keepDialogCheckBox.setSelected( true );

            if ( entitlements == null ) return;
        }

        JLabel formatLabel = new JLabel( strings[ 29 ] );
        sourcePanel.add( formatLabel, strings[ 80 ] );
        // Items come from ImageSize.labels(), and getSelectedFormat maps the selected index back
        // through ImageSize.values(), so both must list sizes in the same order.
        formatCombo = new JComboBox<>( ImageSize.labels() );
        formatCombo.setToolTipText( Messages2.translate( strings[ 10 ] ) );
        sourcePanel.add( formatCombo, strings[ 68 ] );
    }

	/**
	 * Notes and output path are read only when applyTransform copies them into the session; the
	 * directory button can fill outputPathField through showFileChooser.
	 */
	private void buildOptionsPanel()
	{
		optionsPanel = new JPanel();
        optionsPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ), Messages2.translate( strings[ 43 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );
		contentPanel.add( optionsPanel, strings[ 76 ] );
        optionsPanel.setLayout( new MigLayout( "", strings[ 45 ], strings[ 89 ] ) );

		descriptionLabel = new JLabel( Messages2.translate( strings[ 54 ] ) );
		optionsPanel.add( descriptionLabel, strings[ 33 ] );
		notesArea = new JTextArea();
		optionsPanel.add( notesArea, strings[ 41 ] );

		notesLabel = new JLabel( Messages2.translate( strings[ 71 ] ) );
		optionsPanel.add( notesLabel, strings[ 88 ] );
		outputPathField = new JTextField();
		optionsPanel.add( outputPathField, strings[ 107 ] );
        outputPathField.setColumns( 10 );

		directoryButton = createDirectoryButton();
		optionsPanel.add( directoryButton, strings[ 101 ] );
	}

	private void buildCoordinateFields()
	{
		// The decimal separator is forced to '.', so a value such as 1.5 is shown and parsed the
		// same way in every locale; the cast relies on getNumberInstance returning a
		// DecimalFormat.
		NumberFormat doubleFormat = NumberFormat.getNumberInstance( Locale.getDefault() );
		AppState[] entitlements = EntitlementLoader.load();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator( '.' );
		( ( DecimalFormat ) doubleFormat ).setDecimalFormatSymbols( symbols );

		// Creates fields 0, 1 and 2, then on f == 3 lays them out in one panel and returns.
		for ( int f = 0; ; f++ )
		{
			if ( f >= 3 )
			{

				JPanel content = new JPanel();
				content.setLayout( new MigLayout( "", strings[ 49 ], strings[ 47 ] ) );
				JLabel locationLabel = new JLabel( Messages2.translate( strings[ 24 ] ) );
				content.add( locationLabel, strings[ 95 ] );
				content.add( coordinateFields[ 0 ], strings[ 50 ] );
				locationLabel = new JLabel( Messages2.translate( strings[ 106 ] ) );
				content.add( locationLabel, strings[ 102 ] );
				content.add( coordinateFields[ 1 ], strings[ 53 ] );
				locationLabel = new JLabel( Messages2.translate( strings[ 105 ] ) );
				content.add( locationLabel, strings[ 80 ] );
				content.add( coordinateFields[ 2 ], strings[ 4 ] );
                content.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ), Messages2.translate( strings[ 36 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );

				chooseFilesButton = new JButton( Messages2.translate( strings[ 5 ] ) );
				content.add( chooseFilesButton, strings[ 70 ] );

                // The button reads a transform file rather than choosing a source image.
                chooseFilesButton.addActionListener( event -> {
                    chooseFiles();
                } );

				content.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ), Messages2.translate( strings[ 13 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );
                contentPanel.add( content, strings[ 77 ] );

				return;
			}

			coordinateFields[ f ] = new JFormattedTextField( doubleFormat );
		}
	}

	private void chooseFiles()
	{
		List<FileChooser.ExtensionFilter> extFilter = new ArrayList<>();

		extFilter.add( new FileChooser.ExtensionFilter( strings[ 8 ], new String[]
		{ strings[ 75 ] } ) );

		// A null result or an unapproved result leaves the session unchanged.
		ChooserResult results = FileDialogs.show( FileDialogMode.OPEN_MULTIPLE, null, extFilter );

		if ( results != null )
		{
			if ( results.isApproved() )
			{
				Path filePath = results.getFile().toPath();
				if ( CollectionUtils.isInvalid( filePath ) ) return;

				// Passes the file's matrix, the reference-system matrix from CoordinateConverter
				// and its inverse to AngleMath.multiply in the order current, file, inverse.
				ErrorInfo globalTransform = AngleMath.readMatrix( filePath );
				ErrorInfo currentTransform = CoordinateConverter.getMatrix( null, Application.getReferenceSystem(), true );
				ErrorInfo inverseTransform = AngleMath.invert( currentTransform );
				ErrorInfo transform = AngleMath.multiply( new ErrorInfo[]
				{ currentTransform, globalTransform, inverseTransform } );

				// After the new transform is set, the fields are refreshed without re-running the
				// one-time setup, and updateStage makes a finished render need redoing.
				session.setTransform( transform );
				refreshFields( false );
				updateStage();
			}
		}
	}

	private void buildAdvancedPanel()
	{
		boolean hasImages = session.hasImages();

		advancedPanel = new JPanel();
        advancedPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ), Messages2.translate( strings[ 40 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );
		contentPanel.add( advancedPanel, strings[ 113 ] );
        advancedPanel.setLayout( new MigLayout( "", strings[ 37 ], strings[ 108 ] ) );

		String distanceText = "";

		// The caption appears only when the session has no images; otherwise it stays empty and
		// disabled.
		if ( !hasImages ) distanceText = Messages2.translate( strings[ 96 ] );

		JLabel distanceLabel = new JLabel( distanceText );

		distanceLabel.setEnabled( !hasImages );
		advancedPanel.add( distanceLabel, strings[ 27 ] );
		// The field, not the local label above, is the one updateValidity requires to be non-empty
		// for formats other than VIRTUAL and POI.
		this.distanceLabel = new JLabel( "" );
		this.distanceLabel.setEnabled( !hasImages );
		advancedPanel.add( this.distanceLabel, strings[ 79 ] );
		// With the initial rotation of π this shows 180.00 followed by strings[86].
		setDistanceLabel( Angles.toDegrees( rotation ) );

        optionCheckBox = new JCheckBox( Messages2.translate( strings[ 110 ] ), true );
        optionCheckBox.setToolTipText( Messages2.translate( strings[ 19 ] ) );
		// Only usable when the session has images; updateOkButton copies its state into the
		// session.
		optionCheckBox.setEnabled( hasImages );
        JLabel checkBoxLabel = new JLabel( Messages2.translate( strings[ 97 ] ) );
		advancedPanel.add( checkBoxLabel, strings[ 93 ] );

        optionCheckBox.addActionListener( event -> {
            updateStage();
        } );

		optionCheckBox.setSelected( true );
		advancedPanel.add( optionCheckBox, strings[ 38 ] );


        virtualButton = new JButton( Messages2.translate( strings[ 69 ] ) );
        virtualButton.addActionListener( event -> {
            Window w = SwingUtilities.getWindowAncestor( this );
            // updateStage runs only when the patch dialog returns true.
            if ( DialogLauncher.showPatchDialog( w, OperationType.VIRTUAL, false ) )
            {
                updateStage();
            }
        } );
		chooseFilesButton.setEnabled( hasImages );
		virtualButton.setEnabled( hasImages );
		advancedPanel.add( virtualButton, strings[ 39 ] );

        optionCheckBox.addActionListener( event -> {
            updateStage();
        } );

		// setSourceModel creates sourceCombo; the listener is attached afterwards, so the
		// selections made inside setSourceModel don't run updateValidity.
		setSourceModel( new SourceComboModel( this, this.session.getSourcePaths() ) );
        sourceCombo.addActionListener( event -> {
            // Keeps selectedIndex in step with the combo so that getSelectedScan returns the
            // chosen photo.
            selectedIndex = ((JComboBox)event.getSource()).getSelectedIndex();
            updateValidity();
        } );

		advancedPanel.add( sourceCombo, strings[ 9 ] );
	}

    protected void setSourceModel( SourceComboModel model )
    {
        sourceCombo = new JComboBox<>();
        sourceCombo.setModel( model );
        sourceCombo.setInputVerifier( inputVerifier );

        // An empty model gets no selection, and selectScan is not called.
        if ( model.getSize() == 0 ) return;

        // Without a current scan the first entry is selected, and then selectScan looks
        // currentScan up in the session photos.
        if ( currentScan == null ) sourceCombo.setSelectedIndex( 0 );

        selectScan( currentScan );
    }

    private void buildActionPanel()
    {
        boolean hasImages = session.hasImages();
        JPanel actionPanel = new JPanel();
        contentPanel.add( actionPanel, strings[ 6 ] );

        okButton = new JButton();
        okButton.setIcon( IconLoader.load( strings[ 26 ], strings[ 25 ], 12 ) );
        updateOkButton();
        // With images and stage below 2, the press renders at the selected size, aiming for stage
        // 2; otherwise it goes straight to finish(true).
        okButton.addActionListener( event -> {
            AppState[] entitlements = EntitlementLoader.load();

            if ( hasImages && stage < 2 )
            {
                startProcessing( getSelectedFormat(), 2 );

                if ( entitlements == null ) return;
            }

            finish( true );
        } );
        actionPanel.add( okButton, strings[ 21 ] );

        cancelButton = new JButton( Messages.format( strings[ 64 ], new Object[0] ) );
        cancelButton.setIcon( IconLoader.load( strings[ 52 ], strings[ 60 ], 12 ) );
        // Cancels through finish(false), the same path that Escape uses.
        cancelButton.addActionListener( event -> {
            finish( false );
        } );
        actionPanel.add( cancelButton, strings[ 3 ] );

        processButton = new JButton( Messages.format( strings[ 61 ], new Object[0] ) );
        processButton.setToolTipText( Messages.format( strings[ 7 ], new Object[0] ) );
        processButton.setIcon( IconLoader.load( strings[ 52 ], strings[ 114 ], 16 ) );
        processButton.setEnabled( hasImages );
        // Renders at 2K and moves to stage 1 on success.
        processButton.addActionListener( event -> {
            startProcessing( ImageSize._2K, 1 );
        } );

        actionPanel.add( processButton );
    }

    /**
     * An option change after the full render drops stage from 2 to 1, so OK must render again
     * before finishing; stages 0 and 1 are left as they are.
     */
    private void updateStage()
    {
        if ( stage >= 2 ) stage = 1;

        updateOkButton();
    }

    /**
     * 0 means nothing rendered, 1 a 2K render, and 2 a render at the selected size; only
     * startProcessing's callback raises it.
     */
    private int stage = 0;

    /**
     * Sets the OK label to the finish text or the render text depending on images and stage; every
     * path ends by copying the option checkbox into the session.
     */
    private void updateOkButton()
    {
        AppState[] entitlements = EntitlementLoader.load();

        if ( !session.hasImages() || stage == 2 )
        {
            okButton.setText( Messages2.translate( strings[ 15 ] ) );

            if ( entitlements == null )
            {
                session.setOption( optionCheckBox.isSelected() );
                return;
            }
        }

        if ( stage < 2 )
        {
            okButton.setText( strings[ 94 ] );
        }

        session.setOption( optionCheckBox.isSelected() );
    }

    /**
     * 0 means idle; any other value means busy: the window ignores the close button, the controls
     * are disabled and the cancel button gets the busy label. runLoad passes 1 and finish passes
     * 2.
     */
    private void setButtonsEnabled( int options )
    {
        setDefaultCloseOperation( options == 0 ? JFrame.DISPOSE_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE );
        okButton.setEnabled( options == 0 );
        if ( virtualButton != null ) virtualButton.setEnabled( options == 0 );
        if ( formatCombo != null ) formatCombo.setEnabled( options == 0 );
        optionCheckBox.setEnabled( options == 0 );
        processButton.setEnabled( options == 0 );
        cancelButton.setText( Messages.format( options == 0 ? strings[ 0 ] : strings[ 59 ], new Object[0] ) );
    }

    private ImageSize getSelectedFormat()
    {
        // Requires a selection in formatCombo, because the index is used directly into
        // ImageSize.values().
        return ImageSize.values()[ formatCombo.getSelectedIndex() ];
    }

    private void startProcessing( ImageSize format, int nextStage )
    {
        // The size is stored in the session before rendering, so render uses it.
        session.setImageSize( format );

        // Runs after onScanLoaded has stored the result; nothing happens if the session has no
        // entry, and stage advances only on success.
        runLoad( format ).thenAcceptAsync( res ->
        {
            Pose docker = session.getEntry();
            if ( docker == null ) return;
            if ( res.isSuccess() ) stage = nextStage;
            updateOkButton();
        } );
    }

    private CompletableFuture<ExportResult> runLoad( ImageSize format )
    {
        // The controls stay disabled until onScanLoaded re-enables them when render completes.
        setButtonsEnabled( 1 );
        return session.render().thenApplyAsync( this::onScanLoaded );
    }

    private ExportResult onScanLoaded( ExportResult result )
    {
        setButtonsEnabled( 0 );
        // Stored before refreshFields so that the preview shows the new image.
        loadedScan = result;
        refreshFields( false );
        return result;
    }

	private void refreshFields( boolean listenerFlag )
	{
		AppState[] entitlements = EntitlementLoader.load();
		boolean poiFlag = false;
		boolean hasImages = session.hasImages();
		EntryValue currentFormat = getFormat();

		poiFlag = currentFormat == EntryValue.POI;

		String takeName = session.getName();

		// Only the constructor passes true, so the format listener is added exactly once.
		if ( listenerFlag )
		{
			checkName( false, takeName );
            // For example, take name take1 gives the session directory resolved with take1 plus
            // Pose.FORMAT's extension.
            Path poiPath = session.getDirectory().resolve( takeName + Pose.FORMAT.getExtension() );

			nameField.setText( takeName );

			if (formatCombo != null)
            {
                // With images the combo shows the session's size; without images it is fixed to
                // the first entry and disabled.
                if ( hasImages )
                {
                    formatCombo.setSelectedItem( session.getImageSize().getLabel() );
                    formatCombo.addActionListener( event -> updateStage() );

                    if ( entitlements != null )
                    {
                        formatCombo.setSelectedIndex( 0 );
                        formatCombo.setEnabled( false );
                    }
                }
                else
                {
                    formatCombo.setSelectedIndex( 0 );
                    formatCombo.setEnabled( false );
                }
            }

			if ( pathField != null )
			{
				pathField.setText( hasImages ? poiPath.toString() : "" );
			}
		}

		if ( browseButton != null )
		{
			// Browsing for a source is possible only while the session has no images.
			browseButton.setEnabled( !hasImages );
		}

		Pose transform = session.getEntry();

		if ( transform != null )
		{
			Point3d origin = new Point3d();

			// Transforming the origin (0, 0, 0) gives the entry's translation, which is then
			// converted to local coordinates.
			transform.getMatrix().transform( origin );
            Point3d rotatedOrigin = CoordinateConverter.toLocal( origin, (CoordinateConverter) null, (CoordinateFrame) null );
            // Each value is cast to float before it is stored in the double array, so it keeps
            // only float precision.
            offset[ 0 ] = ( float ) rotatedOrigin.x;
            offset[ 1 ] = ( float ) rotatedOrigin.y;
            offset[ 2 ] = ( float ) rotatedOrigin.z;

			BufferedImage previewImage = loadedScan.isSuccess() ? loadedScan.getImage() : null;

			if ( previewImage != null )
			{
				// Shown without fitting, which clears any overlay and mouse handler.
				showImage( previewImage, null, false );
			}

			resolveScan( origin );
		}

        // The fields show offset; they can be edited only when the session has no images and the
        // format is not POI.
        for ( int i = 0; i < 3; ++i )
        {
            // Update coordinate fields
            coordinateFields[ i ].setText( Double.toString( offset[ i ] ) );
            coordinateFields[ i ].setInputVerifier( inputVerifier );
            coordinateFields[ i ].setEnabled( !hasImages && !poiFlag );
        }

		updateValidity();
		pack();
	}

	/**
	 * Selects the session's photo, or one found at the given position, if no photo is selected yet.
	 */
	public boolean resolveScan( Point3d transformMatrix )
	{
		Photo pos = session.getPhoto();

		if ( pos == null )
		{
            pos = PhotoLocator.find( transformMatrix );
		}

		if ( currentScan == null && pos != null )
		{
			currentScan = pos;
			sourceCombo.setSelectedItem( pos.getPath( false ) );

			return true;
		}

		return false;
	}

	/**
	 * Fit the size of the window to the minimum user interface size.
	 */
	final void fitToContent()
	{
        // Keeps the current width and adds 35 to the minimum layout height; setSize is deferred to
        // a later pass of the event queue.
        Dimension d = contentPanel.getLayout().minimumLayoutSize( contentPanel );
        d.width = getSize().width;
        d.height += 35;
        Runnable r = () -> setSize( d );
        SwingUtilities.invokeLater( r );
	}

	/**
	 * Validate user text input.
	 */
	final void updateValidity()
	{
		AppState[] entitlements = EntitlementLoader.load();
        boolean valid = true;

        // Any empty coordinate field makes the input invalid; each entry is parsed with
        // ColorParser.parse and written into offset.
        for ( int i = 0; i < 3; ++i )
        {
            String c = coordinateFields[ i ].getText();

            if ( c.isEmpty() )
            {
                valid = false;
                if ( entitlements == null ) break;
            }

            final Number number = ColorParser.parse( c );
            offset[ i ] = number.doubleValue();
        }

        String takeName = nameField.getText();
		// POI dialogs have no path field, so a path built from the table stands in for the
		// emptiness check.
		Path po = Paths.get( pathField != null ? pathField.getText() : strings[ 83 ] );

		// The name goes into the session on every validation, even when the input is invalid.
		session.setName( takeName );

		boolean noUserImages = getFormat() == EntryValue.VIRTUAL || getFormat() == EntryValue.POI;

        // OK is disabled when the name is empty, when the distance label is empty for formats that
        // need it, when the path is empty, or when CollectionUtils.isInvalid rejects the selected
        // source.
        if ( takeName.isEmpty() || ( !noUserImages && distanceLabel.getText().isEmpty() ) || po.toString().isEmpty() || CollectionUtils.isInvalid( ( Path ) sourceCombo.getSelectedItem() ) )
        {
            valid = false;
        }

		okButton.setEnabled( valid );
	}

	private JButton createBrowseButton() {
        JButton b = new JButton( strings[ 111 ] );

        b.setToolTipText( Messages2.translate(strings[ 104 ] ) );
        // The usage key passed as the last argument decides what showFileChooser does with the
        // chosen file.
        b.addActionListener( ( event ) -> {
            showFileChooser( event, Messages2.translate( strings[ 81 ] ), browseDirectory, strings[ 42 ] );
        } );

        return b;
    }

    private JButton createDirectoryButton() {
        JButton b = new JButton( strings[ 56 ] );

        b.setToolTipText( Messages2.translate(strings[ 78 ] ) );
        b.addActionListener( ( event ) -> {
            showFileChooser( event, Messages2.translate( strings[ 35 ] ), browseDirectory, strings[ 12 ] );
        } );
        return b;
    }

	private boolean showFileChooser( ActionEvent event, String title, File dir, String usage )
	{
		FileChooser2 fileChooser = new FileChooser2( dir );

		fileChooser.setDialogTitle( title );
		fileChooser.setMultiSelectionEnabled( true );
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

		// The image filter is offered only for the image usage; the accept-all filter is always
		// kept.
		if ( usage.equals( strings[ 58 ] ) )
		{
			fileChooser.addChoosableFileFilter( fileFilter );
		}

		fileChooser.setAcceptAllFileFilterUsed( true );

		int returnValue = fileChooser.showDialog( this, Messages2.translate( strings[ 17 ] ) );

		if ( returnValue == JFileChooser.APPROVE_OPTION )
		{
			File file = fileChooser.getSelectedFile();

			// The image usage loads and checks the file, and a rejected image returns false; the
			// output usage writes the absolute path into outputPathField.
			if ( usage.equals( strings[ 58 ] ) )
			{
				if ( !acceptImageFile( file.toPath() ) ) return false;
			}
			else if ( usage.equals( strings[ 16 ] ) )
			{
				String filePath = file.getAbsolutePath();

				outputPathField.setText( filePath );
			}

			// The next chooser opens at the chosen file.
			this.browseDirectory = file;
		}
		// Returns false only when acceptImageFile rejects the image; a cancelled chooser still
		// returns true.
		return true;
	}

	@Override
	public void setVisible( boolean visible )
	{
		AppState[] entitlements = EntitlementLoader.load();
		AppContext2 appContext = appContext();

		// Showing registers this dialog for key events and hiding removes it, so Escape works only
		// while the dialog is visible.
		if ( visible )
		{
			appContext.addKeyHandler( this );

			if ( entitlements != null ) appContext.removeKeyHandler( this );
		}
		else
		{
			appContext.removeKeyHandler( this );
		}

		super.setVisible( visible );
	}

	/**
	 * Check if a path points to a valid image file and load it.
	 */
	private boolean acceptImageFile( Path imagePath )
	{
		AppState[] entitlements = EntitlementLoader.load();
		if ( CollectionUtils.isInvalid( imagePath ) ) return false;

		// Load image file
		BufferedImage loadedImage = AppBootstrap.load( imagePath ).getImage();

		// An image at least as wide as Settings5.getWidthLimit() needs the large-image capability;
		// without it the user is told, and the file is rejected.
		if ( loadedImage.getWidth() >= Settings5.getWidthLimit() )
		{
			if ( !appContext().canOpenLargeImages() )
			{
				JOptionPane.showMessageDialog( this, strings[ 72 ], strings[ 66 ], JOptionPane.INFORMATION_MESSAGE );

				return false; // Open cancelled
			}

			session.setFormat( EntryValue.UHD );

			if ( entitlements != null ) session.setFormat( EntryValue.PANO );
		}
		else
		{
			// Narrower images set the PANO format.
			session.setFormat( EntryValue.PANO );
		}

		// The image is shown fitted, with a new overlay and a new mouse handler.
		return showImage( loadedImage, imagePath, true );
	}

	EntryValue getFormat()
	{
		return this.session.getFormat();
	}

	private boolean showImage( @Nullable BufferedImage image, @Nullable Path path, boolean fitImage )
	{
		AppState[] entitlements = EntitlementLoader.load();

		// A null image returns false before anything changes.
		if ( image == null ) return false;

		if ( path != null )
		{
			imageFile = path.toFile();
		}

		// Stored in loadedScan before the support check, so an unsupported image is kept there
		// even though the method returns false.
		loadedScan.setImage( image );

		if ( !ExportTask.isSupported( image ) )
		{
			JOptionPane.showMessageDialog( this, strings[ 14 ], strings[ 22 ], JOptionPane.INFORMATION_MESSAGE );

			return false;
		}

		if ( !viewerAdded )
		{
			// The first image adds the preview beside the controls and raises the minimum width to
			// 1200.
			previewPanel.setSize( viewerWidth, getHeight() );
			setMinimumSize( new Dimension( viewerWidth + panelWidth, panelHeight ) );
			getContentPane().add( previewPanel, strings[ 51 ] );
			viewerAdded = true;
		}

		previewPanel.setImage( ImageUtil.createPreview( image ) );

		if ( fitImage )
		{
			if ( imageOverlay != null ) previewPanel.clearOverlays();

			imageOverlay = new ImageHolder( image );
			// Centres the overlay using integer division; a 4000x2000 image gives (2000, 1000).
			imageOverlay.setLocation( new PointF( image.getWidth() / 2, image.getHeight() / 2 ) );
			previewPanel.addOverlay( 0, imageOverlay, true );

			// The previous handler is removed first, so the preview never holds two of these
			// handlers.
			if ( mouseListener != null ) previewPanel.removeMouseListener( mouseListener );

			mouseListener = new PreviewMouseHandler( this, image );

			if ( entitlements != null )
			{
				imageOverlay = null;
				previewPanel.clearOverlays();
				mouseListener = null;
			}
		}
		else
		{
			imageOverlay = null;
			previewPanel.clearOverlays();
			mouseListener = null;
		}

		// A null listener is ignored by AWT, so the non-fit path adds nothing.
		previewPanel.addMouseListener( mouseListener );

		// Without session images the fields come from the file: for example, /a/scan01.jpg gives
		// the name scan01, and the format index is the ImageOrientation ordinal for the image
		// height minus one.
		if ( !session.hasImages() )
		{
            String targetName = path.getFileName().toString();
            targetName = FilenameUtils.getBaseName( targetName );
			nameField.setText( targetName );
			formatCombo.setSelectedIndex( ImageOrientation.fromHeight( loadedScan.getImage().getHeight() ).ordinal() - 1 );
			pathField.setText( path.toString() );
		}

		updateValidity();
		// Re-centres and repacks, because the first image widens the window.
		setLocationRelativeTo( getParent() );
		revalidate();
		pack();


		return true;
	}

	/**
	 * Shows the given value with two decimals in the distance label.
	 */
	private void setDistanceLabel( double rotationAngle )
	{
		// VIRTUAL and POI show no distance value, so the label stays as it is.
		if ( getFormat() == EntryValue.VIRTUAL || getFormat() == EntryValue.POI )
		{
			return;
		}

		// Always two decimals with the separator shown; for example, 180 becomes 180.00, with the
		// default locale's symbols.
		DecimalFormat distanceFormat = new DecimalFormat();
		distanceFormat.setMaximumFractionDigits( 2 );
		distanceFormat.setMinimumFractionDigits( 2 );
		distanceFormat.setDecimalSeparatorAlwaysShown( true );
		String formatted = distanceFormat.format( rotationAngle );

		if ( distanceLabel != null )
		{
            distanceLabel.setText( formatted + strings[ 86 ] );
		}
	}

	/**
	 * Handle dialog finish.
	 */
	private CompletableFuture<Void> finish( boolean acceptChanges )
	{
		AppState[] entitlements = EntitlementLoader.load();
		boolean busy = false;
		ExportTask op = session;

		// Busy means the session reports running tasks.
		busy = op.getRunningTasks() != 0;

		if ( !acceptChanges )
		{
			// Cancelling while busy re-enables the controls before the dialog closes.
			if ( busy )
			{
				setButtonsEnabled( 0 );

				if ( entitlements == null ) return CompletableFuture.completedFuture( null );
			}

			// Removes the preview mouse handler before disposing the dialog.
			if ( previewPanel != null && mouseListener != null )
			{
				previewPanel.removeMouseListener( mouseListener );
			}

			dispose();

			return CompletableFuture.completedFuture( null );
		}

		// The progress dialog is owned by this dialog and closed in finishTask.
		ProgressListener2 progressDialog = Factory.create( this, strings[ 55 ], -1f );

		// Null when selectedIndex doesn't point into the session photos.
		Photo scan = getSelectedScan();

		CompletableFuture<Void> operation =
			session.start( loadedScan, imageFile, scan, acceptChanges, progressDialog );

		// Busy mode: the controls are locked and the window ignores the close button until
		// finishTask.
		setButtonsEnabled( 2 );

		applyTransform();

		// A null operation finishes at once instead of waiting for completion.
		if ( operation == null )
		{
			finishTask( progressDialog );

			if ( entitlements == null ) return operation;
		}

		// finishTask runs when the operation completes.
		operation.thenRunAsync( () -> finishTask( progressDialog ) );

		return operation;
	}

	private void applyTransform()
	{
        // Notes and output path are copied on every accept.
        session
            .setNotes( notesArea.getText() )
            .setOutputPath( outputPathField.getText() );

		// A session with images keeps its own transform; only image-less sessions get one built
		// here.
		if ( session.hasImages() ) return;

        // A Z rotation from rotation, converted by ScanUtils, with its translation set to the
        // offset converted to global coordinates.
        ErrorInfo garbage = AngleMath.identity();
		garbage.rotZ( Angles.toRadians( rotation ) );
		ErrorInfo polygonTransform = ScanUtils.toScanTransform( garbage );

		Point3d localOffset = getOffset();
        Point3d globalOffset = CoordinateConverter.toGlobal( localOffset, (CoordinateFrame) null, (CoordinateConverter) null );

        Vector3 realPosition = new Vector3( globalOffset );
        polygonTransform.setTranslation( realPosition );

		session.setTransform( polygonTransform );
	}

    protected void selectScan( Photo imagePosition )
    {
        // indexOf gives -1 when the photo is absent, null included, which the combo receives as no
        // selection.
        selectedIndex = session
            .getPhotos()
            .indexOf( imagePosition );

        sourceCombo.setSelectedIndex( selectedIndex );
    }

    protected Photo getSelectedScan()
    {
        List<Photo> positions = session.getPhotos();

        // Returns null for -1 or for an index beyond the list, for example when the list has fewer
        // photos than the stored index.
        if ( selectedIndex >= positions.size() || selectedIndex == -1 ) return null;

        return positions.get( selectedIndex );
    }

    private void finishTask( @NonNull ProgressListener2 progressDialog )
	{
		// Controls are always re-enabled and the progress dialog closed; on failure the dialog
		// stays open so the user can try again.
		boolean success = session.getResultCode() == ResultCode.SUCCESS;

		setButtonsEnabled( 0 );
		progressDialog.setOpen( false );

		if ( !success ) return;

		if ( previewPanel != null && mouseListener != null ) previewPanel.removeMouseListener( mouseListener );

		dispose();
		// Runs after dispose; the project is kept only when the POI checkbox exists and is
		// selected.
		openPoiProject( poiProject, keepDialogCheckBox != null && keepDialogCheckBox.isSelected() );
	}

	private static boolean openPoiProject( PoiItem poiProject, boolean keepProject )
	{
		// Returns true on every path; without a POI project nothing is done.
		if ( poiProject == null ) return true;

		AppContext2 ctx = AppContext2.getInstance();

		if ( keepProject && ctx != null )
		{
			// Opened only when the project is kept and an AppContext2 instance exists; otherwise
			// it is disposed with the flags false and true.
			ctx.open( poiProject );
		}
		else
		{
			poiProject.dispose( false, true );
		}

		return true;
	}

	private boolean checkName( boolean useWarningPopup, String checkText )
	{
		// Shows a message with no parent when the session rejects the name; refreshFields ignores
		// the returned value.
		if ( session.validateName( useWarningPopup, checkText ) ) return true;

		JOptionPane.showMessageDialog( null, strings[ 31 ] );

		return false;
	}
}

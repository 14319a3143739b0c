/*
 * Shows images and documents in a Swing frame whose toolbar has three buttons. Each button opens a
 * file chooser and passes the selection to chooseAndRun with an action string from the decoded
 * table. chooseAndRun dispatches on that action to loadImage, displayImage or
 * ImageChannelMerger.processFolder. loadImage builds a Document2, may convert and shrink wide
 * images on disk when they sit under one table path, and then hands the document to the
 * ContentHandle viewer through showDocument. displayImage instead swaps the frame's center
 * component for an ImagePanel, using the fields view and image to carry state from one call to the
 * next.
 */
package unnamed;

import imaging.ConvertedImage;
import imaging.Lease;
import imaging.ScalableImage;
import imaging.ScaleMode;
import imaging.TransformMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import lombok.SneakyThrows;

public class ImageViewerFrame extends JFrame {

    /**
     * Set once in the constructor and never replaced; showDocument does nothing and returns false
     * if it is null.
     */
    private ContentHandle viewer;
    
    private JButton openButton;
    private JButton saveButton;
    
    private JButton directoryButton;
    
    /**
     * Holds the last image read by displayImage, so a file whose suffix does not match keeps
     * showing the previous image, or null if none was read yet.
     */
    private BufferedImage image = null;
    
    /**
     * Tracks whichever component currently sits in the content pane, so displayImage can remove
     * exactly that one before adding its replacement.
     */
    private Component view = null;
    
    private static final String[] strings;

    // Decodes the packed string table in chunks, each XOR-ed with a per-part key and a rotating mask.
    static {
        // The table size must cover every chunk in both parts, or decoded[count++] overflows with
        // an ArrayIndexOutOfBoundsException.
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        // Starts at -1 because the increment at the loop head moves past the length character that
        // precedes each chunk; the first part's initial length comes from chunkLength instead.
        int position = -1;
        int key = 41;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk; for example,
                // index 9 gives 9 % 7 = 2, so mask 50 is used.
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                // Each character is XOR-ed with the part key combined with the cycling mask, so
                // the same character decodes differently in each part.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded entries share one String instance; the action
            // comparisons elsewhere still use equals.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // After a chunk, the character at the new position gives the next chunk's length; the
            // loop continues within the part until the position runs past its end.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop handles exactly two parts: the first exhaustion switches to the second
            // part's text, key and initial length, and the second exhaustion ends the loop.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0012';
            position = -1;
            key = 88;
        }
        strings = decoded;
    }

    public ImageViewerFrame() {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        
        viewer = new ContentHandle ( 
            null,
            null, 
            true, 
            false 
        );
        
      
        // The clip settings are applied to the canvas before the viewer is added to the frame.
        viewer.getCanvas().getView().setFrontClipPolicy( 2 );
        viewer.getCanvas().getView().setBackClipPolicy(  2 );
        viewer.getCanvas().setBackClip(  136.0             );
        viewer.getCanvas().setFrontClip( 0.1     );
        openButton          = createOpenButton();
        saveButton          = createSaveButton();
        directoryButton     = createDirectoryButton();
        JToolBar toolBar = new JToolBar( JToolBar.HORIZONTAL );
        toolBar.add( openButton           );
        toolBar.add( saveButton           );
        toolBar.add( directoryButton      );
        getContentPane().setLayout( new BorderLayout() );
        // Container.add(String, Component) passes the string to BorderLayout as the region
        // constraint, so these table entries must be valid BorderLayout region names.
        getContentPane().add  ( strings[21],    toolBar );
        getContentPane().add  ( strings[17],    viewer );
        // Recording the viewer here lets the first displayImage call remove it from the content
        // pane.
        this.view = viewer;
        pack();
    }
    private JButton createButton ( String text, String toolTip, ActionListener listener ) {
        JButton button = new JButton( text );
        button.setToolTipText(                       toolTip );
        button.addActionListener(                    listener );
        return button;
    }   
    private JButton createOpenButton() { 
        // An environment variable, looked up by a table name, selects between two sets of label,
        // tooltip, title, start directory and action; only whether it is set matters, not its
        // value.
        if( System.getenv( strings[30] ) != null ) {
            return 
                createButton(
                    strings[11], 
                    strings[15], 
                    event -> 
                        chooseAndRun(
                            event,
                            strings[7],
                            strings[8],	
                            strings[10]
                        )
                    );
        }
        else {
            return 
                createButton(
                    strings[40], 
                    strings[36], 
                    event -> 
                        chooseAndRun(
                            event,
                            strings[14],
                            strings[16],	
                            strings[39] 
                        )
                    );
        }
    }
    private JButton createSaveButton() {
        if( System.getenv( strings[30] ) != null ) {
            return 
                createButton(
                    strings[0], 
                    strings[34], 
                    event -> 
                        chooseAndRun(
                            event,
                            strings[14],
                            strings[8],	
                            strings[26]
                        )
                    );
        }
        else {
            return 
                createButton(
                    strings[41], 
                    strings[6], 
                    event -> 
                        chooseAndRun(
                            event,
                            strings[14],
                            strings[31],	
                            strings[26] 
                        )
                    );
        }
    }
    
    private JButton createDirectoryButton() {
        
        // This button checks a different table entry than the open and save buttons, so its label
        // set can switch independently of theirs.
        if( System.getenv( strings[28] ) != null ) {
            return 
                createButton(
                    strings[27], 
                    strings[5], 
                    event -> 
                        chooseAndRun(
                            event,
                            Messages2.get(
                                strings[20]
                            ),
                            strings[9],	
                            strings[24]
                        )
                    );
        }
        else {
            return 
                createButton(
                    strings[12], 
                    strings[3], 
                    event -> 
                        chooseAndRun(
                            event,
                            Messages2.get(
                                strings[35]
                            ),
                            strings[16],	
                            strings[32] 
                        )
                    );
        }
    }
    /**
     * The chooser accepts both files and directories and has no accept-all filter, so whatever
     * FileChooser2 allows is what reaches the dispatch below.
     */
    private void chooseAndRun( ActionEvent event, String title, String directory, String action ) {
        FileChooser2 chooser =  new FileChooser2();
        chooser.setCurrentDirectory( new File( directory ) );
        chooser.setDialogTitle( title );
        chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
        chooser.setAcceptAllFileFilterUsed( false );
        // Nothing happens unless the user approves; cancelling or closing the dialog returns
        // without any action.
        if ( chooser.showDialog( this, strings[25] ) == JFileChooser.APPROVE_OPTION ) {
            File selectedFile = chooser.getSelectedFile();
            // The three checks are separate ifs, not else-ifs, so an action is tested against
            // every entry; an action matching none of them does nothing after approval.
            if ( action.equals( strings[39] ) ) {
                loadImage(
                    selectedFile
                );
            }
            if( action.equals( strings[38] ) ) {
                displayImage( 
                    selectedFile 
                );
            }if( action.equals( strings[32] ) ) {
                new ImageChannelMerger().processFolder( selectedFile );
            }
        }
    }
    /**
     * Returns true only when a viewer exists and the document is non-null; viewer.open is still
     * called with a null document.
     */
    public boolean showDocument( Document2 document ) {
        if( null != viewer ) {
            
            viewer.open( 
                document, 
                null, 
                null, 
                true, 
                null, 
                null, 
                true 
            );
            if ( document != null ) { 
                return true;
            }

            return false;
        }
        
        return false;
    }
    /**
     * Lombok's SneakyThrows lets checked exceptions from outside the try block, such as those from
     * EntitlementLoader or the Document2 constructor, propagate without a throws clause.
     */
    @SneakyThrows
    public boolean loadImage( File file  ) {
        AppState[] appState = 
            EntitlementLoader.load();
        
        // Excluded files return false before the title changes or anything is handed to the
        // viewer.
        if ( FileChecks.isExcluded( file ) ) {
            return false;
        }
        String path = file.getPath();
        setTitle( strings[2] + path );
        Document2 document = 
            new Document2( 
                file
                    .toPath( )
                    .toAbsolutePath(),
                null, 
                true 
            );
        // Any exception inside this block is logged at debug level only, and the method still goes
        // on to show the document.
        try {
            Path path1 = 
                    file.isDirectory()
                        ? file.toPath()
                        : file.getParentFile().toPath();
            // Conversion runs only when the selected directory, or a file's parent directory, lies
            // under the absolute form of a table path; other files go straight to showDocument.
            if ( path1
                    .startsWith(
                        Paths.get(
                            strings[1]
                        ).toAbsolutePath()
                    )
            ) {
                
                Converter converter = 
                    document.getConverter();
                ConvertedImage converted;
                if ( converter == null ) {
                    Log.logger.error( strings[18] );
                    converted = null;
                    if ( appState != null ) {
                        converted = converter.convert(
                            ConversionType.IMAGE, 
                            TransformMode.NONE
                        );
                    }
                } else {
                    converted = converter.convert(
                        ConversionType.IMAGE, 
                        TransformMode.NONE
                    );
                }
                if( converted != null ) {
                    if( converted.isReady() ) {
                        Path outputPath = converted.getPath();
                        // A fresh lease object is acquired before getImage and released after the
                        // writes, bracketing all access to the converted image.
                        Lease lease = Lease.create( new Object() );
                        converted.acquire( lease );
                            BufferedImage image3 = converted.getImage();
                            ScalableImage image1  =
                                ScalableImage.of (
                                    image3,
                                    ScaleMode.STANDARD
                                );

                                // Only images strictly wider than 4096 are rewritten. For example,
                                // an 8000-pixel-wide image first has its original saved to a path
                                // derived from outputPath, is then scaled to a width of 4096, and
                                // that smaller version overwrites outputPath; a width of exactly
                                // 4096 is left alone.
                                if(image3.getWidth() > 4096 ){

                                    // The title is updated before each write so the user sees
                                    // progress during the two file writes.
                                    setTitle(strings[19]);

                                    ImageUtil.write(
                                        image3,
                                        AppPaths.derive(
                                            outputPath,
                                            strings[4]
                                        ).toFile(),
                                        ImageFormat.PNG
                                    );

                                    ScalableImage image4 =
                                        image1.scaleToWidth(
                                            4096,
                                            false
                                        );
                                    setTitle(strings[29]);

                                    ImageUtil.write( 
                                        image4
                                            .toBufferedImage(), 
                                            outputPath
                                                .toFile(), 
                                                ImageFormat.PNG 
                                    );
                                }
                        converted.release( lease );
                    }
                }
            }
        }catch (Exception ex) {
            Log.logger.debug( Log.stackTrace(ex) );
        }
        return 
            showDocument( 
                document 
            );
    }
    @SneakyThrows
    private void displayImage( File file ){
        // The last three characters of the absolute path serve as the type suffix, so case and
        // suffix length must match the table entry exactly.
        String path = file.getAbsolutePath();
        String s = 
            path.substring( 
                path.length() -3, 
                path.length()
            );
        
        ImageChannelMerger merger = 
                new ImageChannelMerger();
        try {
            
            // Only a matching suffix triggers ImageIO.read, which returns null when no reader can
            // decode the file; that null is then passed to the ImagePanel.
            if( s.equals( strings[22] ) ) {
                this.image = 
                    ImageIO.read( 
                        file
                    );
            }
            
            s.equals(strings[37]);
            
            // The current view is removed before the new panel is added to the same region, so the
            // frame never holds two center components.
            getContentPane().remove( view );
            view = 
                new ImagePanel( 
                    this.image
                );
            getContentPane().add(
                strings[23],
                view
            );
            repaint();
        } catch (IOException ex) {
            // Read failures are only logged, which leaves the previous view in place.
            Log.logger.debug( Log.stackTrace(ex) );
        } 
    }
    public static void main( String[] args ) {
        
        
        // Logging is set up before the frame is built, so the constructor and button handlers can
        // log.
        Log.setup( strings[33] );
        
        ImageViewerFrame ImageViewer = new ImageViewerFrame();
        ImageViewer.setTitle( strings[13] );
        ImageViewer.setDefaultCloseOperation( EXIT_ON_CLOSE );
        // setSize runs after the constructor's pack, so this fixed size replaces the packed size.
        ImageViewer.setSize( new Dimension( 1600, 900 ) );
        ImageViewer.setVisible( true );
    }
}

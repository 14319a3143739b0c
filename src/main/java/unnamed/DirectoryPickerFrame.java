package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class DirectoryPickerFrame extends JFrame {
    private JButton fileButton;
    private JButton folderButton;
    ImageChannelMerger session;
    private JScrollPane scrollPane;
    
    private static final String[] strings;

    // Decodes the packed string table in chunks, each XOR-ed with a per-part key and a rotating mask.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 60;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            position = -1;
            key = 89;
        }
        strings = decoded;
    }

    public DirectoryPickerFrame() {

        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        session = new ImageChannelMerger();
        fileButton = createFileButton();
        folderButton = createFolderButton();
        JToolBar toolBar = new JToolBar( JToolBar.HORIZONTAL );
        toolBar.add( fileButton );
        toolBar.add( folderButton );
        getContentPane().setLayout( new BorderLayout() );
        
        Container contentPane = getContentPane();
        String constraint = strings[2];
        

        contentPane.add( toolBar, constraint );
        scrollPane = new JScrollPane( ImageChannelMerger.log );
        getContentPane().add( scrollPane, strings[0] );
        pack();
    }
    private JButton createButton (String text, String toolTip, ActionListener listener) {
        JButton button = new JButton( text );
        button.setToolTipText( toolTip );
        button.addActionListener( listener );
        return button;
    }
    
   private JButton createFolderButton() { 
       return createButton(
           strings[11], 
           strings[14], 
           event -> chooseAndRun(
               event,
               Messages2.get(strings[4]),
               strings[12],	
               strings[9]
           )
       );
   }
   private JButton createFileButton () {
       return createButton(
           strings[8], 
           strings[5], 
           event -> chooseAndRun(
               event,
               Messages2.get(strings[13]),
               strings[3],
               strings[1]
           )
       ); 
   }

    private void chooseAndRun (ActionEvent event, String title, String directory, String action) {
        FileChooser2 chooser =  new FileChooser2();
        chooser.setCurrentDirectory( new File( directory ) );
        chooser.setDialogTitle( title );
        chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
        chooser.setAcceptAllFileFilterUsed( false );
        if ( chooser.showDialog( this, strings[6] ) == JFileChooser.APPROVE_OPTION )
            new ChannelMergeWorker( this, chooser, action ).execute();
    }

    /** Whether the action is the file button's, which splits; the folder button's merges. */
    boolean splits( String action ) {
        return strings[1].equals( action );
    }

    public static void main( String[] args ) {
        String[] labels = strings;
        
        Log.setup( labels[7] );
        
        DirectoryPickerFrame DirectoryPickerFrame = new DirectoryPickerFrame();
        DirectoryPickerFrame.setTitle( labels[10] );
        DirectoryPickerFrame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
        DirectoryPickerFrame.setSize( new Dimension( 500, 300 ) );
        DirectoryPickerFrame.setVisible( true );
    }
}

/*
 * A window for creating or editing one Note's text and date through a Callback. The constructor
 * builds the whole form, prefills it when the callback's selection is a note, and shows the frame.
 * The date button opens a DateTimeDialog, and the save button later reads the date back from that
 * dialog. Save writes the text and date into the note, passes it to callback.save and hides the
 * frame. A toggle button gets its description from buildDescription. handleKey and the
 * MouseListener methods take no action beyond returning or doing nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class NoteEditorFrame extends JFrame implements KeyHandler, MouseListener
{
    /**
     * Launch the application.
     */
    public static void main(String[] args)
    {
        // The frame is built on the Swing event dispatch thread through Launcher2.
        EventQueue.invokeLater(new Launcher2());
    }

    private JPanel contentPanel = null;
    /**
     * Kept here and also handed to FocusHandler2 as the window-focus listener.
     */
    private Controller host = null;
    /**
     * Assigned only by the date button's handler and read by the save handler.
     */
    private DateTimeDialog dateDialog;
    Callback callback = null;
    /**
     * Set from the callback's selection when its type is 1, otherwise created on the first save.
     * The same instance is reused, so later saves update one object.
     */
    private Note note = null;
    
    /**
     * Create the frame.
     * 
     */
    public NoteEditorFrame(Controller host, Callback callback)
    {
        // The title and the host and callback fields are set before the null check, so they are
        // stored even when the form is never built.
        this.setTitle(STRINGS[16]);

        this.contentPanel = new JPanel();

        this.host = host;

        this.callback = callback;

        // nothing to do
        if (this.callback == null)
        {
            // With no callback the constructor stops here. The content pane is not set and the
            // frame is never made visible.
            return;
        }

        JPanel contentInsidePane = new JPanel();

        contentPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[22]));
        contentPanel.add(contentInsidePane, STRINGS[30]);

        setContentPane(contentPanel);

        addWindowFocusListener(new FocusHandler2(this, host));

        // Only selection type 1 is treated as a Note and cast. For any other type the form starts
        // empty and a new note is created on save.
        if (this.callback.getSelectionType() == 1)
        {
            note = (Note) this.callback.getSelection();
        }

        contentInsidePane.setLayout(new MigLayout("", STRINGS[4], STRINGS[34]));
        contentInsidePane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                STRINGS[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        JLabel lblName = new JLabel(STRINGS[26]);
        contentInsidePane.add(lblName, STRINGS[12]);

        JTextField textField = new JTextField();
        textField.setText(note != null ? note.getText() : "");
        textField.setColumns(10);
        contentInsidePane.add(textField, STRINGS[7]);

        JLabel lblDate = new JLabel(STRINGS[5]);
        contentInsidePane.add(lblDate, STRINGS[32]);        
        
        JButton btnSelectDate = new JButton(STRINGS[27]);
        btnSelectDate.addActionListener((ae) ->
        {
            // The dialog opens at the note's start time, or at the current time for a new note.
            // Each click replaces the previous dialog.
            Date date = note == null ? new Date() : note.getStartTime().getTime();
            
            dateDialog = new DateTimeDialog(2, date);
        });
        contentInsidePane.add(btnSelectDate, STRINGS[20]);
        
        JPanel panel = new JPanel();
        contentPanel.add(panel, STRINGS[33]);

        JButton btnSave = new JButton(STRINGS[2]);
        btnSave.addActionListener((ae) ->
        {
            String enteredName = textField.getText();

            if (note == null)
            {
                note = new Note();
            }

            note.setText(enteredName);
            // Start and end both get the same date, taken from the dialog opened most recently.
            note.getStartTime().setTime(dateDialog.getDate());
            note.getEndTime().setTime(dateDialog.getDate());

            callback.save(note);

            // The frame is hidden rather than disposed, in both this handler and the close
            // button's.
            this.setVisible(false);
        });

        panel.setLayout(new MigLayout("", STRINGS[0], STRINGS[31]));
        panel.add(btnSave, STRINGS[25]);

        JButton btnClose = new JButton(STRINGS[28]);
        btnClose.addActionListener((ae) ->
        {
            this.setVisible(false);
        });

        panel.add(btnClose, STRINGS[17]);

        // The toggle button's description text is built once, here, and wrapped in Messages. All
        // four string arguments are the same table entry, and it starts unselected.
        Messages messages = new Messages( buildDescription() );
        JButton btnHighPriority = ButtonFactory.create( null,
                STRINGS[8],
                STRINGS[8],
                STRINGS[8],
                STRINGS[8],
                STRINGS[21],
                null,
                new ToggleListener2( this, "" ),
                messages,
                32 );
        btnHighPriority.setSelected( false );

        panel.add(btnHighPriority, STRINGS[36]);

        // pack runs after the frame is shown and sized. The frame therefore settles at its
        // preferred 400 by 200 size, while its centring was computed from the earlier 450 by 300
        // bounds.
        setAlwaysOnTop(true);

        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(400,200));
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setVisible(true);

        pack();
    }

    /**
     * Builds the description text passed to the toggle button.
     */
    public String buildDescription( )
    {
        // Because name is an entry from a fully filled table, the null check below only skips the
        // quoted name when that entry is null.
        String	name	= STRINGS[11];
       
        // The pieces are joined in a fixed order: entries 1 and 35, then the optional name between
        // 15 and 13, then 3, 14, 18, 24, 19, 6, 23 and 29.
        String	msg	= STRINGS[1] + STRINGS[35];
        if (name != null)
        {
            msg += ( STRINGS[15] + name + STRINGS[13] );
        }
        msg += STRINGS[3];
        msg += STRINGS[14];
        msg += STRINGS[18];
        msg += STRINGS[24];
        msg += STRINGS[19];
        msg += STRINGS[6];
        msg += STRINGS[23];
        msg += STRINGS[29];
        return msg;
    }
    
    /*
     * (non-Javadoc)
     * @see unnamed.KeyHandler#handleKey(java.awt.event.KeyEvent)
     */
    @Override
    public boolean handleKey( KeyEvent event )
    {
        // Every key code returns true, Control included, so the switch does not change the result.
        switch ( event.getKeyCode() )
        {
            case KeyEvent.VK_CONTROL:
            {
                return true;
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent event)
    {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent event)
    {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent event)
    {
    }
    
    
    private static final String[] STRINGS;

    static
    {
        String[] decoded = new String[37];
        int count = 0;
        // two packed blocks, each with its own key and the length of its first segment;
        // every later segment length is stored as the character after a segment
        String[] packedBlocks = { "", "" };
        // Same decoding scheme as the booking panel, with different keys, first lengths and mask,
        // filling 37 slots.
        int[] blockKeys = { 113, 33 };
        char[] firstLengths = { '\f', '\b' };
        int[] mask = { 70, 73, 69, 44, 54, 46, 5 };
        for (int block = 0; block < packedBlocks.length; block++)
        {
            String packed = packedBlocks[block];
            int length = packed.length();
            char segmentLength = firstLengths[block];
            // The increment at the loop top moves position to 0 for the first segment, and past
            // each length character after that.
            int position = -1;
            while (true)
            {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                // the first character is decoded before the length is checked
                do
                {
                    // The mask index wraps every 7 characters, so the character at index 7 reuses
                    // mask[0].
                    chars[index] ^= blockKeys[block] ^ mask[index % 7];
                    index++;
                }
                while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= length)
                {
                    break;
                }
                // The character right after each segment holds the next segment's length.
                segmentLength = packed.charAt(position);
            }
        }
        STRINGS = decoded;
    }
}

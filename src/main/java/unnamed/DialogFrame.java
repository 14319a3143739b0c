package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class DialogFrame extends JFrame implements KeyHandler, MouseListener, FrameEventListener
{
    protected JPanel contentPanel;
    protected MainWindow2 context;
    protected Controller session = null;
    protected AppContext2 settings = null;

    protected JPanel headerPanel = new JPanel();
    protected JPanel bodyPanel = new JPanel();
    protected JPanel footerPanel = new JPanel();

    protected static final byte FLAG_HEADER = 1;
    protected static final byte FLAG_BODY = 2;
    protected static final byte FLAG_FOOTER = 4;
    protected byte flags = 0;

    protected JButton okButton;
    protected JButton cancelButton;
    private final EventListenerList listeners = new EventListenerList();
    private JScrollPane scrollPane;

    /**
     * Launch the application.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new DialogLauncher());
    }

    /** Does nothing: the window needs the controller of a running main window and opens from there only. */
    private static class DialogLauncher implements Runnable {
        @Override
        public void run() {
        }
    }

    public MainWindow2 getContext() { return context; }
    public Controller getSession() { return session; }
    public AppContext2 getSettings() { return settings; }

    protected boolean hasFlag(byte flag)
    {
        if((flags & flag) != 0)
            return true;

        return false;
    }

    public void addFrameListener(FrameEventListener listener)
    {
        listeners.add(FrameEventListener.class, listener);
    }

    public void removeFrameListener(FrameEventListener listener)
    {
        listeners.remove(FrameEventListener.class, listener);
    }

    public FrameEventListener[] getFrameListeners()
    {
        return listeners.getListeners(FrameEventListener.class);
    }

    public DialogFrame(String title, MainWindow2 context, byte flags)
    {
        this.context = context;
        session = this.context.getController();
        settings = session.getAppContext();
        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        this.flags = flags;
        registerFocusListener();
    }

    public void initLayout()
    {
        contentPanel = new JPanel();
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", decodedStrings[4], decodedStrings[20]));

        if(hasFlag(FLAG_HEADER))
            initHeader();

        if(hasFlag(FLAG_BODY))
            initBody();

        if(hasFlag(FLAG_FOOTER))
            initFooter();

        validate();
        repaint(50);
    }

    protected void initHeader()
    {
        headerPanel.setLayout(new MigLayout("", decodedStrings[14], decodedStrings[6]));
        contentPanel.add(headerPanel, decodedStrings[9]);
        onHeaderBuilt();
    }

    protected void onHeaderBuilt()
    {
    }

    protected void initBody()
    {
        bodyPanel.setLayout(new MigLayout("", decodedStrings[4], decodedStrings[5]));
        contentPanel.add(bodyPanel, decodedStrings[18]);
        onBodyBuilt();
    }

    protected void onBodyBuilt()
    {
    }

    protected void initFooter()
    {
        footerPanel.setLayout(new MigLayout("", decodedStrings[2], decodedStrings[1]));
        contentPanel.add(footerPanel, decodedStrings[22]);

        addFooterButtons();
        addToggleButton();
    }

    protected void addFooterButtons()
    {
        createOkButton();
        createCancelButton();
    }

    private void createOkButton()
    {
        okButton = new JButton(decodedStrings[16]);
        okButton.addActionListener(e ->
                                   {
                                       onOk();
                                       setVisible(false);
                                   });
        footerPanel.add(okButton, decodedStrings[11]);
    }

    protected void onOk()
    {
    }

    protected void createCancelButton()
    {
        cancelButton = new JButton(decodedStrings[13]);
        cancelButton.addActionListener(e ->
        {
            onCancel();
            setVisible(false);
        });
        footerPanel.add(cancelButton, decodedStrings[19]);
    }

    protected void onCancel()
    {
    }

    private void addToggleButton()
    {
        String imagePath = decodedStrings[7];
        Messages messages = new Messages(null, getTitleText());
        JButton bnToggle = ButtonFactory.createButton(null, imagePath, imagePath, imagePath,
                                           imagePath, decodedStrings[12], null, new ClickAction(this, ""),
                                           messages, 32);
        bnToggle.setSelected(false);
        footerPanel.add(bnToggle, decodedStrings[8]);
    }

    public String getTitleText()
    {
        String text = decodedStrings[3];
        String type = decodedStrings[10];

        String title = decodedStrings[15];
        title = title + type;

        if(text != null)
        {
            title = title + decodedStrings[0];
            title = title + text;
            title = title + decodedStrings[17];
        }

        title = title + decodedStrings[21];

        return title;
    }

    private void registerFocusListener()
    {
        this.addWindowFocusListener(new FocusHandler3(this));
    }

    @Override
    public boolean handleKey(KeyEvent e)
    {
        switch(e.getKeyCode())
        {
            case KeyEvent.VK_CONTROL:
            {
                break;
            }
        }

        return true;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) { }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) { }

    @Override
    public void mouseExited(MouseEvent mouseEvent) { }

    @Override
    public void mousePressed(MouseEvent mouseEvent) { }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) { }

    @Override
    public void windowOpened(FrameEvent frameEvent) { }

    @Override
    public void windowClosing(FrameEvent frameEvent) { }

    @Override
    public void windowClosed(FrameEvent frameEvent) { }

    @Override
    public void windowIconified(FrameEvent frameEvent) { }

    @Override
    public void windowDeiconified(FrameEvent frameEvent) { }

    @Override
    public void windowActivated(FrameEvent frameEvent) { }

    @Override
    public void windowDeactivated(FrameEvent frameEvent) { }

    @Override
    public void windowGainedFocus(FrameEvent frameEvent) { }

    @Override
    public void windowLostFocus(FrameEvent frameEvent) { }

    @Override
    public void windowStateChanged(FrameEvent frameEvent) { }

    @Override
    public void componentShown(FrameEvent frameEvent) { }

    @Override
    public void componentHidden(FrameEvent frameEvent) { }

    @Override
    public void componentMoved(FrameEvent frameEvent)
    {
        for(FrameEventListener listener : getFrameListeners())
            listener.componentMoved(frameEvent);
    }

    @Override
    public void componentResized(FrameEvent frameEvent) { }

    @Override
    public void dispatchKeyStateChanged(FrameEvent frameEvent)
    {
        for(FrameEventListener listener : getFrameListeners())
            listener.dispatchKeyStateChanged(frameEvent);
    }

    @Override
    public void dispatchPressed(FrameEvent frameEvent)
    {
        if(getFrameListeners() == null || getFrameListeners().length <= 0)
            return;

        for(FrameEventListener listener : getFrameListeners())
        {
            listener.dispatchPressed(frameEvent);
        }
    }

    @Override
    public void dispatchReleased(FrameEvent frameEvent) { }

    @Override
    public void dispatchClicked(FrameEvent frameEvent)
    {
        if(getFrameListeners() == null || getFrameListeners().length <= 0)
            return;

        for(FrameEventListener listener : getFrameListeners())
            listener.dispatchClicked(frameEvent);
    }

    @Override
    public void dispatchEntered(FrameEvent frameEvent) { }

    @Override
    public void dispatchExited(FrameEvent frameEvent) { }

    @Override
    public void dispatchDragged(FrameEvent frameEvent) { }

    @Override
    public void dispatchMoved(FrameEvent frameEvent) { }

    @Override
    public void dispatchWheel(FrameEvent frameEvent) { }

    private static final String[] decodedStrings;

    // Decodes the string table used by this class from two encoded data strings
    static
    {
        String[] strings = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;
        int key = 89;
        boolean secondPart = false;

        position++;
        String chunk = data.substring(position, position + chunkLength);

        while(true)
        {
            char[] chars = chunk.toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);

            strings[count++] = new String(chars).intern();

            if((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
            }
            else if(secondPart)
            {
                break;
            }
            else
            {
                data = "";
                dataLength = "".length();
                chunkLength = '\u0007';
                position = -1;
                key = 62;
                secondPart = true;
            }

            position++;
            chunk = data.substring(position, position + chunkLength);
        }

        decodedStrings = strings;
    }
}

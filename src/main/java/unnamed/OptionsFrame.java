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

public class OptionsFrame
        extends JFrame
        implements
            KeyHandler,
            MouseListener,
            EventSink
{
    protected MainWindow3 owner;
    protected Workspace2 config = null;
    protected AppContext context = null;
    protected JPanel contentPanel;
    protected JPanel topPanel = new JPanel();
    protected JPanel middlePanel = new JPanel();
    protected JPanel bottomPanel = new JPanel();
    protected static final byte FLAG_TOP = 0x01;
    protected static final byte FLAG_MIDDLE = 0x02;
    protected static final byte FLAG_BOTTOM = 0x04;
    protected byte flags = 0;
    protected JButton okButton;
    protected JButton cancelButton;
    private final EventListenerList listeners = new EventListenerList();
    private JScrollPane scrollPane;

    public static void main(String[] args) {
        EventQueue.invokeLater(new StartupTask());
    }

    /** Does nothing: the window needs the controller of a running main window and opens from there only. */
    private static class StartupTask implements Runnable {
        @Override
        public void run() {
        }
    }

    public MainWindow3 getMainWindow() {
        return owner;
    }

    public Workspace2 getConfig() {
        return config;
    }

    public AppContext getContext() {
        return context;
    }
    
    protected boolean hasFlag(final byte flag) {
        return (
                (flags & flag) != 0
                    ? true
                    : false
        );
    }

    public void addListener(EventSink listener) {
        listeners.add(EventSink.class, listener);
    }

    public void removeListener(EventSink listener) {
        listeners.remove(EventSink.class, listener);
    }

    public EventSink[] getEventListeners() {
        return listeners.getListeners(EventSink.class);
    }

    public OptionsFrame(String title, MainWindow3 owner, byte flags) {
        this.owner = owner;
        config = this.owner.getMainController();
        context = config.getAppContext();
        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100,100,450,300);
        this.flags = flags;
        addFocusHandler();
    }
    
    @Override
    public boolean handleKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent event) {

    }

    @Override
    public void mouseEntered(MouseEvent event) {

    }

    @Override
    public void mouseExited(MouseEvent event) {

    }

    @Override
    public void mousePressed(MouseEvent event) {

    }

    @Override
    public void mouseReleased(MouseEvent event) {

    }

    public void buildUi() {
        contentPanel = new JPanel();
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout(
                "",
                strings[8],
                strings[21]
        ));
        if (hasFlag(FLAG_TOP)) {
            buildTopPanel();
        }
        if (hasFlag(FLAG_MIDDLE)) {
            buildMiddlePanel();
        }
        if (hasFlag(FLAG_BOTTOM)) {
            buildBottomPanel();
        }
        validate();
        repaint(50);
    }
    
    protected void buildTopPanel() {
        topPanel.setLayout(new MigLayout(
                "",
                strings[2],
                strings[7]
        ));
        contentPanel.add(
                topPanel,
                strings[10]
        );
        initTopPanel();
    }
    
    protected void initTopPanel() {
    
    }
    
    protected void buildMiddlePanel() {
        middlePanel.setLayout(new MigLayout(
                "",
                strings[8],
                strings[22]
        ));
        contentPanel.add(
                middlePanel,
                strings[16]
        );
        initMiddlePanel();
    }
    
    protected void initMiddlePanel() {
    
    }
    
    protected void buildBottomPanel() {
        bottomPanel.setLayout(new MigLayout(
                "",
                strings[9],
                strings[19]
        ));
        contentPanel.add(
                bottomPanel,
                strings[17]
        );
        addBottomButtons();
        addSelectButton();
    }
    
    protected void addBottomButtons() {
        addOkButton();
        addCancelButton();
    }
    
    private void addOkButton() {
        okButton = new JButton(strings[1]);
        okButton.addActionListener(event ->{
            onOk();
            setVisible(false);
        });
        bottomPanel.add(
                okButton,
                strings[3]
        );
    }
    
    protected void onOk() {
    
    }
    
    protected void addCancelButton() {
        cancelButton = new JButton(strings[15]);
        cancelButton.addActionListener(event -> {
            onCancel();
            setVisible(false);
        });
        bottomPanel.add(
                cancelButton,
                strings[12]
        );
    }
    
    protected void onCancel() {
    
    }
    
    private void addSelectButton() {
        boolean selected = false;
        String name = strings[4];
        String tooltip = strings[11];
        String text = name;
        String imagePath = null;
        String command = "";
        MessagesImpl messages = new MessagesImpl(
                null,
                buildDescription()
        );
        ActionHandler buttonHandler = new ActionHandler(this, command);
        JButton selectButton = ButtonFactory.create(null, name, text, text, text, tooltip,
                imagePath, buttonHandler, messages, 32);
        selectButton.setSelected(selected);
        bottomPanel.add(selectButton, strings[6]);
    }
    
    public String buildDescription() {
        String item = strings[18];
        String description = strings[20]
                 + strings[13];
        if (item != null)
            description += strings[0] + item + strings[14];
        description += strings[5];
        return description;
    }
    
    private void addFocusHandler() {
        addWindowFocusListener(new FocusHandler2(this));
    }

    // EventSink interface

    @Override
    public void onEventC(ChangeEvent2 event) {

    }

    @Override
    public void onEventD(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventE(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventF(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventG(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventH(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventI(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventJ(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventK(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventL(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventM(ChangeEvent2 event) {
        for (EventSink listener : getEventListeners()) {
            listener.onEventM(event);
        }
    }

    @Override
    public void onEventN(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventO(ChangeEvent2 event) {
        for (EventSink listener : getEventListeners()) {
            listener.onEventO(event);
        }
    }

    @Override
    public void onEventP(ChangeEvent2 event) {
        if ((getEventListeners() != null) && (getEventListeners().length > 0)) {
            for (EventSink listener : getEventListeners()) {
                listener.onEventP(event);
            }
        }
    }

    @Override
    public void onEventQ(ChangeEvent2 event) {

    }

    @Override
    public void onEventR(ChangeEvent2 event) {
        if ((getEventListeners() != null) && (getEventListeners().length > 0)) {
            for (EventSink listener : getEventListeners()) {
                listener.onEventR(event);
            }
        }
    }

    @Override
    public void onEventS(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventT(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventU(ChangeEvent2 event) {
    
    }


    @Override
    public void onEventV(ChangeEvent2 event) {
    
    }

    @Override
    public void onEventW(ChangeEvent2 event) {
    
    }
    
    @Override
    public void onEventA(ChangeEvent2 event) {
    
    }
    
    @Override
    public void onEventB(ChangeEvent2 event) {
    
    }

    private static final String[] strings;
    
    static {
        String[] strs = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\u0018';
        int pos = -1;
        int key = 20;
        boolean secondPart = false;
        while (true) {
            String segment = data.substring(++pos, pos + segmentLength);
            char[] codes = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 113;
                        break;
                    case 1: mask = 90;
                        break;
                    case 2: mask = 23;
                        break;
                    case 3: mask = 83;
                        break;
                    case 4: mask = 85;
                        break;
                    case 5: mask = 78;
                        break;
                    default: mask = 63;
                        break;
                }
                codes[index] = (char) (codes[index] ^ (key ^ mask));
                index++;
            } while (index < codes.length);
            strs[count++] = new String(codes).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch over to the second encoded block
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '\u000e';
            pos = -1;
            key = 57;
            secondPart = true;
        }
        strings = strs;
    }

}

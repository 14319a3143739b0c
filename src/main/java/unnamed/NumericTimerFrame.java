package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class NumericTimerFrame extends JFrame {

    final TimerController controller;
    private final Map<String, String> labels;
    private final Map<String, String> tooltips;
    private final JPanel contentPanel = new JPanel();
    private final JPanel toolBarPanel      = new JPanel();

    JButton toolButtonOne = null;
    JButton toolButtonTwo = null;
    private JButton toolButtonThree = null;
    JButton toolButtonFour = null;
    JButton toolButtonFive = null;
    private JButton toolButtonSix = null;

    final String prefix = strings[8];
    final String title = strings[43];
    private JLabel resultLabel;
    private LabeledControl unitSelector;
    private LabeledControl valueSpinner;
    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks, each a run of length-prefixed chunks
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        int blockKey = 70;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 65;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blockKey ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            offset = -1;
            blockKey = 24;
            secondBlock = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new TimerFrameStarter());
    }

    public NumericTimerFrame(@NonNull TimerController controller, 
        String msg, Map<String,String> labels, Map<String,String> tooltips) {
        this.controller = controller;
        this.labels = labels;
        this.tooltips = tooltips;

        setAlwaysOnTop(true);
        setTitle(msg);
        setupWindowListener();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[30], strings[40]));

        JPanel panelTemp = new JPanel();
        contentPanel.add(panelTemp, strings[4]);
        panelTemp.setLayout(new MigLayout("", strings[31], strings[12]));

        JToolBar toolBar = createToolBar();
        toolBarPanel.add(toolBar);
        contentPanel.add(toolBarPanel, strings[37]);

        final TimeUnit2[] units = TimeUnit2.values();
        String[] unitNames = new String[units.length];
        for( int i = 0; i < units.length; ++ i ) {
            unitNames[i] = units[i].name();
        }
        valueSpinner = new LabeledControl(
            strings[23], 1, 60, 1);
        valueSpinner.a(evt -> {
            int value = valueSpinner.c();
            controller.a(value);
            double x = 0;
            if ( unitSelector.c() == 0 ) {
                x =
                    value
                    / 1e3
                ;
            } else {
                x = value;
            }
            String t = getUnitText();
            resultLabel.setText(
                strings[10] + x + " " + t + strings[41]
            );
        });
        contentPanel.add(valueSpinner, strings[1]);
        unitSelector = new LabeledControl(strings[44],
            unitNames, 
            TimeUnit2.SECONDS.ordinal());
        controller.a(TimeUnit2.SECONDS);
        unitSelector.a(evt -> {
            final TimeUnit2 s = units[unitSelector.c()];
            
            valueSpinner.b(1);
            if ( s == TimeUnit2.MILLISECONDS ) {
                valueSpinner.c(1000);
            }
            if ( s == TimeUnit2.SECONDS || s == TimeUnit2.MINUTES ) {
            	valueSpinner.c(60);
            }
            if ( s == TimeUnit2.HOURS  ) {
            	valueSpinner.c(24);
            }
            if ( s == TimeUnit2.DAY) {
            	valueSpinner.c(31);
            }
            controller.a(s);
            
            double x = 0;
            if ( unitSelector.c() == 0 ) {
                x =
                    valueSpinner.c()
                    / 1e3
                ;
            } else {
                x = valueSpinner.c();
            }
            String t = getUnitText();
            resultLabel.setText(
                strings[8] + x + " " + t + strings[46]
            );
        });
        contentPanel.add(unitSelector, strings[9]);
        {
            resultLabel = new JLabel(strings[35]);
            contentPanel.add(resultLabel, strings[38]);
        }
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, strings[49]);
            {
                JButton okButton = new JButton(strings[16]);
                okButton.setActionCommand(strings[42]);
                okButton.addActionListener((ActionEvent e) -> {
                    NumericTimerFrame.this.setVisible(false);
                });
                buttonPane.add(okButton);
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton(strings[11]);
                cancelButton.setActionCommand(strings[27]);
                cancelButton.addActionListener((ActionEvent e) -> {
                    NumericTimerFrame.this.setVisible(false);
                });
                buttonPane.add(cancelButton);
            }
        }
    }

    protected void setupWindowListener() {
        WindowListener windowListener = new DialogWindowListener(this);
        addWindowListener(windowListener);
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        String minSize = "";
        String prefSize = "";
        int buttonSize = 32;
            {
                String tooltip = labels.get(strings[45]);
                String tip = tooltips.get(strings[13]);
                toolButtonOne = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionOne(this, ""),
                    new Messages(strings[48]),
                    buttonSize
                );
                toolButtonOne.setSelected(false);
                toolBar.add(toolButtonOne);
            }
            {
                String tooltip = labels.get(strings[3]);
                String tip = tooltips.get(strings[0]);
                toolButtonTwo = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionTwo(this, ""),
                    new Messages(strings[29]),
                    buttonSize
                );
                toolButtonTwo.setSelected(false);
                toolBar.add(toolButtonTwo);
            }
            {
                String tooltip = labels.get(strings[33]);
                String tip = tooltips.get(strings[28]);
                toolButtonThree = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionThree(this, ""),
                    new Messages(strings[26]),
                    buttonSize
                );
                toolButtonThree.setSelected(false);
                toolBar.add(toolButtonThree);
            }
            {
                String tooltip = labels.get(strings[22]);
                String tip = tooltips.get(strings[47]);
                toolButtonFour = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionFour(this, ""),
                    new Messages(strings[2]),
                    buttonSize
                );
                toolButtonFour.setSelected(false);
                toolBar.add(toolButtonFour);
            }
            {
                String tooltip = labels.get(strings[15]);
                String tip = tooltips.get(strings[20]);
                toolButtonFive = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionFive(this, ""),
                    new Messages(strings[39]),
                    buttonSize
                );
                toolButtonFive.setSelected(true);
                toolBar.add(toolButtonFive);
            }
            {
                String tooltip = labels.get(strings[7]);
                String tip = tooltips.get(strings[36]);
                toolButtonSix = ToolButtonFactory.createButton(
                    null, tooltip, tooltip, tooltip, tooltip, tip, null,
                    new ToolActionSix(this, ""),
                    new Messages(strings[17]),
                    buttonSize
                );
                toolButtonSix.setSelected(false);
                toolBar.add(toolButtonSix);
            }
        return toolBar;
    }

    public String getUnitText() {
        String text = "";
        if( unitSelector.c() == 0 )
        {
        	  text =
        	   valueSpinner.c() == 1? strings[18] : strings[21];
        }
        else if( unitSelector.c() == 1 )
        {
        	  text =
        	   valueSpinner.c() == 1? strings[14] : strings[25];
        }
        else if( unitSelector.c() == 2 )
        {
        	  text =
        	   valueSpinner.c() == 1? strings[19] : strings[24];
        }
        else if( unitSelector.c() == 3 )
        {
        	  text =
        	   valueSpinner.c() == 1? strings[32] : strings[5];
        }
        else if( unitSelector.c() == 4 )
        {
        	  text =
        	   valueSpinner.c() == 1? strings[6] : strings[34];
        }
        return text;
    }
}

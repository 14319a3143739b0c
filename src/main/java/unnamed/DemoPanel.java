package unnamed;

import app.AppConfig;
import core.DemoType;

import benchmark.ClContext;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for choosing the OpenCL device and opening the demo editors.
 */
public class DemoPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    ClContext deviceManager;
    AppConfig settings;
    PatchManager clSupport;

    private transient List<CLDevice> devices;

    public DemoPanel()
    {
        setLayout(new MigLayout(STRINGS[16], STRINGS[27], STRINGS[21]));

        settings = AppConfig.getInstance();
        deviceManager = ClContext.getInstance();
        clSupport = PatchManager.getInstance();

        populateDeviceList();
        buildButtons();
    }

    private void populateDeviceList()
    {
        var debugFlags = ViewSettingsDialog.getDebugFlags();

        devices = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<>();
        var deviceNames = new Vector<String>(); // for combo box model
        int selectedOffset = -1; // index of the currently selected device

        // populating from devices detected by jocl
        for (int i = 0; i < devices.size(); i++)
        {
            var device = devices.get(i);
            deviceNames.add(device.getName());

            if(device == deviceManager.getSelectedDevice())
            {
                selectedOffset = i;
            }
        }

        var devicePanel = new JPanel();
        devicePanel.setBorder(new TitledBorder(null, STRINGS[28], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        devicePanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[19]));
        add(devicePanel, STRINGS[9]);

        devicePanel.add(new JLabel(Messages.get(STRINGS[23], new Object[0]) + ""), STRINGS[4]);
        var deviceBox = new JComboBox<String>(deviceNames);
        devicePanel.add(deviceBox, STRINGS[29]);

        deviceBox.setSelectedIndex(selectedOffset);

        deviceBox.addActionListener(event ->
        {
            var debugFlags1 = ViewSettingsDialog.getDebugFlags();
            if(!deviceManager.isAvailable()) return;
            int deviceIdx = deviceBox.getSelectedIndex();
            if(deviceIdx >= 0 && deviceIdx < devices.size()) // ignoring invalid index
            {
                var context = AppContext5.getInstance();

                // if the device could be selected
                if(deviceManager.selectDevice(devices.get(deviceIdx)))
                {
                    // saving the selection
                    AppContext.getInstance().save();
                    if(debugFlags1 == null) return;
                }

                // otherwise, show warning
                JFrame parent = context.getFrame();
                JOptionPane.showMessageDialog(parent, STRINGS[24], STRINGS[30],
                                JOptionPane.WARNING_MESSAGE);
            }
        });

        if(devices.isEmpty())
        {
            ComponentUtil.setEnabledRecursively(devicePanel, false);
        }
    }

    private void buildButtons()
    {
        var editPanel = new JPanel();
        editPanel.setBorder(new TitledBorder(null, Messages.get(STRINGS[20], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(editPanel, STRINGS[26]);
        editPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[19]));

        editPanel.add(new JLabel(Messages.get(STRINGS[17], new Object[0]) + ""), STRINGS[14]);

        var patchButton = new JButton(Messages.get(STRINGS[7], new Object[0]) + STRINGS[13]);
        editPanel.add(patchButton, STRINGS[5]);
        patchButton.addActionListener(event -> PatchEditorDialog.showEditor(SwingUtilities.getWindowAncestor(this),
                        DemoType.DEMO_PATCH, true));

        var flattenButton = new JButton(Messages.get(STRINGS[6], new Object[0]) + STRINGS[1]);
        editPanel.add(flattenButton, STRINGS[15]);
        flattenButton.addActionListener(event -> PatchEditorDialog.showEditor(SwingUtilities.getWindowAncestor(this),
                        DemoType.DEMO_HQ_FLATTEN, true));

        boolean demolEdit = Feature.DEMOL_EDIT.isEnabled();
        patchButton.setEnabled(demolEdit);
        flattenButton.setEnabled(demolEdit);

        editPanel.add(new JLabel(Messages.get(STRINGS[12], new Object[0]) + ""), STRINGS[10]);
        var virtualButton = new JButton(Messages.get(STRINGS[3], new Object[0]) + STRINGS[1]);
        virtualButton.setEnabled(demolEdit);
        editPanel.add(virtualButton, STRINGS[11]);
        virtualButton.addActionListener(event -> PatchEditorDialog.showEditor(SwingUtilities.getWindowAncestor(this),
                        DemoType.VIRTUAL, false));

        var augmentLabel = new JLabel(Messages.get(STRINGS[25], new Object[0]) + "");
        editPanel.add(augmentLabel, STRINGS[0]);

        var augmentButton = new JButton(Messages.get(STRINGS[18], new Object[0]) + STRINGS[1]);
        editPanel.add(augmentButton, STRINGS[2]);
        augmentButton.addActionListener(event -> PatchEditorDialog.showEditor(SwingUtilities.getWindowAncestor(this),
                        DemoType.AUGMENT, false));

        augmentLabel.setEnabled(false);
        augmentButton.setEnabled(false);

        if(devices.isEmpty())
        {
            ComponentUtil.setEnabledRecursively(editPanel, false);
        }
    }

    private static final String[] STRINGS;
    // decodes the packed string table in two passes with different seeds
    static
    {
        var strings = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int offset = -1;
        int seed = 124;
        boolean secondPass = false;

        while(true)
        {
            ++offset;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            for(int index = 0; index == 0 || index < chars.length; index++)
            {
                int key;
                switch(index % 7)
                {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 13;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }

            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if(offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if(secondPass)
            {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000e';
            offset = -1;
            seed = 93;
            secondPass = true;
        }

        STRINGS = strings;
    }
}

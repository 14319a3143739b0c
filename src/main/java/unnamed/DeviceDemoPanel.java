/*
 * Builds a Swing panel with two titled groups: a combo box that picks the active OpenCL device
 * through ClContext, and buttons that open DialogLauncher patch dialogs for different
 * OperationType values. buildDeviceSelector fills the devices field, and buildActionButtons reads
 * it to disable every action button when there is no device, so the constructor must call them in
 * that order. Every layout constraint and most label text come from the static strings table
 * through S, which is filled once when the class loads.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.opencl.ClContext;
import patch.AppSession;
import patch.OperationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

//a panel for choosing the OpenCL device and launching the demo operations
public class DeviceDemoPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	
	ClContext deviceManager;

	AppSession session;
	PatchManager patchManager;
	
	/**
	 * This is not serialized. It holds the devices ClContext reported when the panel was built, or
	 * an empty list if OpenCL was unavailable. Combo box index i maps to element i.
	 */
	private transient List<CLDevice> devices;

	public DeviceDemoPanel()
	{
		// The MigLayout layout, column and row constraints are all read from the string table.
		setLayout(new MigLayout(S(6), S(30), S(23)));
		
		session=AppSession.getInstance();
		deviceManager=ClContext.getInstance();
		patchManager=PatchManager.getInstance();

		// This must run first, because it assigns devices.
		buildDeviceSelector();
		
		buildActionButtons();
	}

	
	private void buildDeviceSelector()
	{
		String lastDescription=SettingsDialog2.getLastText();

		if(deviceManager.isAvailable())
			devices=deviceManager.getDevices();
		else
			devices=new ArrayList<>();

		Vector<String> deviceNames=new Vector<>();
		// This stays -1 when the selected device is not in the list (checked by reference), so
		// setSelectedIndex(-1) leaves the combo box with nothing selected.
		int defaultDeviceIndex=-1;
		// Names are added in list order, which keeps combo box indices aligned with devices.
		for(int i=0;;++i)
		{
			if(i>=devices.size())
				break;
			deviceNames.add(devices.get(i).getName());
			if(devices.get(i)==deviceManager.getSelectedDevice())
				defaultDeviceIndex=i;
		}
		
		JPanel deviceSelPanel=new JPanel();
		deviceSelPanel.setBorder(new TitledBorder(null, S(22), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		deviceSelPanel.setLayout(new MigLayout("", S(14), S(17)));
		add(deviceSelPanel,S(25));
		deviceSelPanel.add(new JLabel(Translator.translate(S(15), new Object[0])+""),S(1));
		JComboBox deviceSelector=new JComboBox(deviceNames);
		deviceSelPanel.add(deviceSelector,S(16));
		deviceSelector.setSelectedIndex(defaultDeviceIndex);
		deviceSelector.addActionListener(event->
		{
			String description=SettingsDialog2.getLastText();
			
			if(!deviceManager.isAvailable())
				return;
			
			// A selected index of -1 or one beyond the list is ignored, with no dialog.
			int i=deviceSelector.getSelectedIndex();
			if(i>=0&&i<devices.size())
			{
				AppContext ctx=AppContext.getInstance();
				
				// On success the views are refreshed, but the warning still appears when
				// description is null. A failed selection always shows it.
				boolean deviceSet=deviceManager.selectDevice(devices.get(i));
				if(deviceSet)
				{
					ctx.refreshViews();
					if(description!=null)
						return;
				}
				JOptionPane.showMessageDialog(ctx.getFrame(), S(4),S(13), JOptionPane.WARNING_MESSAGE);
			}
			
		});
		// With no devices, the whole selector group is disabled.
		if(devices.isEmpty())
			ButtonStyler.setEnabledRecursively(deviceSelPanel,false);
	}

	private void buildActionButtons()
	{
		JPanel actionButtonPanel=new JPanel();
		actionButtonPanel.setBorder(new TitledBorder(null, Translator.translate(S(20), new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(actionButtonPanel, S(2));
		actionButtonPanel.setLayout(new MigLayout("", S(18), S(17)));
		actionButtonPanel.add(new JLabel(Translator.translate(S(3), new Object[0])+""), S(26));
			
		// Each button label is the translated text followed by a suffix from the table.
		JButton btnApplyAllPatches = new JButton(Translator.translate(S(12), new Object[0])+S(21));
		actionButtonPanel.add(btnApplyAllPatches, S(10));
		btnApplyAllPatches.addActionListener((event)->
		{
			DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(this), OperationType.DEMO_PATCH, true);
		});
			
		JButton btnHqFlatten = new JButton(Translator.translate(S(24), new Object[0])+S(27));
		actionButtonPanel.add(btnHqFlatten, S(29));
		btnHqFlatten.addActionListener((event)->
		{
			DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(this), OperationType.DEMO_HQ_FLATTEN, true);
		});
		
		// All three edit buttons follow the DEMOL_EDIT flag.
		boolean demoEdit=FeatureFlag.DEMOL_EDIT.isEnabled();
		btnApplyAllPatches.setEnabled(demoEdit);
		btnHqFlatten.setEnabled(demoEdit);	
		
		actionButtonPanel.add(new JLabel(Translator.translate(S(11), new Object[0])+""), S(9));
			
		JButton btnInPlaceApply = new JButton(Translator.translate(S(19), new Object[0])+S(27));
		btnInPlaceApply.setEnabled(demoEdit);
		actionButtonPanel.add(btnInPlaceApply, S(0));
		btnInPlaceApply.addActionListener((event)->
		{
			DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(this), OperationType.VIRTUAL, false);
		});
			
		JLabel lblOutputPatch = new JLabel(Translator.translate(S(8), new Object[0])+"");
		actionButtonPanel.add(lblOutputPatch, S(7));
			
		JButton btnOutputTiles = new JButton(Translator.translate(S(5), new Object[0])+S(27));
		actionButtonPanel.add(btnOutputTiles, S(28));
		btnOutputTiles.addActionListener((event)->
		{
			DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(this), OperationType.AUGMENT, false);
		});
		// The output label and button are disabled here whatever the flag says.
		lblOutputPatch.setEnabled(false);
		btnOutputTiles.setEnabled(false);
		
		// This runs after the flag settings, so an empty device list overrides them.
		if(devices.isEmpty())
			ButtonStyler.setEnabledRecursively(actionButtonPanel,false);
	}
	
	/**
	 * There are 31 entries, read by index through S.
	 */
	private static final String[] strings;
	static
	{
		String[] decoded=new String[31];
		int count=0;
		String blob="";
		int blobLength="".length();
		// The first chunk is 14 characters. Each later chunk's length is the character right after
		// the previous chunk.
		int chunkLength=14;
		int pos=-1;
		int key=90;
		boolean secondBlob=false;
		while(true)
		{
			pos++;
			char[] cs=blob.substring(pos, pos+chunkLength).toCharArray();

			int n=0;
			do
			{
				int mask;
				switch(n%7)
				{
					case 0: mask=24;break;
					case 1: mask=82;break;
					case 2: mask=103;break;
					case 3: mask=91;break;
					case 4: mask=56;break;
					case 5: mask=57;break;
					default: mask=52;break;
				}
				// Each character is XORed with key^mask, and the mask cycles through seven values
				// by position within the chunk.
				cs[n]=(char)(cs[n]^(key^mask));
				n++;
			}
			while(n<cs.length);
	                                   
			decoded[count++]=new String(cs).intern();

			// This moves to the length character. The pos++ at the loop top then steps past it to
			// the next chunk.
			pos+=chunkLength;
			if(pos<blobLength)
			{
				chunkLength=blob.charAt(pos);
				continue;
			}
			// The second blob ends the loop. The first resets the position and chunk length and
			// switches the key to 62.
			if(secondBlob)
				break;
			// continue with the second blob
			secondBlob=true;
			blob="";
			blobLength="".length();
			chunkLength=14;
			pos=-1;
			key=62;
		}
		strings=decoded;
	}

	/**
	 * An index outside 0..30 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String S(int s)
	{
		return strings[s];
	}

}

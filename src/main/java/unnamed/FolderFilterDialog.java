package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderFilterDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	private JTable table;
	private List<CaseEntry> items = new ArrayList<>();
	private ItemTableModel tableModel;
	private List<Runnable> closeActions = new ArrayList<>();
	private static final String[] STRINGS;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int key = 125;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0011';
			key = 111;
			secondPart = true;
			pos = -1;
		}
		STRINGS = decoded;
	}

	// Applies the position-dependent XOR mask to one chunk.
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 98;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public void addCloseAction(Runnable action) {
		closeActions.add(action);
	}
	
	private List<CaseEntry> buildItems() {
		List<CaseEntry> items = new ArrayList<>();
		boolean traceFlag = Options.isTraceMode();
		Path projectFolder = AppConfig.getInstance().getFolder();
		if (projectFolder != null) {
			File folder = projectFolder.toFile();
			if (folder != null && folder.exists() && folder.isDirectory()) {
				items.add(new FolderEntry(Messages.get(STRINGS[16], new Object[0]), 
					Options.exportOptions.selectedFolders.contains(STRINGS[2])));
				
				File[] fList = folder.listFiles(File::isDirectory);
				int i = 0;
				
				// one entry for each subfolder
				while (i < fList.length) {
					String fileName = fList[i].getName();
					boolean flag = Options.exportOptions.selectedFolders.contains(fileName);
					FolderEntry entry = new FolderEntry(fList[i].getName(), flag);
					items.add(entry);
					i++;
					traceFlag = false;
				}
			}
		}
		return items;
	}

	public FolderFilterDialog() {
		super((Frame) null, Messages.get(STRINGS[9], new Object[0]), true);
		
		items = buildItems();
		tableModel = new ItemTableModel(items);
		
		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		
		boolean debugFlag = Options.isDebugMode();
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[6]);
		contentPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[18]));
		
		JLabel lblFolders = new JLabel(Messages.get(STRINGS[12], new Object[0]));
		lblFolders.setFont(new Font(STRINGS[14], Font.BOLD, 11));
		contentPanel.add(lblFolders, STRINGS[17]);
		
		table = new JTable(tableModel);
		
		contentPanel.add(table, STRINGS[3]);
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, STRINGS[15]);
		buttonPane.setLayout(new MigLayout("", STRINGS[1], STRINGS[20]));
		
		JButton okButton = new JButton(Messages.get(STRINGS[7], new Object[0]));
		okButton.setActionCommand(STRINGS[8]);
		okButton.addActionListener( (e) -> {
			boolean debug = Options.isDebugMode();
			List<CaseEntry> items = tableModel.getItems();
			List<String> selected = items.stream().filter( item -> item.isSelected())
				.map( nameFilter -> Messages.get(STRINGS[13], new Object[0]).equals(nameFilter.getName()) ? STRINGS[19] : nameFilter.getName()).toList();
			
			Options.exportOptions.selectedFolders = selected;
			
			// runs each close action in turn
			Iterator<Runnable> iterator = closeActions.iterator();
			boolean checkFirst = debug;
			while (iterator.hasNext()) {
				iterator.next().run();
				checkFirst = true;
			}
			dispose();
		});
		
		buttonPane.add(okButton, STRINGS[5]);
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(Messages.get(STRINGS[4], new Object[0]));
		cancelButton.setActionCommand(STRINGS[10]);
		cancelButton.addActionListener((e) -> {
			dispose( );
		});
		buttonPane.add(cancelButton, STRINGS[11]);
		if (!debugFlag) EntryPoint.launch(new String[1]);
	}
}

/*
 * Static helpers that act on a selected item or account from the main window. Many open a dialog
 * or frame. Others ask a yes/no question before handing the item to the controller. Several first
 * call aD() and show a message instead of acting when it returns true. Apart from reloadItem,
 * which takes the controller directly, each method reaches the controller, panels, navigator or
 * tabs through the MainWindow2 it is given, and the class holds no state beyond the string table
 * that its static initializer fills when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class DocumentActions {

	/**
	 * Passes the selection to controller.a and casts the result to Callback. That result, not the
	 * original selection, is what the two following controller calls receive, in this order.
	 */
	public static void reloadItem(Controller controller, Callback selected) {
		Callback callback = (Callback) controller.a(selected);
		controller.a(callback, false);
		controller.f(callback);
	}

	public static void revealItem(MainWindow2 mainWindow2, BaseItem foundItem) {
		DocumentPanel listPanel = mainWindow2.getMainPanel();
		Calendar cal = listPanel.getDateModel();
		ViewLayout layout = listPanel.E();
		Selection selection = (Selection) listPanel.H();
		// The null check comes after the panel models are fetched, so a null item leaves the
		// scroll bar, date, tab and selection untouched.
		if (foundItem == null) {
			return;
		}
		// Centres the item vertically: if foundItem.am() less the gap is 900 and the window is 600
		// tall, the scroll bar is set to 900 - 300 = 600.
		int offy = foundItem.am() - DocumentPanel.PANEL_GAP;
		int h = mainWindow2.getHeight();
		offy -= h / 2;
		mainWindow2.getScrollPane().getVerticalScrollBar().setValue(offy);
		cal.setTime(foundItem.ad().getTime());
		long rawTime = foundItem.ay();
		layout.a = TimeFormat.a(FormUtil.b(rawTime));
		listPanel.c(cal, layout.a, -layout.d / 2);
		// The tab index is unboxed from the map, so a missing entry for this key throws
		// NullPointerException before any tab is selected.
		int listIndex = (Integer) mainWindow2.getTabIndexes().get(DocumentActions.stringTable[12]);
		mainWindow2.getTabs().setSelectedIndex(listIndex);
		selection.setTarget(foundItem);
	}

	public static void openCreateDialog(MainWindow2 mainWindow, Callback selector) {
		// Message type 1 is INFORMATION_MESSAGE; the dialog is only built when aD() is false.
		if (selector.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, stringTable[14], stringTable[13], 1);
			return;
		}
		Layouts layouts = new Layouts(stringTable[7], mainWindow, selector);
		mainWindow.getController().a(layouts);
		layouts.setVisible(true);
		layouts.pack();
	}

	public static void openAddDialog(MainWindow2 mainWindow, Account entry) {
		Callback cb = (Callback) entry.ai();
		Controller controller = mainWindow.getController();
		if (cb.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, stringTable[18], stringTable[13], 1);
			return;
		}
		ExtendedDialog dialog = new ExtendedDialog(stringTable[9], mainWindow, entry);
		mainWindow.getController().a(dialog);
		controller.a(dialog);
		dialog.setVisible(true);
		dialog.pack();
	}

	public static void openDetailsView(MainWindow2 mainWindow2, Callback would) {
		Controller controller = mainWindow2.getController();
		if (would.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow2, stringTable[27], stringTable[22], 1);
			return;
		}
		NoteEditorFrame details = new NoteEditorFrame(controller, would);
	}

	public static void openDocumentFrame(MainWindow2 mainWindow, Callback document) {
		Controller controller = mainWindow.getController();
		Callback cb = document;
		Dimension dimension2 = null;
		controller.d(cb);
		DocumentPanel sp = new DocumentPanel(mainWindow, cb);
		JScrollPane scrollPane = new JScrollPane(sp);
		// 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS, so the panel
		// scrolls only vertically.
		scrollPane.setHorizontalScrollBarPolicy(31);
		scrollPane.setVerticalScrollBarPolicy(22);
		sp.attach(scrollPane);
		int height = sp.getPreferredHeight();
		// One Dimension, the main window's width by the panel's preferred height, sizes both the
		// panel and the frame.
		dimension2 = new Dimension(mainWindow.getWidth(), height);
		scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
		sp.setPreferredSize(dimension2);
		String documentFileName = cb.U();
		JFrame docFrame = new JFrame(stringTable[3] + documentFileName);
		// 2 is DISPOSE_ON_CLOSE, so closing this frame releases it without ending the application.
		docFrame.setDefaultCloseOperation(2);
		docFrame.getContentPane().add(scrollPane, stringTable[19]);
		docFrame.setPreferredSize(dimension2);
		docFrame.pack();
		docFrame.setVisible(true);
	}

	public static void openPropertiesDialog(MainWindow2 mainWindow2, Account entry) {
		Callback callback = (Callback) entry.ai();
		PropertiesDialog propertiesDialog = new PropertiesDialog(stringTable[28], mainWindow2, entry);
		propertiesDialog.setVisible(true);
		propertiesDialog.pack();
	}

	public static void removeSelectedEntry(MainWindow2 mainWindow2, Account entry) {
		Controller controller = mainWindow2.getController();
		Section section = entry.a();
		if (section instanceof NodeEvent) {
			NodeEvent eve = (NodeEvent) section;
			// The event is recorded before the active check, so it is recorded even when nothing
			// is active and no dispatch follows.
			controller.getDocNavigator().record((Event) eve);
			if (controller.getDocNavigator().getActive() == null) {
				return;
			}
			controller.getDocNavigator().dispatch(eve, controller.getDocNavigator().getActive(), null);
			return;
		}
		// A DrawableNode is dispatched without being recorded; any other section type falls
		// through and nothing happens.
		if (section instanceof DrawableNode) {
			DrawableNode node = (DrawableNode) section;
			if (controller.getDocNavigator().getActive() != null) {
				controller.getDocNavigator().dispatch(node, controller.getDocNavigator().getActive(), null);
			}
		}
	}

	public static void openRenameDialog(MainWindow2 mainWindow2, Account entry) {
		BaseDialog baseDialog = new BaseDialog(stringTable[4], mainWindow2, entry);
		baseDialog.initialize();
		baseDialog.setVisible(true);
		baseDialog.pack();
	}

	public static void openMoveDialog(MainWindow2 mainWindow2, Account boundAccount) {
		BookingPanel bmd = new BookingPanel(stringTable[17], mainWindow2, boundAccount);
		bmd.setVisible(true);
		bmd.pack();
	}

	public static void exportToFile(MainWindow2 mainWindow, Callback selected) {
		FileChooser2 fs = new FileChooser2();
		fs.setDialogTitle(Messages.a(stringTable[2], new java.lang.Object[0]));
		// Mode 0 is FILES_ONLY, and with the accept-all filter off, the audio filter is the only
		// choice offered.
		fs.setFileSelectionMode(0);
		fs.setAcceptAllFileFilterUsed(false);
		fs.addChoosableFileFilter(MainWindow2.audioFilter);
		fs.setFileFilter(MainWindow2.audioFilter);
		fs.setSelectedFile(new File(selected.U()).getAbsoluteFile());
		// 0 is APPROVE_OPTION; cancelling or an error skips the export entirely.
		if (fs.showDialog(mainWindow, Messages.a(stringTable[26], new java.lang.Object[0])) == 0) {
			String string = fs.getSelectedFile().getAbsolutePath();
			// The suffix is appended every time, whatever name the user typed.
			string = string + stringTable[5];
			// Try-with-resources closes the stream whether writing succeeds or not; any exception
			// is logged and not rethrown.
			try (FileOutputStream fos = new FileOutputStream(string)) {
				selected.a(new OutputWriter(fos), stringTable[25], stringTable[16], null, false, null);
				System.out.println(stringTable[20]);
			} catch (Exception e) {
				Log.v.error(stringTable[21] + Log.a(e));
			}
			fs.setVisible(true);
		}
	}

	public static void confirmRemoveItem(MainWindow2 mainWindow, Callback selected) {
		Controller controller = mainWindow.getController();
		if (selected.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, stringTable[10], stringTable[13], 1);
			return;
		}
		// Option type 0 is YES_NO_OPTION and result 0 is YES, so controller.c runs only on an
		// explicit yes; closing the dialog returns a different value.
		if (JOptionPane.showConfirmDialog(mainWindow, stringTable[15], stringTable[24], 0) == 0) {
			controller.c(selected);
		}
	}

	public static void confirmDiscard(MainWindow2 mainWindow, Account boundAccount) {
		Controller controller = mainWindow.getController();
		// There is no aD() guard here; only a yes answer reaches controller.c.
		if (JOptionPane.showConfirmDialog(mainWindow, stringTable[11], stringTable[29], 0) == 0) {
			controller.c(boundAccount);
		}
	}

	public static void confirmDelete(MainWindow2 mainWindow, Account entry) {
		Controller controller = mainWindow.getController();
		Callback cb = (Callback) entry.ai();
		if (cb.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, stringTable[8], stringTable[13], 1);
			return;
		}
		if (JOptionPane.showConfirmDialog(mainWindow, stringTable[23], stringTable[1], 0) == 0) {
			// The guard checks the Callback from entry.ai(), but controller.b receives the account
			// itself.
			controller.b(entry);
		}
	}

	public static void showReport(MainWindow2 mainWindow2, Callback selectedItem, boolean headerOnly) {
		FormReporter ce = mainWindow2.getDocNavigator();
		String dialogMessage = ce.a(selectedItem, headerOnly, mainWindow2.getController().B(),
				mainWindow2.getController().D(), mainWindow2.getController().E());
		// Repainting happens before the possible message, whether or not a dialog follows.
		mainWindow2.repaint();
		// The message is shown only when CollectionUtils.e returns false for the returned text.
		if (!CollectionUtils.e(dialogMessage)) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow2, dialogMessage, stringTable[13], 1);
		}
	}

	public static void showSelectionDialog(MainWindow2 mainWindow, Callback own) {
		Callback tc2 = own;
		Controller controller = mainWindow.getController();
		if (tc2.aD()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, stringTable[0], stringTable[13], 1);
			return;
		}
		SubItem mg = null;
		TreeModel2 tm2 = new TreeModel2(new TreeNodeWrapper(new RootNode(), false, false));
		TreeNodeWrapper rootNode = tm2.a();
		for (int i = 0; i < controller.a().size(); ++i) {
			GroupItem group = (GroupItem) controller.a().get(i);
			// Groups and sub-items whose W() is false are left out; a kept group with no kept
			// sub-items still gets an empty node.
			if (!group.W())
				continue;
			TreeNodeWrapper groupNode = new TreeNodeWrapper(group, false, false);
			boolean selected = false;
			for (int j = 0; j < group.aq().size(); ++j) {
				SubItem subItem = (SubItem) group.aq().get(j);
				if (!subItem.W())
					continue;
				// A sub-item node is marked selected when its aw() list contains own; if several
				// match, mg ends as the last one.
				selected = subItem.aw().contains(own);
				if (selected) {
					mg = subItem;
				}
				TreeNodeWrapper subItemNode = new TreeNodeWrapper(subItem, selected, true);
				groupNode.a().add(subItemNode);
			}
			rootNode.a().add(groupNode);
		}
		String title = stringTable[6];
		JFrame frame = null;
		// When AppContext2.ba() is null the dialog is created with a null owner frame.
		if (AppContext2.ba() != null) {
			frame = AppContext2.ba().getFrame();
		}
		TreeDialog tdialog = new TreeDialog(frame, tm2, title);
		JXTreeTable tree = tdialog.a();
		// The listener receives the tree, the item, the controller, the matched sub-item (possibly
		// null) and the dialog, so it has what it needs to act on clicks.
		tree.addMouseListener(new TreeClickListener(tree, tc2,
				controller, mg, tdialog));
		tdialog.setAlwaysOnTop(true);
		tdialog.setVisible(true);
	}

	private static final String[] stringTable;
	// Decodes the string table from two encoded blocks of length-prefixed pieces, each block with its own key
	static {
		String string[] = new String[30];
		int index = 0;
		String str = "";
		int strLength = "".length();
		// limit holds the first piece's length; after each piece, the next char of the block gives
		// the following piece's length.
		int limit = '4';
		int strIndex = -1;
		int key = 76;
		boolean lastBlock = false;
		while (true) {
			// ++strIndex first steps past the previous length char (or from -1 to 0). With limit 4
			// from -1 the piece is chars 0 to 3, and strIndex then advances to 4, where the next
			// length is read.
			String strPiece = str.substring(++strIndex, strIndex + limit);
			char[] chars = strPiece.toCharArray();
			int position = 0;
			do {
				int code;
				// The seven codes repeat every seven characters and restart with each piece, since
				// position starts at 0 each time.
				switch (position % 7) {
					case 0: {
						code = '\u001e';
						break;
					}
					case 1: {
						code = 'M';
						break;
					}
					case 2: {
						code = '~';
						break;
					}
					case 3: {
						code = 22;
						break;
					}
					case 4: {
						code = 'a';
						break;
					}
					case 5: {
						code = 24;
						break;
					}
					default: {
						code = 37;
						break;
					}
				}
				// Each char is XORed with key ^ code, so identical text decodes differently in the
				// two blocks, whose keys differ.
				chars[position] = (char) (chars[position] ^ (key ^ code));
				position++;
			} while (position < chars.length);
			string[index++] = new String(chars).intern();
			if ((strIndex += limit) < strLength) {
				limit = str.charAt(strIndex);
				continue;
			}
			// When the first block runs out, the variables are reset for the second block with its
			// own start length and key; when that one runs out, the loop ends.
			if (lastBlock) {
				break;
			}
			str = "";
			strLength = "".length();
			limit = '\u0017';
			strIndex = -1;
			key = 9;
			lastBlock = true;
		}
		// Pieces fill the array in order across both blocks, so every index used above depends on
		// that order.
		stringTable = string;
	}
}

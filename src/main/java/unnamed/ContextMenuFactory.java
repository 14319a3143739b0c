package unnamed;

import annot.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Фабрика контекстных меню для различных типов выбранных элементов.
 * Создает списки MenuItem в зависимости от выбранного объекта.
 */
public class ContextMenuFactory {

	private static final String[] strings;

	static {
		// Распаковка зашифрованной таблицы строк из двух закодированных блоков
		String[] table = new String[41];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0006';
		int offset = -1;
		int mask = 1;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 44;
						break;
					case 1:
						key = 7;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 40;
						break;
					case 4:
						key = 40;
						break;
					case 5:
						key = 98;
						break;
					default:
						key = 73;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ key));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += partLength) < blobLength) {
				partLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			partLength = '\b';
			offset = -1;
			mask = 100;
			lastBlob = true;
		}
		strings = table;
	}

	public static List<MenuItem> createPrimaryItems(@NotNull PopupContext lastPopupContext,
                                                  @NotNull AppContext2 appContext) {
		MainWindow3 mainWindow = appContext.getMainWindow();
		if (mainWindow == null) {
			return null;
		}

		List<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[8],
			strings[26],
			true, false,
			() -> mainWindow.getController().onPrimary(mainWindow)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[3],
			strings[20],
			true, false,
			() -> mainWindow.getController().onSecondary(mainWindow)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[33],
			strings[20],
			true, false,
			() -> mainWindow.getController().onTertiary(mainWindow)
		));

		return menuItems;
	}

	public static List<MenuItem> createExtendedItems(@NotNull PopupContext lastPopupContext,                                               @NotNull AppContext2 appContext) {
		List<MenuItem> menuItems = new ArrayList<>();

		Preset preset = (Preset) lastPopupContext.getSelectedItem();
		if (preset == null) {
			return menuItems;
		}

		MainWindow3 mainWindow = appContext.getMainWindow();
		Workspace2 mainController = mainWindow != null ? mainWindow.getMainController() : null;

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[31],
			"",
			true, false,
			() -> ExportActions.openPanel(mainController, preset)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[25],
			"",
			true, false,
			() -> ExportActions.showEditor(mainWindow, preset)
		));

		if (AppMode.MY4D_EXTENDED.isAvailable()) {
			menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[23],
				"",
				true, false,
				() -> ExportActions.deleteEntry(mainController, preset)
			));

			menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[40],
				"",
				true, false,
				() -> ExportActions.exportFile(mainWindow, preset)
			));
		}

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[34],
			"",
			true, false,
			() -> ExportActions.deleteWithConfirm(mainWindow, preset)
		));

		return menuItems;
	}


	public static List<MenuItem> createContextItems(@NotNull PopupContext lastPopupContext,
                                                    @NotNull AppContext2 appContext) {
		MainWindow3 mainWindow = appContext.getMainWindow();
		if (mainWindow == null) {
			return null;
		}

		Workspace2 mainController = mainWindow.getMainController();
		Account account = (Account)lastPopupContext.getSelectedItem();
		if (account == null) {
			return null;
		}

		// Для источника ShareActions в расширенном режиме строится отдельное меню
		if (AppMode.MY4D_EXTENDED.isAvailable() && lastPopupContext.getSource() instanceof ShareActions) {
			return createShareItems(mainWindow, account);
		}

		List<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
				strings[29], "", true, false,
			() -> mainWindow.getItemController().run(mainWindow, account)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[7], "", true, false,
			() -> NodeActions.run(mainWindow, (BaseItem2) account)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[19], "", true, false,
			() -> NodeActions.run(mainWindow, account)
		));

		if (mainController != null) {
			menuItems.add(MenuItemFactory.createLegacyItemFromPath(
				strings[16],
				"", true, false,
				() -> ExportActions.openPanel(mainController, account.getPreset())
			));
		}

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[0], "", true, false,
			() -> NodeActions.copy(mainWindow, account)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[28], "", true, false,
			() -> NodeActions.remove(mainWindow, account)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[5], "", true, false,
			() -> NodeActions.rename(mainWindow, account)
		));

		if (AppMode.MY4D_EXTENDED.isAvailable()) {
			SceneObject sceneObject = account.getSceneObject();
			if (sceneObject instanceof BranchItem || sceneObject instanceof Document3) {
				menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[17], "", true, false,
					() -> NodeActions.move(mainWindow, account)
				));
				menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[18], "", true, false,
					() -> NodeActions.edit(mainWindow, account)
				));
			}
		}

		return menuItems;
	}

	private static List<MenuItem> createShareItems(@NotNull MainWindow3 mainWindow,
                                                   @NotNull Account account) {
		List<MenuItem> menuItems = new ArrayList<>();
		ShareActions shareActions = mainWindow.getAuditTable();

		new ActionLog().record(strings[13], account);
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[30],
			"", true, false,
			() -> shareActions.share(mainWindow, account)
		));

		new ActionLog().record(strings[12], account);
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[15],
			"", true, false,
			() -> shareActions.shareCopy(mainWindow, account)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[35], "", true, false,
			() -> NodeActions.rename(mainWindow, account)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[28], "", true, false,
			() -> NodeActions.update(mainWindow, account)
		));

		return menuItems;
	}

	public static List<MenuItem> createDefaultItems(@NotNull PopupContext lastPopupContext,
                                                    @NotNull AppContext2 appContext) {
		Environment[] receipts = Workspace2.loadSettings();

		MainWindow3 mainWindow = appContext.getMainWindow();
		if (mainWindow == null) {
			return null;
		}

		Workspace2 mainController = mainWindow.getMainController();
		EntryRepository entryRepository = (EntryRepository)lastPopupContext.getSelectedItem();
		if (entryRepository == null) {
			return null;
		}

		List<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[4], "", true, false,
			() -> NodeActions.move(mainWindow, entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[24], "", true, false,
			() -> NodeActions.run(mainWindow, entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[21], "", true, false,
			() -> NodeActions.copy(mainWindow, entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[6], "", true, false,
			() -> mainWindow.getItemController().run(mainWindow, entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[37], "", true, false,
			() -> NodeActions.run(mainWindow, (BaseItem2) entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[0], "", true, false,
			() -> NodeActions.remove(mainWindow, entryRepository)
		));

		if (mainController != null) {
			menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[22], "", true, false,
				() -> NodeActions.run(mainController, entryRepository)
			));
		}

		if (AppMode.MY4D_EXTENDED.isAvailable()) {
			menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[36], "", true, false,
				() -> NodeActions.update(mainWindow, entryRepository)
			));
		}

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[28], "", true, false, () -> NodeActions.rename(mainWindow, entryRepository)
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(entryRepository.isOpen() ?
				(receipts != null ? strings[2] : strings[1]) : strings[2], "", true, false,
			() -> NodeActions.run(mainWindow, entryRepository, !entryRepository.isOpen())
		));
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(
			strings[39], "", true, false, () -> entryRepository.refresh(null, true)
		));

		return menuItems;
	}

	public static List<MenuItem> createWidgetItems(@NotNull PopupContext lastPopupContext, @NotNull AppContext2 appContext) {

		List<MenuItem> menuItems = new ArrayList<>();
		MainWindow3 mainWindow = appContext.getMainWindow();
		Workspace2 mainController = mainWindow.getMainController();
		Node3 node = (Node3)lastPopupContext.getSelectedItem();

		if (node == null) {
			return null;
		}

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[27],
			strings[20],
			true, false,
			() -> mainWindow.getController().onPrimary(mainWindow)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[10],
			strings[20],
			true, false,
			() -> mainWindow.getController().onSecondary(mainWindow)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[9],
			strings[20],
			true, false,
			() -> mainWindow.getController().onTertiary(mainWindow)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[14],
				"", true, false,
			() -> mainWindow.getController().onEventB(mainWindow, node)
		));

		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[32],
				"", true, false,
			() -> mainWindow.getController().onEventA(mainWindow, node)
		));

		if (node.getChildren().size() > 0) {
		menuItems.add(MenuItemFactory.createLegacyItemFromPath(strings[38],
				"", true, false,
			() -> mainWindow.getTaskTable().onEventA(mainWindow, node)
		));
		}

		if (node.isCheckable()) {

			Controller controller = mainWindow.getController();
			if (controller == null) {
				return null;
			}
			if (mainController == null) {
				return null;
			}
			menuItems.add(new MenuAction(strings[11],
					"", () -> controller.toggle(mainController, (Checkable) node)));
		}

		return menuItems;
	}
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.util.Path;

/**
 * A dockable panel of the model viewer: a tool bar (when the options want one) above the views of the panel, shown
 * side by side or in tabs, in the context of the window and workspace it works in.
 */
public abstract class ModelPanelBase extends DockPanel<PanelContext> {

	/** Puts the views of a panel together: side by side, or in tabs. */
	public static class Views {
		private final boolean tabbed;
		private final List<Component> views = new ArrayList<>();
		private Component root;

		Views(final boolean tabbed) {
			this.tabbed = tabbed;
		}

		/** The component built last, or null before the first build. */
		public Component getRoot() {
			return root;
		}

		/** Adds a view, shown in the context; the holder keeps the two together. */
		public void add(final Component view, final PanelContext context, final Object holder) {
			views.add(view);
		}

		/** Builds the component of the views added since the last build. */
		public void build() {
			if (tabbed) {
				final JTabbedPane tabs = new JTabbedPane();
				views.forEach(v -> tabs.addTab(v.getName(), v));
				root = tabs;
			} else {
				final JPanel panel = new JPanel(new java.awt.GridLayout(1, 0));
				views.forEach(panel::add);
				root = panel;
			}
			views.clear();
		}

		public Component getComponent() {
			return root;
		}
	}

	protected final PanelContext context;
	private final PanelOptions options;
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	protected JToolBar toolBar;
	protected Views panelHelper;

	protected ModelPanelBase(final PanelContext context, final Path id, final PanelOptions options) {
		super(context, id);
		this.context = context;
		this.options = options;
	}

	protected void initComponents() {
		initialize();
		getContentPane().setLayout(new BorderLayout());
	}

	/** Lays the panel out anew when it comes into view. */
	protected void initListeners() {
		addDockableStateListener(e -> {
			if (isDockableShowing()) {
				contentPanel.revalidate();
			}
		});
	}

	protected JToolBar createToolBar() {
		final JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		return bar;
	}

	protected Views createPanelHelper(final PanelOptions options) {
		return new Views(options.isTabbed());
	}

	/** The tool bar (when the options want one) at the top of the content panel. */
	protected void initLayout() {
		if (options.hasToolBar() && toolBar != null) {
			contentPanel.add(toolBar, BorderLayout.NORTH, 0);
		}
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	protected DockActionSource createActionOffers() {
		return createActionSource();
	}

	/** The panel that holds the tool bar and the views. */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/** The file the panel's layout is kept in. */
	protected abstract java.nio.file.Path getDefaultPath();

	@Override
	protected java.nio.file.Path defaultPath() {
		return getDefaultPath();
	}

	public abstract String getDisplayName();
}

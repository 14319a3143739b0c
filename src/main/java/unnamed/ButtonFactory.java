package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Makes the tool buttons of the program. An instance is the description of one button (label, tooltip, icons,
 * size, state, button class and action) that {@link #build()} turns into a component; the static methods make a
 * button at once. Icons are given as lists whose entries are the normal, rollover, pressed/selected and disabled
 * image, each an {@link Icon} or a resource or file path.
 */
public class ButtonFactory {

	private final Object label;
	private Object tooltip;
	private final String text;
	private final Object icons;
	private final int size;
	private final Object state;
	private final boolean purgeable;
	private final Class<? extends AbstractButton> type;
	private Object action;
	private String preference;

	public ButtonFactory(final Object label, final Object tooltip, final Object icons, final int size, final Object state,
			final boolean purgeable, final Class<? extends AbstractButton> type) {
		this(label, tooltip, null, icons, size, state, purgeable, type, null, null, null);
	}

	public ButtonFactory(final Object label, final Object tooltip, final String text, final Object icons, final int size,
			final Object state, final boolean purgeable, final Class<? extends AbstractButton> type, final Object group,
			final Object style, final Object action) {
		this.label = label;
		this.tooltip = tooltip;
		this.text = text;
		this.icons = icons;
		this.size = size;
		this.state = state;
		this.purgeable = purgeable;
		this.type = type == null ? JButton.class : type;
		this.action = action;
	}

	public boolean isPurgeable() {
		return purgeable;
	}

	public Object getState() {
		return state;
	}

	public Object getLabel() {
		return label;
	}

	public ButtonFactory withTooltip(final Object newTooltip) {
		this.tooltip = newTooltip;
		return this;
	}

	/** Names the preference under which the button's state is kept. */
	public ButtonFactory withPreference(final String key) {
		this.preference = key;
		return this;
	}

	public String getPreference() {
		return preference;
	}

	public ButtonFactory withAction(final Object newAction) {
		this.action = newAction;
		return this;
	}

	/** @return a copy of this description that runs the given action */
	public ButtonFactory bindAction(final Object newAction) {
		return new ButtonFactory(label, tooltip, text, icons, size, state, purgeable, type, null, null, newAction)
				.withPreference(preference);
	}

	public Action getAction() {
		if (action instanceof Action a) {
			return a;
		}
		final Object target = action;
		return toAction(() -> fire(target, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text)));
	}

	public Object createComponent() {
		return build();
	}

	/** Makes the button that this instance describes. */
	@SuppressWarnings("unchecked")
	public <B extends AbstractButton> B build() {
		AbstractButton b;
		try {
			b = type.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			b = new JButton();
		}
		final Object list = icons instanceof String s && !s.isEmpty() ? List.of(s) : icons;
		setup(b, label, list instanceof List<?> l ? l : null, null, text, action, tooltip, size);
		applyState(b, state);
		return (B) b;
	}

	// ---- buttons made at once

	public static JButton create(final Object bundle, final String icon, final String pressed, final String selected,
			final String rollover, final String basePath, final String disabled, final Object listener, final Object tooltip,
			final int size) {
		return setup(new JButton(), bundle, Arrays.asList(icon, rollover, pressed, disabled), basePath, null, listener, tooltip, size);
	}

	public static JButton create(final Object bundle, final List<?> icons, final Object style, final String command,
			final Object listener, final Object tooltip, final Object size) {
		return setup(new JButton(), bundle, icons, style, command, listener, tooltip, size);
	}

	/** Adds a dockable's title-bar button to source. */
	public static SimpleButtonAction create(final DefaultDockActionSource source, final String text, final String icon,
			final int size, final ActionListener listener) {
		final SimpleButtonAction a = new SimpleButtonAction();
		a.setText(text);
		a.setTooltip(text);
		a.setIcon(icon(null, icon, size));
		a.addActionListener(listener);
		source.add(a);
		return a;
	}

	public static JButton createButton(final Object bundle, final String icon, final String pressed, final String selected,
			final String rollover, final String basePath, final String disabled, final Object listener, final Object tooltip,
			final int size) {
		return create(bundle, icon, pressed, selected, rollover, basePath, disabled, listener, tooltip, size);
	}

	public static JButton createButton(final Object bundle, final List<?> icons, final Object style, final String command,
			final Object listener, final Object tooltip, final Object size) {
		return create(bundle, icons, style, command, listener, tooltip, size);
	}

	/** A button that shows the text of label. */
	public static JButton createButton(final Object label, final Object tooltip, final ActionListener listener) {
		final JButton b = setup(new JButton(), null, null, null, null, listener, tooltip, 0);
		b.setText(text(label));
		return b;
	}

	public static JButton createActionButton(final Object bundle, final String icon, final String pressed,
			final String selected, final String rollover, final String basePath, final String disabled, final Object listener,
			final Object tooltip, final int size) {
		return create(bundle, icon, pressed, selected, rollover, basePath, disabled, listener, tooltip, size);
	}

	public static JToggleButton createToggle(final Object bundle, final String icon, final String pressed,
			final String selected, final String rollover, final String basePath, final String disabled, final Object listener,
			final Object tooltip, final int size) {
		return setup(new JToggleButton(), bundle, Arrays.asList(icon, rollover, selected, disabled), basePath, null, listener,
				tooltip, size);
	}

	public static JToggleButton createToggle(final Object bundle, final List<?> icons, final Object style,
			final String command, final Object listener, final Object tooltip, final Object size) {
		return setup(new JToggleButton(), bundle, icons, style, command, listener, tooltip, size);
	}

	public static JToggleButton createToggle(final Object bundle, final List<?> icons, final String basePath,
			final Object tooltip, final int size, final boolean selected) {
		final JToggleButton b = setup(new JToggleButton(), bundle, icons, basePath, null, null, tooltip, size);
		b.setSelected(selected);
		return b;
	}

	public static JToggleButton createToggleButton(final Object bundle, final String icon, final String pressed,
			final String selected, final String rollover, final String basePath, final String disabled, final Object listener,
			final Object tooltip, final int size) {
		return createToggle(bundle, icon, pressed, selected, rollover, basePath, disabled, listener, tooltip, size);
	}

	public static JToggleButton createToggleButton(final Object bundle, final List<?> icons, final Object style,
			final String command, final Object listener, final Object tooltip, final Object size) {
		return createToggle(bundle, icons, style, command, listener, tooltip, size);
	}

	public static JToggleButton createToggleButton(final Object bundle, final List<?> icons, final String basePath,
			final Object tooltip, final int size, final boolean selected) {
		return createToggle(bundle, icons, basePath, tooltip, size, selected);
	}

	public static JRadioButton createRadioButton(final Object bundle, final String icon, final String pressed,
			final String selected, final String rollover, final String basePath, final String disabled, final Object listener,
			final Object tooltip, final int size) {
		return setup(new JRadioButton(), bundle, Arrays.asList(icon, rollover, selected, disabled), basePath, null, listener,
				tooltip, size);
	}

	public static JRadioButton createRadioButton(final Object bundle, final List<?> icons, final Object style,
			final String command, final Object listener, final Object tooltip, final Object size) {
		return setup(new JRadioButton(), bundle, icons, style, command, listener, tooltip, size);
	}

	public static JRadioButton createActionRadioButton(final Object bundle, final String icon, final String pressed,
			final String selected, final String rollover, final String basePath, final String disabled, final Object listener,
			final Object tooltip, final int size) {
		return createRadioButton(bundle, icon, pressed, selected, rollover, basePath, disabled, listener, tooltip, size);
	}

	public static JRadioButton createSelectionButton(final Object bundle, final List<?> icons, final Object style,
			final String command, final Object listener, final Object tooltip, final Object size) {
		return createRadioButton(bundle, icons, style, command, listener, tooltip, size);
	}

	// ---- actions

	/** @return an action that runs task */
	public static Action createAction(final Runnable task) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				task.run();
			}
		};
	}

	public static Action toAction(final Runnable task) {
		return createAction(task);
	}

	// ---- icon lists: normal, rollover, pressed/selected, disabled

	@SafeVarargs
	public static <T> List<T> listOf(final T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	@SafeVarargs
	public static <T> List<T> toList(final T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> options(final T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> iconList(final T... items) {
		return listOf(items);
	}

	public static List<String> iconSet(final String... names) {
		return listOf(names);
	}

	public static List<String> createList(final String... names) {
		return listOf(names);
	}

	public static List<String> createLabels(final String... names) {
		return listOf(names);
	}

	public static List<String> createIconList(final String... names) {
		return listOf(names);
	}

	public static List<String> createStates(final String... names) {
		return listOf(names);
	}

	public static List<String> createGroup(final String... names) {
		return listOf(names);
	}

	public static List<String> resolveIcon(final String... names) {
		return listOf(names);
	}

	public static List<String> composeIconName(final String... names) {
		return listOf(names);
	}

	public static List<String> loadIcons(final String... names) {
		return listOf(names);
	}

	public static List<String> loadIcon(final String... names) {
		return listOf(names);
	}

	public static List<String> iconFor(final String... names) {
		return listOf(names);
	}

	/** The icons of a two-state button: normal and selected. */
	public static List<String> loadToggleIcon(final String normal, final String selected) {
		return listOf(normal, normal, selected);
	}

	/** @return one icon list for each name */
	public static List<List<String>> keyList(final String... names) {
		final List<List<String>> result = new ArrayList<>();
		for (final String n : names) {
			result.add(listOf(n));
		}
		return result;
	}

	// ---- making

	private static <B extends AbstractButton> B setup(final B b, final Object label, final List<?> icons, final Object style,
			final String command, final Object listener, final Object tooltip, final Object size) {
		final String base = style instanceof String s ? s : null;
		final int px = size instanceof Number n ? n.intValue() : 0;
		final List<?> list = icons != null && icons.size() == 1 && icons.get(0) instanceof List<?> inner ? inner : icons;
		if (list != null) {
			for (int i = 0; i < list.size() && i < 4; i++) {
				final Icon ic = icon(base, list.get(i), px);
				if (ic == null) {
					continue;
				}
				switch (i) {
					case 0 -> b.setIcon(ic);
					case 1 -> b.setRolloverIcon(ic);
					case 2 -> {
						b.setPressedIcon(ic);
						b.setSelectedIcon(ic);
					}
					default -> b.setDisabledIcon(ic);
				}
			}
		}
		if (b.getIcon() == null) {
			final String t = text(label);
			if (t != null && !t.isEmpty()) {
				b.setText(t);
			}
		}
		if (command != null) {
			b.setActionCommand(command);
		}
		final String tip = text(tooltip);
		if (tip != null && !tip.isEmpty()) {
			b.setToolTipText(tip);
		}
		if (style instanceof ButtonGroup g) {
			g.add(b);
		}
		if (listener instanceof Action a) {
			final Icon icon = b.getIcon();
			final String t = b.getText();
			b.setAction(a);
			b.setIcon(icon);
			b.setText(t);
			if (tip != null && !tip.isEmpty()) {
				b.setToolTipText(tip);
			}
		} else if (listener instanceof ActionListener l) {
			b.addActionListener(l);
		}
		if (px > 0 && b.getIcon() != null) {
			b.setPreferredSize(new Dimension(px, px));
		}
		return b;
	}

	private static void applyState(final AbstractButton b, final Object state) {
		final String s = state == null ? "" : state.toString();
		if (s.equals("HIDDEN")) {
			b.setVisible(false);
		} else if (s.equals("DISABLED") || s.equals("READ_ONLY")) {
			b.setEnabled(false);
		}
	}

	private static void fire(final Object target, final ActionEvent e) {
		if (target instanceof ActionListener l) {
			l.actionPerformed(e);
		} else if (target instanceof Runnable r) {
			r.run();
		}
	}

	private static String text(final Object o) {
		return o == null ? null : o.toString();
	}

	/** @return the icon at base + name (a class-path resource or a file), scaled to size when size is positive */
	static Icon icon(final String base, final Object name, final int size) {
		if (name instanceof Icon ic) {
			return ic;
		}
		if (name == null || name.toString().isEmpty()) {
			return null;
		}
		final String path = (base == null ? "" : base) + name;
		URL url = ButtonFactory.class.getResource(path.startsWith("/") ? path : "/" + path);
		if (url == null && new File(path).isFile()) {
			try {
				url = new File(path).toURI().toURL();
			} catch (final java.net.MalformedURLException e) {
				return null;
			}
		}
		if (url == null) {
			return null;
		}
		final ImageIcon ic = new ImageIcon(url);
		if (size > 0 && ic.getIconWidth() > size) {
			return new ImageIcon(ic.getImage().getScaledInstance(size, -1, java.awt.Image.SCALE_SMOOTH));
		}
		return ic;
	}
}

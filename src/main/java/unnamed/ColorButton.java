package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.EventListenerList;

/** A button that shows a colour; a click lets the user choose another one, and its colour listeners hear of it. */
@SuppressWarnings("serial")
public class ColorButton extends JButton {

	private Color color = Color.BLACK;
	private final EventListenerList colorListeners = new EventListenerList();
	private ActionListener listener = e -> {
		final Color chosen = JColorChooser.showDialog(this, getToolTipText(), color);
		if (chosen != null) {
			setColor(chosen);
		}
	};

	public ColorButton() {
		addActionListener(e -> listener.actionPerformed(e));
	}

	private static String[] launchFlag;

	/** Whether the program was launched with arguments; no step of this program records them, so it stays unset. */
	public static boolean hasLaunchFlag() {
		return launchFlag != null;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color == null ? Color.BLACK : color;
		repaint();
		final ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color");
		for (ActionListener l : colorListeners.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}

	/** What a click does instead of showing the colour chooser. */
	public void setListener(final ActionListener listener) {
		this.listener = listener;
	}

	public void addColorListener(final ActionListener l) {
		colorListeners.add(ActionListener.class, l);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		g.setColor(color);
		g.fillRect(4, 4, Math.max(0, getWidth() - 8), Math.max(0, getHeight() - 8));
	}
}

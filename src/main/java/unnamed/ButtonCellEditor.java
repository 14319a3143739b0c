/*
 * Makes one table column show and edit its cells as buttons, and turns a click on the editing
 * button into a call to the supplied Action. The same instance is installed as the column's
 * renderer, as its editor and as a mouse listener on the table. Two separate JButtons keep
 * painting and editing apart. The editor call stores the cell value, actionPerformed ends the edit
 * and then runs the action, and the mouse handlers end an edit that began with a press while this
 * editor was active.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ButtonCellEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private JTable table;
	private Action action;
	private int mnemonic;
	/**
	 * Look-and-feel border of a fresh button, used for rendered cells without focus.
	 */
	private Border defaultBorder;
	private Border focusBorder;
	private JButton rendererButton;
	private JButton editorButton;
	/**
	 * Last value given to the editor, returned by getCellEditorValue.
	 */
	private Object value;
	/**
	 * Set only when a press lands while this editor is the table's active editor, and cleared on
	 * every release.
	 */
	private boolean pressed;
	private static final String backgroundKey;
	// Decodes the UIManager key.
	static {
		char[] chars = "".toCharArray();
		int key = 68;
		int i1 = 0;

		do {
			int mask;
			switch (i1 % 7) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 80;
				break;
			case 4:
				mask = 84;
				break;
			case 5:
				mask = 37;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i1] = (char) (chars[i1] ^ (key ^ mask));
			i1++;
		} while (i1 < chars.length);

		backgroundKey = new String(chars).intern();
	}

	public ButtonCellEditor(JTable table, Action action, int modelColumn) {
		this.table = table;
		this.action = action;
		rendererButton = new JButton();
		editorButton = new JButton();
		editorButton.setFocusPainted(false);
		editorButton.addActionListener(this);
		// Read before setFocusBorder replaces the editor button's border, or the look-and-feel
		// border would be lost.
		defaultBorder = editorButton.getBorder();
		setFocusBorder(new LineBorder(Color.BLUE));
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(modelColumn).setCellRenderer(this);
		columnModel.getColumn(modelColumn).setCellEditor(this);
		table.addMouseListener(this);
	}

	public Border getFocusBorder() {
		return focusBorder;
	}

	public void setFocusBorder(Border focusBorder) {
		this.focusBorder = focusBorder;
		// The editor button always carries the focus border, because it is only shown while a cell
		// is being edited.
		editorButton.setBorder(focusBorder);
	}

	public int getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(int mnemonic) {
		this.mnemonic = mnemonic;
		rendererButton.setMnemonic(mnemonic);
		// Both buttons get the mnemonic so rendered and edited cells behave alike.
		editorButton.setMnemonic(mnemonic);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int modelColumn) {
		int[] p = StateUtil.current();

		if (value == null) {
			editorButton.setText("");
			editorButton.setIcon((Icon) null);
			if (p != null) {
				this.value = value;
				return editorButton;
			}
		}

		// An Icon value is shown as an icon only when StateUtil.current() is non-null; otherwise
		// its toString text is shown and the icon is cleared.
		if (value instanceof Icon) {
			editorButton.setText("");
			editorButton.setIcon((Icon) value);
			if (p == null) {
				editorButton.setText(value.toString());
				editorButton.setIcon((Icon) null);
			}
		} else {
			editorButton.setText(value.toString());
			editorButton.setIcon(null);
		}

		this.value = value;
		return editorButton;
	}

	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelectedModelColumn, boolean hasFocus, int row, int column) {
		int[] p = StateUtil.current();

		// Selected cells take the table's selection colours only when StateUtil.current() is
		// non-null; otherwise every cell uses the table foreground and the UIManager colour under
		// backgroundKey.
		if (isSelectedModelColumn) {
			rendererButton.setForeground(table.getSelectionForeground());
			rendererButton.setBackground(table.getSelectionBackground());
			if (p == null) {
				rendererButton.setForeground(table.getForeground());
				rendererButton.setBackground(UIManager.getColor(backgroundKey));
			}
		} else {
			rendererButton.setForeground(table.getForeground());
			rendererButton.setBackground(UIManager.getColor(backgroundKey));
		}

		// The focus border is kept only when the cell has focus and StateUtil.current() is
		// non-null.
		if (hasFocus) {
			rendererButton.setBorder(focusBorder);
			if (p == null) {
				rendererButton.setBorder(defaultBorder);
			}
		} else {
			rendererButton.setBorder(defaultBorder);
		}

		if (value == null) {
			rendererButton.setText("");
			rendererButton.setIcon((Icon) null);
			if (p != null) {
				return rendererButton;
			}
		}

		if (value instanceof Icon) {
			rendererButton.setText("");
			rendererButton.setIcon((Icon) value);
			if (p == null) {
				rendererButton.setText(value.toString());
				rendererButton.setIcon((Icon) null);
			}
		} else {
			rendererButton.setText(value.toString());
			rendererButton.setIcon((Icon) null);
		}

		return rendererButton;
	}

	public void actionPerformed(ActionEvent e) {
		// The row is read before fireEditingStopped, because ending the edit resets the table's
		// editing row to -1. It is converted to a model index so a sorted view still reports the
		// model row, for example view row 0 showing model row 3 gives the command "3".
		int row = table.convertRowIndexToModel(table.getEditingRow());
		fireEditingStopped();
		ActionEvent event = new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "" + row);
		action.actionPerformed(event);
	}

	public void mousePressed(MouseEvent e) {
		if (table.isEditing() && table.getCellEditor() == this) {
			pressed = true;
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (pressed && table.isEditing()) {
			// The table's current editor is stopped, and this only happens after a press recorded
			// while this editor was active.
			table.getCellEditor().stopCellEditing();
		}

		pressed = false;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}

/*
 * A titled panel for editing a box through its center and size, backed by the PointIndex held in
 * model. Each edit from the two vector editors builds a fresh PointIndex and swaps it in through
 * setModel, which passes a copy to every registered listener. Toggling the check box resends the
 * current box. setVisible(true) registers the panel as a key handler and shows it in a popup
 * beside its owner component.
 */
package unnamed;

import geometry.FeatureType;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector33;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OptionPanel extends JPanel implements KeyHandler {

	private Component owner;

	/**
	 * Starts the launcher on the Swing event dispatch thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MainWindowLauncher2());
	}

	private JPopupMenu popup;
	/**
	 * The default box when no template is given: the constructor grows it to span (-1,-1,-1) to
	 * (1,1,1), and later edits replace it through setModel.
	 */
	private PointIndex model=new PointIndex();

	public OptionPanel(Component owner, PointIndex template, boolean auto) {
		this(owner, strings[6], template, auto);
	}

	public OptionPanel(Component owner, String title, PointIndex template, boolean auto) {
		listeners=new CopyOnWriteArrayList<>();
		this.owner=owner;
		String[] o=OptionSource.getOptions();

		if(template==null) {
			model.expand(-1, -1, -1);
			model.expand(1, 1, 1);
			if(o!=null)
				setModel(template);
		} else
			setModel(template);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title));
		this.setLayout(new MigLayout("", strings[4], strings[2]));

		VectorEditorPanel om=new VectorEditorPanel(strings[9]);
		om.setValue(model.getCenter());
		om.addListener(this::applyTransform);
		add(om, strings[10]);

		VectorEditorPanel vm=new VectorEditorPanel(strings[8], false);
		vm.addListener(this::applyScaledTransform);
		vm.setValue(model.getSize());
		add(vm, strings[0]);

		JCheckBox symmetricalScale=new JCheckBox(strings[12]);
		symmetricalScale.setEnabled(false);
		add(symmetricalScale, strings[11]);

		checkBox=new JCheckBox(strings[7], auto);
		add(checkBox, strings[1]);

		textField=new JTextField();
		textField.setText(strings[5]);
		add(textField, strings[3]);
		textField.setColumns(10);

		checkBox.addActionListener(this::onCheckChanged);
	}

	/**
	 * Replaces the model and then notifies. Being synchronized, two setModel calls cannot
	 * interleave their swaps and notifications.
	 */
	private synchronized void setModel(PointIndex model) {
		this.model=model;
		notifyListeners();
	}

	private void onCheckChanged(ActionEvent e) {
		notifyListeners();
	}

	private void notifyListeners() {
		String[] j=OptionSource.getOptions();
		// The list is copy-on-write, so this iterator walks a snapshot, and listeners added or
		// removed while notifying do not affect this pass.
		Iterator<Consumer<PointIndex>> iterator=listeners.iterator();
		// with options present the first listener is taken without a hasNext check
		boolean checkNext=j==null;
		while(true) {
			if(checkNext&&!iterator.hasNext())
				return;
			// Each listener gets its own result of model.copy(), not the shared field.
			iterator.next().accept(model.copy());
			checkNext=true;
		}
	}

	public boolean addListener(Consumer<PointIndex> t) {
		return listeners.add(t);
	}

	public boolean removeListener(Consumer<PointIndex> o) {
		return listeners.remove(o);
	}

	/**
	 * Adds one offset, computed by Converter.difference from the current center and the edited
	 * value, to both corners, so the box moves while keeping its extent.
	 */
	private void applyTransform(Vector33 value) {
		PointIndex m=new PointIndex();
		Vector3 rotationCenter=Converter.difference((FeatureType) model.getCenter(), (FeatureType) value);
		Vector33 translation=model.getMax();
		m.include(Converter.add((FeatureType) model.getMin(), (Tuple3) rotationCenter));
		m.include(Converter.add((FeatureType) translation, (Tuple3) rotationCenter));
		setModel(m);
	}

	/**
	 * Treats the edited value as the full size and rebuilds the box around the unchanged center:
	 * with center (0,0,0) and value (4,2,2), the half-size is (2,1,1) and the corners become
	 * (-2,-1,-1) and (2,1,1).
	 */
	private void applyScaledTransform(Vector33 value) {
		PointIndex m=new PointIndex();
		Vector33 vt1=model.getCenter();
		Vector3 rotationCenter=new Vector3(value);
		rotationCenter.scale(0.5);
		Vector33 com_shift=Converter.add((FeatureType) vt1, (Tuple3) rotationCenter);
		m.include(Converter.subtract((FeatureType) vt1, (Tuple3) rotationCenter));
		m.include(com_shift);
		setModel(m);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	@Override
	public void setVisible(boolean value) {
		String[] j=OptionSource.getOptions();
		AppRegistry u=AppRegistry.getInstance();
		// Registers the key handler before checking the owner, so it is added even when no popup
		// is shown.
		if(value) {
			if(u!=null)
				u.addKeyHandler(this);
			if(owner==null||!owner.isVisible())
				return;
			Point l=owner.getLocationOnScreen();
			popup=new JPopupMenu();
			popup.add(this);
			popup.show(owner, l.x+5, l.y+5);
			popup.addPopupMenuListener(new PopupCloser(this));
			if(j==null)
				return;
		}

		// Hiding path: unregisters the key handler and hides any popup left from an earlier show.
		if(u!=null)
			u.removeKeyHandler(this);

		if(popup!=null)
			popup.setVisible(false);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Escape (key code 27) gives false and every other key gives true.
		switch(e.getKeyCode()) {
		case 27:
			return false;
		}
		return true;
	}

	private final List<Consumer<PointIndex>> listeners;
	private JCheckBox checkBox;
	private JTextField textField;

	private final static String[] strings;

	// the string table is decoded from two packed blocks of length-prefixed, XOR-masked chunks
	static {
		String[] decoded=new String[13];
		int count=unpack("", 13, 61, decoded, 0);
		unpack("", 27, 49, decoded, count);
		strings=decoded;
	}

	/**
	 * Decodes chunks from the start of packed into out, beginning at count. Each char is XORed
	 * with key and mask(index), and the char after a chunk gives the next chunk's length. Returns
	 * the new count so that a second call appends.
	 */
	private static int unpack(String packed, int length, int key, String[] out, int count) {
		int pos=0;
		while(true) {
			char[] chars=packed.substring(pos, pos+length).toCharArray();
			int index=0;
			do {
				chars[index]^=key^mask(index);
				index++;
			} while(index<chars.length);
			out[count++]=new String(chars).intern();
			pos+=length;
			if(pos>=packed.length())
				return count;
			length=packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Gives one of seven fixed values by position modulo 7, which unpack combines with the key.
	 */
	private static int mask(int index) {
		switch(index%7) {
		case 0:
			return 37;
		case 1:
			return 68;
		case 2:
			return 90;
		case 3:
			return 91;
		case 4:
			return 103;
		case 5:
			return 104;
		default:
			return 89;
		}
	}
}

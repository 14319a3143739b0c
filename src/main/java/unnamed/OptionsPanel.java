/*
 * Builds a titled panel for editing the center and size of a Box2, shown in a popup next to an
 * anchor component. Two OptionToggle controls feed reflectAcross and scaleAbout, which each build
 * a new Box2 and hand it to setModel. setModel replaces the model and sends a copy to each
 * registered listener, and the check box also triggers that notification. setVisible registers the
 * panel as a key handler with AppContext2 and shows it in a JPopupMenu, and hiding removes the
 * handler again. Labels and layout constraints come from a static string table filled once when
 * the class loads.
 */
package unnamed;

import error.Point3d;
import error.Vector3;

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

import org.jogamp.vecmath.Tuple3d;

/**
 * Panel to edit the center and size of a box, shown in a popup.
 */
public class OptionsPanel
  extends JPanel
  implements KeyHandler {

/**
 * Its state is read through isSelected, and each click on it notifies the listeners.
 */
private JCheckBox selectBox;

/** Whether the option the view settings switch is on: the one the settings file sets. */
public static boolean isOptionEnabled() {
 return AppUtilMethods.optionEnabled;
}

/**
 * Writes a static flag on AppUtilMethods, so the setting is shared by the whole program rather
 * than held per panel.
 */
public static void setOptionEnabled(final boolean enabled) {
 AppUtilMethods.optionEnabled = enabled;
}
private JTextField nameField;
private final static String[] texts;

// Decodes the text table used by this panel.
static {
 // Each segment of the data is XORed character by character with key XOR one of seven masks,
 // chosen by index modulo 7. The character after a segment gives the next segment's length. When
 // the first data runs out, a second data set with its own key and starting length is decoded into
 // the same array.
 String[] decoded = new String[13];
 int count = 0;
 String data = "";
 int dataLength = data.length();
 int segmentLength = 27;
 int position = -1;
 int key = 69;
 boolean secondPart = false;
 while (true) {
  position++;
  char[] chars = data.substring(position, position + segmentLength).toCharArray();
  int index = 0;
  do {
   int mask;
   switch (index % 7) {
   case 0:
    mask = 123;
    break;
   case 1:
    mask = 111;
    break;
   case 2:
    mask = 25;
    break;
   case 3:
    mask = 62;
    break;
   case 4:
    mask = 94;
    break;
   case 5:
    mask = 85;
    break;
   default:
    mask = 68;
    break;
   }
   chars[index] = (char) (chars[index] ^ (key ^ mask));
   index++;
  } while (index < chars.length);
  decoded[count++] = new String(chars).intern();
  position += segmentLength;
  if (position < dataLength) {
   segmentLength = data.charAt(position);
   continue;
  }
  if (secondPart) {
   break;
  }
  data = "";
  dataLength = data.length();
  segmentLength = 14;
  position = -1;
  key = 29;
  secondPart = true;
 }
 texts = decoded;
}

public static void main(String[] args) {
 // Builds the panel on the Swing event thread, because Swing components must be created there.
 EventQueue.invokeLater(new AppLauncher3());
}

private static class AppLauncher3 implements Runnable {
 @Override
 public void run() {
  final javax.swing.JFrame frame = new javax.swing.JFrame();
  frame.setVisible(true);
  new OptionsPanel(frame, null, false).setVisible(true);
 }
}

/**
 * The component the popup is shown next to.
 */
private Component anchor;

private JPopupMenu popupMenu;

/**
 * The box being edited.
 */
private Box2 model = new Box2();

/**
 * A copy-on-write list lets a listener add or remove itself while notifyListeners is iterating,
 * without a ConcurrentModificationException.
 */
private final List<Consumer<Box2>> listeners = new CopyOnWriteArrayList<>();

/**
 * Construct the panel with anchor and model.
 * Listeners receive a copy of the Box2 object.
 */
 public OptionsPanel(Component window, Box2 model, boolean selected) { this(window, texts[5], model, selected); }
 public OptionsPanel(Component window, String title, Box2 model, boolean selected) {
 super();
 String[] assets=StatusDialog.getSharedStrings();
 this.anchor = window;
 // Create the model
 if (model == null) {
  // Create with sane defaults
  this.model.extendTo(-1, -1, -1);  // left.
  this.model.extendTo(1, 1, 1); // right
  if (assets != null) setModel(model);
 } else {
 setModel(model);
 }
 this.setBorder(
  BorderFactory.createTitledBorder(
   BorderFactory.createEmptyBorder(5, 5, 5, 5),
   title));
 this.setLayout(new MigLayout(
  "",
  texts[4], 
  texts[9]));
  OptionToggle toggle = new OptionToggle(texts[3]);
  toggle.setValue(this.model.getCenter());
  // Edits to the center go to reflectAcross, while edits to the size, added below, go to
  // scaleAbout.
  toggle.setChangeListener(this::reflectAcross);
  add(toggle, texts[7]);
  OptionToggle reflect = new OptionToggle(texts[12], false);
  reflect.setChangeListener(this::scaleAbout);
  reflect.setValue(this.model.getSize());
  add(reflect, texts[6]);
  
  JCheckBox disabledCheckBox = new JCheckBox(texts[10]);
  disabledCheckBox.setEnabled(false);

  add(disabledCheckBox, texts[0]);
  selectBox = new JCheckBox(texts[2], selected);

  add(selectBox, texts[1]);

  nameField = new JTextField();
  nameField.setText(texts[8]);
  add(nameField, texts[11]);
  nameField.setColumns(10);
 selectBox.addActionListener(this::onCheckBox);
}

/**
 * Stores the caller's object itself as the model; only the listeners receive copies.
 */
private synchronized void setModel(Box2 model) {
 this.model=model;
 notifyListeners();
}

private void onCheckBox(ActionEvent ae) {
 // notify listeners.
 notifyListeners();
}

private void notifyListeners() {
String[] assets=StatusDialog.getSharedStrings();
Iterator<Consumer<Box2>> iterator = listeners.iterator();
boolean skipCheck = assets != null;
while (skipCheck || iterator.hasNext()) {
 iterator.next().accept(model.copy());
 skipCheck = false;
}
}

public boolean addListener(Consumer<Box2> l) {
 return listeners.add(l);
}

public boolean removeListener(Consumer<Box2> l) {
 return listeners.remove(l);
}

/**
 * Both corners move by the same offset, computed by Angles.difference from the current center and
 * v, so the box keeps its size and only its position changes.
 */
private void reflectAcross(Point3d v) {
 Box2 r=new Box2();
  Vector3 tu = Angles.difference(
  (Tuple3d) model.getCenter(),
  (Tuple3d) v);
  Point3d b=model.getMax();
  r.include(Angles.add(
   (Tuple3d) model.getMin(),
   (Tuple3d) tu));
  r.include(Angles.add((Tuple3d) b, (Tuple3d) tu));
  setModel(r);
}

/**
 * Builds a box of size v around the unchanged center, with corners at c − v/2 and c + v/2. For
 * example, center (0,0,0) with v (4,2,2) gives corners (−2,−1,−1) and (2,1,1).
 */
private void scaleAbout(Point3d v) {
 Box2 r=new Box2();
 Point3d c=model.getCenter();
 Vector3 tu = new Vector3(v);
 tu.scale(0.5);
 Point3d b= Angles.add(
  (Tuple3d) c,
  (Tuple3d) tu);
 r.include(Angles.subtract(
  (Tuple3d) c,
  (Tuple3d) tu));
 r.include(b);
 setModel(r);
}

/**
* @return whether the check box is selected
*/
public boolean isSelected() { 
  return selectBox.isSelected();
}

/**
 * Show or hide the options control.
 */
public @Override void setVisible(boolean visible) {
String[] assets=StatusDialog.getSharedStrings();
final AppContext2 context = AppContext2.getInstance();
if (visible) {
 if (context!=null) context.addKeyHandler(this);
 // The key handler is registered before these checks, so it stays registered even when no popup is
 // shown.
 if ((anchor) == null) return;
 if (!anchor.isVisible()) return;
 Point t = anchor.getLocationOnScreen();
 popupMenu = new JPopupMenu();
 popupMenu.add(OptionsPanel.this);
 popupMenu.show(anchor, (t.x + 5), (t.y + 5));
 popupMenu.addPopupMenuListener(
  new PopupCloser(
   OptionsPanel.this));
 if (assets==null) return;
}
// Hiding unregisters the key handler, and it hides the popup only if one was created earlier.
if (context!=null) context.removeKeyHandler(this);
if (popupMenu != null) popupMenu.setVisible(false);
}

@Override
public boolean handleKey(KeyEvent e) {
 // Escape returns false; every other key returns true.
 switch(e.getKeyCode()) {
 case KeyEvent.VK_ESCAPE:
  return false;
 }
 return true;
}

}

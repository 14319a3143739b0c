/*
 * Pairs a colour selection with a thickness in millimetres held in a spinner model, and builds the
 * Swing controls that edit them. Changes from either inner model, or from an optional parent of
 * the same kind, are relayed to this model's own change listeners. Chained models therefore form a
 * stack, and each label reports the model's own thickness, the sum of its ancestors and the total.
 * The constructor wires the relay before linking the parent; addControls then adds a spinner, a
 * label, a colour button and a read-from-file button, and refreshes the label through the same
 * listener list.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatter;

class ColorSpinnerModel {
  private ColorSelectionModel colorModel;
  private SpinnerNumberModel spinnerModel;
  private EventListenerList listeners;
  private ColorSpinnerModel parent;
  /**
   * One relay instance shared by both inner models and the parent link, so that setParent can
   * later remove this exact reference from an old parent.
   */
  private final javax.swing.event.ChangeListener changeListener;
  /**
   * Re-entry guard: while listeners run, a nested change does not fire again, so a listener that
   * edits the spinner cannot recurse back into itself.
   */
  private boolean firing;
  final AppContext owner;

  private static final String[] labelKeys;

  public void addChangeListener(javax.swing.event.ChangeListener l) {
    listeners.add(javax.swing.event.ChangeListener.class, l);
  }

  public void removeChangeListener(javax.swing.event.ChangeListener l) {
    listeners.remove(javax.swing.event.ChangeListener.class, l);
  }

  /**
   * The incoming event is dropped; listeners always receive a fresh event whose source is this
   * model.
   */
  private void fireStateChanged(javax.swing.event.ChangeEvent changeEvent) {
    if (firing) {
      return;
    }
    try {
      firing = true;
      UiHelper.fireStateChanged(listeners, new javax.swing.event.ChangeEvent(this));
    } finally {
      firing = false;
    }
  }

  ColorSpinnerModel(AppContext appContext, Threshold<LengthUnit> thickness, Color color, ColorSpinnerModel parent) {
    this.owner = appContext;
    listeners = new EventListenerList();
    changeListener = this::fireStateChanged;
    colorModel = new DefaultColorSelectionModel(color);
    spinnerModel = new SpinnerNumberModel(1.0f, 1.0f, null, 1.0f);
    setLength(thickness);
    // The relay is attached only after setLength, so the initial value fires nothing.
    spinnerModel.addChangeListener(changeListener);
    colorModel.addChangeListener(changeListener);
    // The parent is linked last, once both inner models already report through the relay.
    setParent(parent);
  }

  public void setLength(Threshold<LengthUnit> thickness) {
    spinnerModel.setValue(thickness.to(LengthUnit.MILLIMETER).floatValue());
  }

  /**
   * Unhooks from the previous parent before hooking the new one, so a model never listens to two
   * parents; passing null just detaches.
   */
  private void setParent(ColorSpinnerModel parent) {
    if (this.parent != null) {
      this.parent.removeChangeListener(changeListener);
    }
    this.parent = parent;
    if (this.parent != null) {
      this.parent.addChangeListener(changeListener);
    }
  }

  public Color getColor() {
    return colorModel.getSelectedColor();
  }

  /**
   * Sums thicknesses recursively up the parent chain; with own 2 mm, parent 3 mm and grandparent 1
   * mm the result is 6 mm, so the chain must not loop back on itself.
   */
  private Threshold<LengthUnit> getTotalLength() {
    Threshold<LengthUnit> len = getLength();
    if (parent == null) {
      return len;
    }
    return LengthUnit.MILLIMETER.of(parent.getTotalLength().floatValue() + len.floatValue());
  }

  /**
   * Zero for a root model, so its label shows a total equal to its own thickness.
   */
  private Threshold<LengthUnit> getParentLength() {
    if (parent == null) {
      return LengthUnit.MILLIMETER.of(0);
    }
    return parent.getTotalLength();
  }

  /**
   * The spinner always stores millimetres, because setLength converts to them, so the raw number
   * is tagged as MILLIMETER here.
   */
  final Threshold<LengthUnit> getLength() {
    float length = spinnerModel.getNumber().floatValue();
    return LengthUnit.MILLIMETER.of(length);
  }

  public void addControls(final JPanel panel, Runnable readFromFile) {
    Environment[] env = SettingsDialog2.getActiveFlags();
    final JLabel label = new JLabel("");
    final JSpinner thicknessSpinner = new JSpinner(spinnerModel);
    // The first child of the spinner's default editor is its text field; making valid edits commit
    // at once lets the label follow typing instead of waiting for focus loss.
    final JFormattedTextField editor = ((JFormattedTextField) thicknessSpinner.getEditor().getComponent(0));
    ((DefaultFormatter) editor.getFormatter()).setCommitsOnValidEdit(true);

    panel.add(thicknessSpinner, labelKeys[0]);
    panel.add(label);
    final JButton colorButton = new JButton(Messages.get(labelKeys[4], new Object[0]));
    ColorButtons.bind(colorButton, colorModel, AppContext.getParentComponent(owner), null);
    // Registered on this model, so spinner, colour and parent changes all refresh the label; the
    // listener is never removed.
    final javax.swing.event.ChangeListener listener = (evt) -> updateLabel(label);
    updateLabel(label);
    Environment[] env1 = env;
    addChangeListener(listener);
    panel.add(colorButton);
    final JButton fromFileButton = new JButton(Messages.get(labelKeys[2], new Object[0]));
    // The file button is enabled only when a callback is given and getActiveFlags returned null.
    if (readFromFile != null) {
      fromFileButton.addActionListener(e -> readFromFile.run());
      if (env1 != null) {
        fromFileButton.setEnabled(false);
      }
    } else {
      fromFileButton.setEnabled(false);
    }
    panel.add(fromFileButton, labelKeys[1]);
  }

  /**
   * Adds the own thickness to the parent's stack total; own 2 mm over a 3 mm stack yields 2, 3 and
   * 5, each converted to the small length unit and passed through format(0).
   */
  private void updateLabel(final JLabel label) {
    Threshold<LengthUnit> len = getLength();
    Threshold<LengthUnit> parentLen = getParentLength();
    Threshold<LengthUnit> totalLen = new Threshold<>(LengthUnit.MILLIMETER, len.floatValue() + parentLen.floatValue());
    label.setText(CollectionUtils.format(Messages.get(labelKeys[3], new Object[0])
      , new Object[]{
        len.to(UnitPreference.LENGTH_SMALL.getUnit()).format(0)
        , parentLen.to(UnitPreference.LENGTH_SMALL.getUnit()).format(0)
        , totalLen.to(UnitPreference.LENGTH_SMALL.getUnit()).format(0)
      }));
  }

  static {
    // decodes the label keys from two encoded blocks
    String[] results = new String[5];
    int counter = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = '\u0018';
    int position = -1;
    int key = 65;
    boolean secondBlock = false;
    // Each pass XORs one chunk with a key that varies with the index mod 7 and stores the interned
    // result. The character after the chunk gives the next chunk's length. When the first block
    // ends, a second block with its own starting length and key is read, after which the loop
    // stops.
    for (;;) {
      ++position;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int ii = 0;
      do {
        chars[ii] = (char) (chars[ii] ^ (key ^ (ii % 7 == 0
          ? 33 : (ii % 7 == 1
          ? 39 : (ii % 7 == 2
          ? 58 : (ii % 7 == 3
          ? 60 : (ii % 7 == 4
          ? 86 : (ii % 7 == 5
          ? 111 : 32))))))));
        ii++;
      } while (ii < chars.length);
      results[counter++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u001F';
      position = -1;
      key = 4;
      secondBlock = true;
    }
    labelKeys = results;
  }
}

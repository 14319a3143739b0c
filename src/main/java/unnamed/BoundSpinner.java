package unnamed;

import annot.NotNull;

import java.text.DecimalFormatSymbols;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

/**
 * A spinner bound to a {@link SettingItem}, showing and editing a {@link Threshold} value.
 */
public class BoundSpinner extends JSpinner {
  boolean editing;
  SettingItem binding;
  Supplier<Threshold<Monitor>> valueSupplier;
  private Consumer<Threshold<Monitor>> valueConsumer;
  boolean adjusting;
  boolean frozen = false;


  protected final Observer observer = this::onObservableChanged;

  private static final String logTag;

  static {
    char[] chars = "".toCharArray();
    int k = 0;
    do {
      int salt = switch (k % 7) {
        case 0 -> 84;
        case 1 -> 64;
        case 2 -> 41;
        case 3 -> 6;
        case 4 -> 13;
        case 5 -> 106;
        default -> 26;
      };
      chars[k] = (char) (chars[k] ^ (28 ^ salt));
    } while (++k < chars.length);

    logTag = new String(chars).intern();
  }

  /**
   * Creates a spinner for the given setting and editor properties.
   *
   * @param binding       the setting
   * @param properties    the editor settings
   * @param valueSupplier a getter for the spinner's value
   * @param valueConsumer a setter for the spinner's value
   */
  public BoundSpinner(@NotNull SettingItem binding, FieldProperties properties, Supplier<Threshold<Monitor>> valueSupplier, Consumer<Threshold<Monitor>> valueConsumer) {
    this.valueSupplier = valueSupplier;
    this.valueConsumer = valueConsumer;
    this.binding = binding;

    setModel(new BoundSpinnerModel(this));
    setEnabled(properties.mode != ItemState2.READ_ONLY);

    properties.bindEditor(getEditor());
    reload();

    addAncestorListener(new AncestorHandler(this));
  }

  /**
   * Reloads the spinner value.
   */
  public void reload() {
    applyValue(valueSupplier.get(), false);
  }

  private void onObservableChanged(Observable observable, Object arg) {
    reload();
  }

  @Override
  protected JComponent createEditor(SpinnerModel model) {
    return new BoundEditor(this, this);
  }

  /**
   * Returns the editor's text field, or <code>null</code> if there is none.
   *
   * @return the text field or <code>null</code>
   * @see DefaultEditor#getTextField()
   */
  public JTextField getTextField2() {
    JComponent editor = getEditor();
    if (editor instanceof DefaultEditor) {
      return ((DefaultEditor) editor).getTextField();
    } else if (editor instanceof BoundEditor) {
      return (BoundEditor) editor;
    } else {
      return null;
    }
  }

  @Override
  public void setValue(Object value) {
    int[] state = RunState.counters();
    if (value instanceof Threshold) {
      applyValue((Threshold<Monitor>) value, true);
      if (state == null) {
        return;
      }
    }
    Log.logger.error(logTag, value);
  }

  public Threshold<Monitor> getCurrentValue() {
    if (getModel() instanceof BoundSpinnerModel) {
      BoundSpinnerModel model = (BoundSpinnerModel) getModel();
      return model.value;
    }
    return null;
  }

  public void applyValue(Threshold<Monitor> value, boolean push) {
    if (push && value != null && !value.equals(getCurrentValue())) {
      valueConsumer.accept(value);
    }

    super.setValue(value);

    if (isVisible()) {
      int cursor = getEditor().getDigitOffset();
      getEditor().syncText();
      if (editing && !frozen) {
        getEditor().moveCaret(cursor, +1);
      }
    }
  }

  /**
   * Calculates the increment to pass to the number model when the spinner is stepped.
   *
   * @return a power of ten obtained from the editor's current digit offset
   */
  final double getScaleFactor() {
    int[] state = RunState.counters();
    int offset = getEditor().getDigitOffset();

    double factor;
    if (offset < 0) {
      factor = 1.0D / CollectionUtils.powerOfTen(-offset);
      if (state == null) {
        return factor;
      }
    }

    factor = CollectionUtils.powerOfTen(offset);
    return factor;
  }

  /**
   * Changes the underlying value by getting the {@link BoundSpinnerModel} instance and actually calling {@link
   * BoundSpinnerModel#stepBy(double)}.
   *
   * @param factor the multiplication factor
   */
  void applyStepValue(double factor) {
    try {
      adjusting = true;

      BoundSpinnerModel doc = getNumberModel();
      if (doc != null) {
        setValue(doc.stepBy(factor));
      }
    }

    finally {
      adjusting = false;
    }
  }

  final BoundSpinnerModel getNumberModel() {
    SpinnerModel model = getModel();
    if (model instanceof BoundSpinnerModel) {
      return (BoundSpinnerModel) model;
    }
    return null;
  }

  @Override
  public BoundEditor getEditor() {
    return (BoundEditor) super.getEditor();
  }


  private static int indexOfDecimalSeparator(String text) {
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(LocaleBus.getCurrentLocale());
    char separator = symbols.getDecimalSeparator();
    int result = text.indexOf(separator);

    if (result == -1) {
      result = text.length();
    }
    return result;
  }

  public void refreshDisplay() {
    // only reload value if there are no adjustments in progress
    if (!adjusting && !editing) {
      reload();
    }

    if (isVisible()) {
      getEditor().syncText();
    }
  }

  /**
   * Passes the call on to the editor.
   */
  public void commitText() {
    getEditor().applyText();
  }
}

/*
 * A mutable preset holding a label key, two integers and an enabled flag, built from explicit
 * values or copied from another PrimaryPreset. toString turns the label into display text through
 * Messages. findMatchingPreset maps the value combination back to a built-in PrimaryPresetType
 * when one has the same values.
 */
package unnamed;

public final class CustomPrimaryPreset implements unnamed.PrimaryPreset {
  private String label;
  private int primaryValue;
  private int secondaryValue;
  private boolean enabled;
  
  private static final String DEFAULT_LABEL;
  
  /**
   * Defaults to primary 4, secondary 0, enabled, with the shared default label.
   */
  public CustomPrimaryPreset() {
    this(4, 0, true);
  }

  public CustomPrimaryPreset(int aPrimaryValue, int aSecondaryValue, boolean aEnabled) {
    this.setLabel(DEFAULT_LABEL);
    this.setPrimaryValue(aPrimaryValue);
    this.setSecondaryValue(aSecondaryValue);
    this.setEnabled(aEnabled);
  }

  /**
   * Copies all four properties; the label string reference is shared, not rebuilt.
   */
  public CustomPrimaryPreset(unnamed.PrimaryPreset aValue) {
    this.setLabel(aValue.getLabel());
    this.setPrimaryValue(aValue.getPrimaryValue());
    this.setSecondaryValue(aValue.getSecondaryValue());
    this.setEnabled(aValue.isEnabled());
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public int getPrimaryValue() {
    return primaryValue;
  }

  @Override
  public void setPrimaryValue(int primaryValue) {
    this.primaryValue = primaryValue;
  }

  @Override
  public int getSecondaryValue() {
    return secondaryValue;
  }

  @Override
  public void setSecondaryValue(int secondaryValue) {
    this.secondaryValue = secondaryValue;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    this.enabled = aEnabled;
  }
  
  @Override
  public String toString() {
    // The label field is treated as a message key, not as display text.
    return Messages.get(label, new Object[0]);
  }

  @Override
  public PrimaryPreset findMatchingPreset() {
    Environment[] env = SettingsDialog2.getActiveFlags();
    for (PrimaryPresetType baseValue : PrimaryPresetType.values()) {
      boolean primaryValueEqual = baseValue.getPrimaryValue() == this.getPrimaryValue();
      boolean secondaryValueEqual = baseValue.getSecondaryValue() == this.getSecondaryValue();
      boolean enablesEqual = baseValue.isEnabled() == this.isEnabled();
      if (primaryValueEqual && secondaryValueEqual && enablesEqual) {
        return baseValue;
      }
    }
    return this;
  }

  static {
    // decodes the default label
    final char[] chars = "".toCharArray();
    int ii = 0;
    // Each character is XORed with a fixed value combined with a key chosen by the index mod 7,
    // and the result is interned as the shared default label.
    do {
      chars[ii] = (char) (chars[ii] ^ (92 ^ (ii % 7 == 0
        ? 121 : (ii % 7 == 1
        ? 88 : (ii % 7 == 2
        ? 16 : (ii % 7 == 3
        ? 113 : (ii % 7 == 4
        ? 112 : (ii % 7 == 5
        ? 27 : 45))))))));
      ii++;
    } while (ii < chars.length);
    DEFAULT_LABEL = new String(chars).intern();
  }
}

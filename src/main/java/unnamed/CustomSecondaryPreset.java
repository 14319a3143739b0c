/*
 * Holds a named set of three integer levels (low, mid, high) that can be edited freely and matched
 * back to a built-in SecondaryPresetType. New instances start with the default name and levels 1,
 * 5 and 10, or copy another preset's name and levels. findPreset then looks for a built-in type
 * whose three levels equal the current ones, so a custom set that equals a built-in one resolves
 * to that type.
 */
package unnamed;

public final class CustomSecondaryPreset
implements SecondaryPreset {
    private static final String defaultName;
    private String name;
    private int low;
    private int mid;
    private int high;

    public CustomSecondaryPreset() {
        // Delegates so that every construction path sets its fields through the same setters; the
        // default name is ready because the static initializer runs before any constructor.
        this(1, 5, 10);
    }

    public CustomSecondaryPreset(int lowValue, int midValue, int highValue) {
        this.setName(defaultName);
        this.setLow(lowValue);
        this.setMid(midValue);
        this.setHigh(highValue);
    }

    /**
     * Copies the name and the three levels from s, which must be non-null because its getters are
     * called directly.
     */
    public CustomSecondaryPreset(SecondaryPreset s) {
        this.setName(s.getName());
        this.setLow(s.getLow());
        this.setMid(s.getMid());
        this.setHigh(s.getHigh());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getLow() {
        return this.low;
    }

    @Override
    public void setLow(int low) {
        this.low = low;
    }

    @Override
    public int getMid() {
        return this.mid;
    }

    @Override
    public void setMid(int mid) {
        this.mid = mid;
    }

    @Override
    public int getHigh() {
        return this.high;
    }

    @Override
    public void setHigh(int high) {
        this.high = high;
    }

    @Override
    public String toString() {
        // Shows the text that Messages returns for the name used as a key, with no format
        // arguments, rather than the raw name.
        return Messages.get(this.name, new Object[0]);
    }

    @Override
    public SecondaryPreset findPreset() {
        Environment[] envArray = SettingsDialog2.getHooks();
        SecondaryPresetType[] presets = SecondaryPresetType.values();
        int count = presets.length;
        boolean skipCheck = envArray != null;
        int index = 0;
        while (skipCheck || index < count) {
            SecondaryPreset preset = presets[index];
            boolean lowMatches = preset.getLow() == this.getLow();
            boolean midMatches = preset.getMid() == this.getMid();
            boolean highMatches = preset.getHigh() == this.getHigh();
            if (lowMatches && midMatches && highMatches) {
                return preset;
            }
            ++index;
            skipCheck = false;
        }
        return this;
    }

    static {
        // Builds defaultName by XOR-ing each character with 15 and a mask picked by its index
        // modulo 7, then interns the result.
        char[] buf = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 42;
                    break;
            }
            buf[index] = (char) (buf[index] ^ (15 ^ mask));
            index++;
        } while (index < buf.length);
        defaultName = new String(buf).intern();
    }
}

// Stand-in for the CAD exchange SDK's global settings (cadex, served by no registry): switches by id.
package cadex;

import java.util.EnumMap;
import java.util.Map;

public class Base_Settings {

    public enum Id {
        UseExceptions
    }

    private static final Base_Settings DEFAULT = new Base_Settings();
    private final Map<Id, Boolean> values = new EnumMap<>(Id.class);

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public void SetValue(final Id id, final boolean value) {
        values.put(id, value);
    }
}

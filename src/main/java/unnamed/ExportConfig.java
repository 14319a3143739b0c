package unnamed;

import java.util.HashMap;

/** The options of an export or of the building of a shape, by name. */
public class ExportConfig extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}

package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Notes what the user does with items: the action and the item, for the log and the session's history. */
public class ItemNote {
    private static final List<String> HISTORY = Collections.synchronizedList(new ArrayList<>());

    public void record(final String action, final Object item) {
        final String line = action + " " + item;
        HISTORY.add(line);
        Log.LOGGER.info(line);
    }

    public static List<String> getHistory() {
        return new ArrayList<>(HISTORY);
    }
}

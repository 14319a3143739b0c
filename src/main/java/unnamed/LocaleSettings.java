package unnamed;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/** The preferred units of the program by kind (length, angle...): observers hear when one of them changes. */
@SuppressWarnings("deprecation")
public final class LocaleSettings {

    private static final Map<String, Unit> units = new ConcurrentHashMap<>();

    private LocaleSettings() {
    }

    private static final class Unit extends Observable {
        void changed(final Object value) {
            setChanged();
            notifyObservers(value);
        }
    }

    /** Lets observer hear about changes of the unit of the kind under key. */
    public static void addObserver(final Observer observer, final String key) {
        units.computeIfAbsent(key, k -> new Unit()).addObserver(observer);
    }

    /** Tells the observers of the kind under key that its unit is now value. */
    public static void changed(final String key, final Object value) {
        final Unit unit = units.get(key);
        if (unit != null) {
            unit.changed(value);
        }
    }
}

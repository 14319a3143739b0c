package unnamed;

import java.util.Calendar;

/** A dated record (a traveller's entry): title, start and end, and the party it is about. */
public class Record2 {
    private String title = "";
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private Party entity = new Party("", "");

    /** Who a record is about. */
    public static class Party {
        private final String key;
        private final String displayName;

        public Party(final String key, final String displayName) {
            this.key = key;
            this.displayName = displayName;
        }

        public String getKey() {
            return key;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean matches(final String otherKey) {
            return key != null && !key.isEmpty() && key.equalsIgnoreCase(otherKey);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public Party getEntity() {
        return entity;
    }

    public void setEntity(final Party entity) {
        this.entity = entity;
    }
}

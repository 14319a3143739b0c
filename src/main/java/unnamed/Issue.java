package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Issue {

    Severity getSeverity();
    /**
     * @return true if this has more detail
     */
    boolean hasDetail();

    Map<String, EventListener> getProperties();

    String getFile();
    int getLine();

}

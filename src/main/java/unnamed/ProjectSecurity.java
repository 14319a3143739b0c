package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Who may open a project (any user while none is named) and the drives that it may use. */
public class ProjectSecurity {
    private final Set<String> allowedUsers = new HashSet<>();
    private final List<String> drives = new ArrayList<>();

    public boolean isAllowed(final String user) {
        return allowedUsers.isEmpty() || user != null && allowedUsers.contains(user.toLowerCase());
    }

    public void allow(final String user) {
        allowedUsers.add(user.toLowerCase());
    }

    public List<String> getDrives() {
        return drives;
    }
}

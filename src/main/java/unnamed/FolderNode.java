package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of accounts (the keyframes an object list shows). */
public class FolderNode {
    private final List<Account> accounts = new ArrayList<>();

    public List<Account> getAccounts() {
        return accounts;
    }

    /** the account with that id, or null */
    public Account findAccount(final String id) {
        for (Account a : accounts) {
            if (id != null && id.equals(a.getId())) {
                return a;
            }
        }
        return null;
    }
}

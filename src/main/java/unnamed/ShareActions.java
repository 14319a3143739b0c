package unnamed;

/** Shares an account with others: the account itself, or a copy of it. */
public interface ShareActions {
    void share(MainWindow3 window, Account account);

    void shareCopy(MainWindow3 window, Account account);
}

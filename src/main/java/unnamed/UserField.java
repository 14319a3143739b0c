package unnamed;

/** The fields of the licence holder that a licence carries. */
public enum UserField {
    USER_NAME, USER_MAIL, USER_COMPANY
}

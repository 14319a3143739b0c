package unnamed;

/** The fields a licence carries: its holder, and the features it is signed with (by their names). */
public enum LicenseField {
    USER_NAME, USER_MAIL, USER_COMPANY,
    /** The project the licence is issued for. */
    PROJECTID,
    /** The kind of licence; a single-user licence asks for a password. */
    LICCODE,
    /** The host name the licence is bound to. */
    LICDNS,
    /** The volume serial number the licence is bound to. */
    LICHWID,
    KEYSTRING;

    /** The field of the licence holder that this field is, null for a feature. */
    public UserField toUserField() {
        return switch (this) {
            case USER_NAME -> UserField.USER_NAME;
            case USER_MAIL -> UserField.USER_MAIL;
            case USER_COMPANY -> UserField.USER_COMPANY;
            default -> null;
        };
    }
}

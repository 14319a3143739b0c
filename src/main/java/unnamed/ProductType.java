package unnamed;

/** The products that licences are issued for. */
public enum ProductType {
    MYSURVEYAPPLICATION, MYSURVEYPROJECT, MYSURVEYADMIN;

    /** The name shown and used for the product's licence files. */
    public String getDisplayName() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}

package unnamed;

/** The locator of a scan of a project (data of type 3431): where the scan is, as the locator file lists it. */
public class LocatorRecord extends DataModel {
}

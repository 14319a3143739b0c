package unnamed;

/** The options of a scan import run, as the settings dialog shows and edits them (defaults as the dialog opens). */
public class SettingsModel {
	public boolean modeEnabled;
	public boolean navyOption;
	public boolean defaultOption = true;
	public boolean enabled = true;
	public String name = "";
	public boolean checkedOption = true;
	public boolean seventhOption;
	public boolean extraOption;
	public boolean defaultEnabled = true;
	public boolean fifthOption;
	public boolean thirdOption;
	public boolean fourthOption;
	public boolean tooltipOption;
	public boolean trailingOption;
	public boolean dependentOption = true;
	public boolean gated;
	public boolean hinted;
	public boolean sixthOption;
	public boolean memoryOption = true;
	public boolean cacheOption = true;
	public boolean lastOption;
	public boolean imageHeader;
	public int size = 512;
	public int chunkSize = 8192;
	public int limit = 74;
	public int byteValue = 255;
	public int cacheSize = 4096;
	/** The largest value allowed, or -1 for no limit. */
	public int limitValue = -1;
	/** The turn given to the images, in radians. */
	public double rotation;
}

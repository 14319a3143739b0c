/*
 * Gathers license and user details for one product installation and renders them as a
 * line-per-field text report. Values come from the application config, its session and product
 * info, or are parsed back from a saved report file. The report can be copied to the system
 * clipboard, sent to the browser as a request to a fixed target URL, or written into a folder.
 * Labels, separators, date patterns and the charset name are all entries of a static string table
 * built once in the static initializer, before any instance exists.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class LicenseManager2 {

    /**
     * Shared by every instance for writing and parsing the expiry date; SimpleDateFormat keeps
     * mutable state, so calls from several threads need outside synchronization.
     */
    public static final SimpleDateFormat dateFormat;
    /**
     * Formats the creation time that the ProductInfo constructor stores in timestamp.
     */
    public static final SimpleDateFormat stampFormat;
    private String productCode = "";
    private String machineName = "";
    private String userName = "";
    private String userMail = "";
    private String userCompany = "";
    private String buildNumber = "";
    private String majorVersion = "";
    private String minorVersion = "";
    /**
     * Stays null until a constructor or parseLicense sets it; string concatenation in buildReport
     * then prints it as "null".
     */
    private String licenseKey = null;
    private String hardwareId = "";
    private String timestamp = "";
    /**
     * Zero means the usage field of the report is left empty; any positive count makes buildReport
     * format expiryDate.
     */
    private int usageCount = 0;
    private Date expiryDate = null;
    private String customerRef = "";
    private String customerNote = "";
    private boolean registered = false;
    private String status = "";
    private String productName;
    private String targetUrl;
    private Component parentComponent;
    private AppConfig2 appConfig;
    /**
     * Set by the file constructor, by saveLicenseFile after a successful write, or by the setter;
     * parseLicense and loadLicenseFile use its path only in error messages.
     */
    private File licenseFile = null;
    /**
     * Holds 53 entries filled by the static block; every label, key and pattern below is looked up
     * by index here, so the order of entries matters.
     */
    private static final String[] strings;

    // decodes the string table, block by block
    static {
        // Each chunk starts right after a length character: idx starts at -1 so ++idx reaches 0,
        // and with ch 3 the first chunk covers positions 0 to 2. idx then moves to 3, whose
        // character gives the next chunk length, and the next ++idx skips it.
        String ref = "";
        String[] parts = new String[53];
        int count = 0;
        int len = ref.length();
        int idx = -1;
        int ch = 3;
        int secret = 55;
        boolean lastBlock = false;
        while (true) {
            char[] crypt = ref.substring(++idx, idx + ch).toCharArray();
            int i = 0;
            // the first character is always processed
            do {
                int mask;
                // The key for position i cycles through seven masks, each combined with the
                // block's secret, so equal characters at different positions get different keys.
                switch (i % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                crypt[i] = (char) (crypt[i] ^ (secret ^ mask));
                i++;
            } while (i < crypt.length);
            // Interning lets equal entries share one String instance.
            parts[count++] = new String(crypt).intern();
            // While the block still has characters, the character at idx is the next chunk length.
            if ((idx += ch) < len) {
                ch = ref.charAt(idx);
                continue;
            }
            // The second block runs once; after it ends the loop exits, so both blocks together
            // must not yield more than the 53 slots of parts.
            if (lastBlock) {
                break;
            }
            // the second block uses another key and first chunk length
            ref = "";
            len = ref.length();
            ch = 4;
            idx = -1;
            secret = 89;
            lastBlock = true;
        }
        strings = parts;
        // An invalid pattern here throws IllegalArgumentException during class initialization, and
        // the class then fails to load.
        dateFormat = new SimpleDateFormat(strings[32]);
        stampFormat = new SimpleDateFormat(strings[15]);
    }

    /**
     * Only the product name and target URL are assigned; the other arguments are not kept, so
     * every other field keeps its declared default.
     */
    public LicenseManager2(Component parent, AppConfig2 config, String productCode) {
        this.productName = strings[25];
        this.targetUrl = strings[6];
    }

    /**
     * loadLicenseFile calls exists() on the argument, so licenseFile must not be null.
     */
    public LicenseManager2(Component parent, AppConfig2 config, String productCode, File licenseFile) {
        this.productName = strings[46];
        this.targetUrl = strings[49];
        this.licenseFile = licenseFile;
        loadLicenseFile(licenseFile);
    }

    /**
     * Fills the fields from the session, the config and the product info; config.getSession() must
     * return a non-null session.
     */
    public LicenseManager2(Component parent, AppConfig2 config, String productCode, ProductInfo productInfo) {
        this.productName = strings[46];
        this.targetUrl = strings[49];
        this.parentComponent = parent;
        this.appConfig = config;
        this.productCode = productCode;
        Session session = config.getSession();
        this.machineName = session.getMachineName();
        this.userName = session.getField(LicenseField.USER_NAME);
        this.userMail = session.getField(LicenseField.USER_MAIL);
        this.userCompany = session.getField(LicenseField.USER_COMPANY);
        this.buildNumber = config.getBuildNumber();
        this.majorVersion = config.getMajorVersion();
        this.minorVersion = config.getMinorVersion();
        this.licenseKey = productInfo.getLicenseKey(true);
        // The hardware id is derived from the host name by the library call.
        this.hardwareId = HardwareID.getHardwareIDFromHostName();
        // The timestamp records construction time, and saveLicenseFile later builds the file name
        // from it.
        this.timestamp = stampFormat.format(new Date());
        this.targetUrl = strings[49];
        this.productName = strings[46];
    }

    /**
     * Appends one label-value pair per line, each ended by strings[12], in a fixed order, then a
     * closing entry. For example, with usageCount 0 the usage line carries only its label, and
     * with 5 it carries the formatted expiry date, a separator and 5.
     */
    public String buildReport() {

        String reportText = "";
        reportText += productName + strings[12];
        String usageText = "";
        if (usageCount > 0) {
            usageText = dateFormat.format(expiryDate) + strings[7] + usageCount + "";
        }
        reportText += strings[30] + getProductCode() + strings[12];
        reportText += strings[14] + timestamp + strings[12];
        // Major version, minor version and build number are joined with empty strings, so no
        // separator appears between them.
        reportText += strings[45] + majorVersion + "" + minorVersion + "" + buildNumber + strings[12];
        reportText += strings[2] + hardwareId + strings[12];
        reportText += strings[24] + machineName + strings[12];
        reportText += strings[33] + userName + strings[9] + userCompany + strings[12];
        reportText += strings[28] + userMail + strings[12];
        reportText += strings[43] + licenseKey + strings[12];
        reportText += strings[47] + usageText + strings[12];
        reportText += strings[17] + customerRef + strings[12];
        reportText += strings[41] + customerNote + strings[12];
        // The boolean is printed as "true" or "false".
        reportText += strings[29] + registered + strings[12];
        reportText += strings[22];

        return reportText;
    }

    public void copyToClipboard() {
        String license = buildReport();

        StringSelection selection = new StringSelection(license);
        // A null owner means no callback is registered for when the clipboard content is replaced.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

    public void openInBrowser() throws IOException, URISyntaxException {
        String report = buildReport();
        openUrl(targetUrl, productName, report);
    }

    
    public void openUrl(String url, String productName, String report) throws IOException, URISyntaxException {
            // strings[50] is a format with three placeholders, filled with the URL and the encoded
            // name and report; Desktop.browse throws UnsupportedOperationException where the
            // platform lacks browse support.
            url = String.format(strings[50], new Object[]{url,urlEncode(productName), urlEncode(report)});
            Desktop.getDesktop().browse(new URI(url));
        }

    private static final String urlEncode(String value) {
        try {
            // The charset name comes from strings[13]; the checked UnsupportedEncodingException is
            // rethrown unchecked, so callers see a RuntimeException.
            return URLEncoder.encode(value, strings[13]).replace("", strings[0]);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null folder returns false without writing. The file name is the build number, the
     * timestamp with spaces removed and the suffix strings[39]; for build "12" and timestamp "a b"
     * it is "12ab" plus the suffix.
     */
    public boolean saveLicenseFile(File folder) {
        boolean result = false;
        if (folder != null) {
            String len = timestamp.replace("", "").replace(" ", "");
            String len1 = buildNumber + "" + len + strings[39];
            String len2 = folder.getAbsolutePath() + File.separator + len1;
          // The try block closes the writer on every path; licenseFile is replaced only after the
          // report was written.
          try (FileWriter fstream = new FileWriter(len2)) {
            PrintWriter out = new PrintWriter(fstream);
            out.println(buildReport());
            out.close();
            licenseFile = new File(len2);
            result = true;
          } catch (IOException e) {
            // On failure the user gets a warning dialog and the error is logged; Log2.logger must
            // be non-null here.
            JOptionPane.showMessageDialog(parentComponent, strings[19] + len2, strings[42], JOptionPane.WARNING_MESSAGE);
            Log2.logger.error(strings[31] + Log2.stackTraceToString(e));
            result = false;
          }
        }
        return result;
    }

    /**
     * A missing file is only logged, and the fields keep their current values.
     */
    public void loadLicenseFile(File licenseFile) {

        String prop = "";
        if (licenseFile.exists()) {
            try (FileReader fstream = new FileReader(licenseFile)){
                BufferedReader in = new BufferedReader(fstream);
                parseLicense(in);
                
                return;

            }
            catch (Exception ex) {
                if (Log2.logger != null) {
                    // prop stays empty in this method, so the message carries only the label and
                    // the path.
                    Log2.logger.error(strings[48] + prop + strings[8] + licenseFile.getAbsolutePath());
                    Log2.logger.error(Log2.stackTraceToString(ex));
                } else {
                    System.err.println(strings[21] + prop + strings[8] + licenseFile.getAbsolutePath());
                }
                return;
            }
        }
        if (Log2.logger != null) {
            Log2.logger.error(strings[11] + licenseFile.getAbsolutePath());
        } else {
            System.err.println(strings[11] + licenseFile.getAbsolutePath());
        }
    }

    /**
     * Reads key-value lines until end of input and closes the reader afterwards. Keys not in the
     * table are ignored, and when a key repeats, the later line wins.
     */
    public void parseLicense(BufferedReader in) {
        String prop = "";
        try {
            if (in != null) {
                String val;
                while ((val = in.readLine()) != null) {
                    // String.split treats strings[23] as a regular expression; parts after the
                    // second are dropped.
                    final String[] split = val.split(strings[23]);
                    if (split.length > 0) {
                        prop = split[0];
                        String value = "";
                        if (split.length == 1) {
                            value = "";
                        } else {
                            value = split[1].trim();
                        }
                        if (prop.equals(strings[5])) {
                            customerRef = value;
                        } else if (prop.equals(strings[35])) {
                            // known key, its value is not used
                        } else if (prop.equals(strings[20])) {
                            machineName = value;
                        } else if (prop.equals(strings[40])) {
                            timestamp = value;
                        } else if (prop.equals(strings[52])) {
                            final String[] versions = value.split("");
                            if (versions.length > 0) {
                                majorVersion = versions[0].trim();
                            }
                            if (versions.length > 1) {
                                String[] mnv = versions[1].split(strings[4]);
                                if (mnv.length > 0) {
                                    minorVersion = mnv[0].trim();
                                }
                                if (mnv.length > 1) {
                                    buildNumber = mnv[1].trim();
                                }
                            }
                        } else if (prop.equals(strings[38])) {
                            // Only a value whose lower-case form equals strings[37] marks the
                            // license as registered.
                            registered = value.toLowerCase().equals(strings[37]);
                        } else if (prop.equals(strings[3])) {
                            // The first space-separated token is the date; the second holds the
                            // usage count between two delimiters. A count that is not numeric
                            // throws NumberFormatException, and the outer catch then ends parsing
                            // of the remaining lines.
                            String expDate = "";
                            String[] splits = value.split(" ");
                            if (splits.length > 0) {
                                expDate = splits[0].trim();
                            }
                            if (splits.length > 1) {
                                int openIndex = splits[1].indexOf("");
                                int closeIndex = splits[1].indexOf("");
                                this.usageCount = Integer.valueOf(splits[1].substring(openIndex + 1, closeIndex).trim());
                            }
                            try {
                                expiryDate = dateFormat.parse(expDate);
                            } catch (Exception ex) {
                                // If the date does not parse, expiryDate keeps its earlier value.
                                Log2.logger.error(strings[36]);
                            }
                        } else if (prop.equals(strings[10])) {
                            customerNote = value;
                        } else if (prop.equals(strings[27])) {
                            userMail = value;
                        } else if (prop.equals(strings[34])) {
                            final String[] nameSplits = value.split("");
                            if (nameSplits.length > 0) {
                                this.userName = nameSplits[0].trim();
                            }
                            if (nameSplits.length > 1) {
                                this.userCompany = nameSplits[1].trim();
                            }
                        } else if (prop.equals(strings[16])) {
                            hardwareId = value;
                        } else if (prop.equals(strings[1])) {
                            licenseKey = value;
                        }
                    }
                }
                in.close();
                return;
            }
            if (Log2.logger != null) {
                Log2.logger.error(strings[44] + licenseFile.getAbsolutePath());
            } else {
                System.err.println(strings[11] + licenseFile.getAbsolutePath());
            }
        }
        catch (Exception ex) {
            // prop still holds the key of the line being parsed when the error occurred, which
            // identifies the failing entry.
            Log2.logger.error(strings[26] + prop + strings[51] + licenseFile.getAbsolutePath());
            Log2.logger.error(ex.getStackTrace());
        }
    }

    public int getUsageCount() {
        return usageCount;
    }

    /**
     * A positive value makes buildReport format expiryDate, so that date should be set as well.
     */
    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCustomerRef() {
        return customerRef;
    }

    public void setCustomerRef(String customerRef) {
        this.customerRef = customerRef;
    }

    public String getCustomerNote() {
        return customerNote;
    }

    public void setCustomerNote(String customerNote) {
        this.customerNote = customerNote;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    /**
     * Changing the file affects only the paths reported in error messages; it does not reload
     * fields.
     */
    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * The product code appears in the second line of the report.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}

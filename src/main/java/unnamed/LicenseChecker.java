package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annot.NullableResult;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * This class takes actions based on the validation of the license
 * 
 */
public class LicenseChecker {

    /**
     * The number of days before the license expires from which a warning is
     * shown
     */
    private final long graceDays = 10;

    /**
     * The product the licenses are issued for.
     *
     */
    private static final ProductType product = ProductType.MYSURVEYPROJECT;
    /**
     * Whether or not to print debugging messages.
     */
    public static final boolean debug = false;
    private boolean validated = false;

    /**
     * @return the validated
     */
    public boolean isValidated() {
        return this.validated;
    }

    /**
     * @param validated the validated to set
     */
    private void setValidated(boolean validated) {
        this.validated = validated;
    }

    /** --- Feature Checking --- */
    public static final Attribute fileFilter;

    /** Texts used by the dialogs, decoded when the class is loaded */
    private static final String[] texts;

    static {
        String[] decoded = new String[47];
        int count = 0;
        // Two encoded blocks; each entry is preceded by its length, except the first one
        for (int block = 0; block < 2; block++) {
            String data = block == 0 ? "" : "";
            int key = block == 0 ? 105 : 68;
            int length = block == 0 ? '1' : ']';
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 106;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 76;
                            break;
                        case 5:
                            mask = 108;
                            break;
                        default:
                            mask = 32;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }
        texts = decoded;
        fileFilter = new ErrorMessage(texts[44]);
    }

    /** Represents the incoming license */
    private LicenseManager licenseInfo;

    /**
     * @return the licenseInfo
     */
    public LicenseManager getLicense() {
        return this.licenseInfo;
    }

    /**
     * @param license
     * the licenseInfo to set
     */
    public void setLicense(LicenseManager license) {
        this.licenseInfo = license;
    }

    /**
     * Creates a new LicenseChecker
     * 
     * @param parent the parent window
     * @param app the basic properties for this application
     * @param entry the current project
     */
    public LicenseChecker(Window parent, BaseSettings app, EntryVariant entry) {

        String v = AppInfo.getState();

        if (parent == null) parent = new JFrame();

        setValidated(false);

        if (entry.hasLicenseFile()) {

            Path folder = entry.getLicenseFile();
            File lic = findLicenseFile(folder.toFile());
            if (lic == null) {
                String title = texts[10] + texts[35];
                String message = title + folder + texts[31];
                JOptionPane.showMessageDialog(parent, message + texts[28], texts[18], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            licenseInfo = loadLicense(parent, lic);
            if (licenseInfo == null) return;

            String def = texts[14] + texts[11];
            if (licenseInfo.getUserMail() == null || !licenseInfo.getUserMail().equals(entry.getRegisteredUser())) {
                // The license is not issued for this project
                String message = def;
                if (licenseInfo.getUserMail() == null) {
                    message += texts[41];
                    if (v != null) {
                        JOptionPane.showMessageDialog(parent, message, texts[20], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                        return;
                    }
                }
                message += licenseInfo.getUserMail() + texts[38];
                JOptionPane.showMessageDialog(parent, message, texts[20], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;

            }

            License license = licenseInfo.getLicense();

            String message;
            String title;

            // Process the expiry
            if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null) {
                title = texts[13];
                message = texts[46] + texts[8];
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }
            long ID = license.getLicenseText().getLicenseID();

            if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                message = texts[23] + ID + texts[0];
                title = texts[40];
                message += texts[15];
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            Date expiry = license.getLicenseText().getLicenseExpireDate();
            int safeAfter = daysBetween(new Date(), expiry);

            expiryCheck: if (safeAfter <= graceDays) {
                if (safeAfter >= 0) {
                    title = texts[6];
                    message = texts[26] + ID + texts[36];
                    daysLeft: {
                        if (safeAfter == 1) {
                            message += texts[22];
                            if (v != null) break daysLeft;
                        }
                        message += texts[17] + safeAfter + texts[24];
                    }
                    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE, ResourceLocator.getFallbackIcon());
                    if (v != null) break expiryCheck;
                }
                title = texts[9];
                message = texts[3] + ID + texts[33];
                message += texts[34];
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            // Whether or not it is valid (hardware id, field 3)
            if (licenseInfo.getLicenseKey() != null && !licenseInfo.getLicenseKey().equals("") && !licenseInfo.getLicenseKey().equals(texts[29])) {
                // The hwid doesn't match (not licensed to be used on this system)
                entry.getHash().substring(0, 2);
                String volumeSerial = getVolumeSerial(entry.getHwidSource());
                if (volumeSerial == null || !licenseInfo.getLicenseKey().equals(volumeSerial)) {
                    title = texts[39];
                    message = texts[42] + texts[19];
                    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // Validate the user (field 4)
            if (licenseInfo.getUserCompany() != null && !licenseInfo.getUserCompany().equals("") && !licenseInfo.getUserCompany().equals(texts[21])) {
                String userName = app.getUserName();
                if (userName == null) userName = "";
                if (!licenseInfo.getUserCompany().equalsIgnoreCase(userName)) {
                    message = texts[4];
                    message += texts[45];
                    title = texts[43];
                    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // A flagged license asks the user for a password
            if (licenseInfo.isStandalone()) {
                String pass = "";
                PasswordDialog d = new PasswordDialog(parent);
                String r = d.askPassword();
                if (r == null || r.equals("")) return;
                licenseInfo.setUserName(r);
            }
        }

        setValidated(true);
    }

    /**
     * Creates a new LicenseChecker which uses the local file
     * 
     * @param license the local license
     */
    public LicenseChecker(File license) {

        licenseInfo = loadLicense(null, license);
        return;
    }

    public int daysBetween(Date date1, Date date2) {
        return (int) Math.ceil((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Finds the license file
     * 
     * @param root the search root path
     * @return the license file, or null if one was not found
     */
    private static File findLicenseFile(File root) {
        List<File> files;
        files = PathUtil.listFiles(root, fileFilter, false);
        return (files.isEmpty()) ? null : files.get(0);
    }

    /**
     * Loads the license
     * 
     * @param parent the parent window
     * @param license the license file
     * @return the license manager, or null if there is an error
     */
    public static LicenseManager loadLicense(Component parent, File license) {

        LicenseManager manager = null;

        License lic = null;
        if (license != null) {
            String status = texts[12];

            try {
                String file = FileUtils.readFileToString(license);
                lic = new LicenseParser(file, product).parse();
                if (lic != null) status = lic.getActivationStatus().toString();

                // The activation status is not good?
                if (!status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    String message = texts[5] + status + texts[1];
                    JOptionPane.showMessageDialog(parent, message, texts[32], JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(parent, texts[30], texts[37], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                String trace = Log.stackTrace(e);
                JOptionPane.showMessageDialog(parent, texts[25] + trace, texts[27], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        String projectID = LicenseParser.getFeature(lic, LicenseField.PROJECTID.name());
        String singleUser = LicenseParser.getFeature(lic, LicenseField.LICCODE.name());
        String userName = LicenseParser.getFeature(lic, LicenseField.LICDNS.name());
        String hwid = LicenseParser.getFeature(lic, LicenseField.LICHWID.name());
        String key = LicenseParser.getFeature(lic, LicenseField.KEYSTRING.name());

        lic.getValidationStatus().toString();
        if (lic.getLicenseText() != null) {

            // Build the license manager from the license fields
            manager = new LicenseManager(product, lic, license);

            // Populate the fields
            manager.setUserMail(projectID);
            manager.setStandalone(singleUser.equalsIgnoreCase(texts[16]) || singleUser.equalsIgnoreCase(texts[7]));
            if (hwid != null) manager.setLicenseKey(hwid);
            if (userName != null) manager.setUserCompany(userName);
            manager.setLicenseId(padKey(key));
        }
        LicenseParser.checkActivation(lic, false);

        return manager;
    }

    public static String padKey(String key) {
        if (key == null) return null;

        // Pad on the right to 44 characters
        while (key.length() < 44)
            key += "";

        return key;
    }

    /**
     * Gets the disk volume serial number
     * 
     * @param path the file path to the disk to check
     * @return the volume serial number, or null if not applicable
     */
    @NullableResult
    public static String getVolumeSerial(Path path) {
        String v = AppInfo.getState();
        if (PathCheck.isEmpty(path)) return null;
        try {
            String serial;
            FileStore store;

            store = Files.getFileStore(path.getRoot());
            if (store == null) return null;
            String test = store.getAttribute(texts[2]).toString();
            if (test == null) return null;
            int vsn = Integer.parseInt(test.trim());
            serial = Integer.toHexString(vsn).toUpperCase();
            if (v == null) {
                serial = "" + serial;
            }
            while (serial.length() < 8) {
                serial = "" + serial;
            }
            return serial;
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }
    }

}

/*
 * Decides at startup whether a license file lets the program run, and shows an error or warning
 * dialog for each failed check. The main constructor finds the license file in the configured
 * folder and loads it through loadLicense. It then checks, in order, the project id, the license
 * text and expiry date, the validation status, the days left, an optional volume-serial binding,
 * an optional DNS-name binding and, for standalone licenses, a password prompt. A failed check
 * returns early with ready left false, and only reaching the end sets ready true. Dialog texts
 * come from a string table built once in the static initializer.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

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

public class LicenseValidator2 {

    /**
     * Dialog texts, titles and a few comparison values, filled once by the static initializer and
     * read by fixed index everywhere else.
     */
    private static final String[] messages;

    /**
     * Number of days before expiry in which a warning is shown while validation still succeeds.
     */
    private final long warningDays = 10;
    public static final boolean debug = false;

    private static final ProductType productType;

    private boolean ready = false;
    private LicenseManager licenseInfo;

    /**
     * Used by findLicenseFile to pick license files; it is built from messages[18], so it must be
     * created after the table is filled.
     */
    public static final FileNameFilter fileFilter;

    static {
        // The two unpack calls fill one 47-slot array: the second starts at the count returned by
        // the first, so their parts land in consecutive slots.
        String[] decoded = new String[47];
        int count = unpack("", 15, 84, decoded, 0);
        unpack("", 29, 17, decoded, count);
        messages = decoded;
        productType = ProductType.MYSURVEYPROJECT;
        fileFilter = new LicenseFileFilter(messages[18]);
    }

    // Splits a packed string into length-prefixed parts and decodes each one into target.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        // The first part's length is passed in, and each later part is preceded by one char whose
        // code gives its length. For example, firstLength 3 and "abc", then char 2, then "de"
        // yields "abc" and "de". Returns the next free slot index.
        int length = firstLength;
        int position = 0;
        while (true) {
            String part = packed.substring(position, position + length);
            target[count++] = decode(part, key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * XORs each char with key XOR one of seven masks, chosen by position mod 7. Applying it twice
     * with the same key gives back the input. Results are interned, so equal entries share one
     * instance.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * True only after the main constructor passes every check, or when license checking is turned
     * off.
     */
    public boolean isReady() {
        return ready;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    public LicenseManager getLicense() {
        return licenseInfo;
    }

    public void setLicense(LicenseManager licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public LicenseValidator2(Window owner, PathResolver paths, AppSettings3 settings) {

        // Dialogs below need a parent, so a null owner is replaced with a new frame.
        if (owner == null) {
            owner = new JFrame();
        }
        setReady(false);


        // When checking is disabled, every check is skipped and the validator still ends ready.
        if (settings.isLicenseCheckEnabled()) {

            Path rootPath = settings.getLicenseFolder();
            File licenseFile = findLicenseFile(rootPath.toFile());
            if (licenseFile == null) {
                String message = messages[35] + messages[22];
                JOptionPane.showMessageDialog(owner, message + rootPath + messages[44] + messages[30], messages[25], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            licenseInfo = loadLicense(owner, licenseFile);

            if (licenseInfo == null) return;

            // The license's PROJECTID feature must equal the project id exactly, with case
            // counted; a missing value gets its own message.
            if (licenseInfo.getUserMail() == null || !licenseInfo.getUserMail().equals(settings.getProjectId())) {
                String message = messages[26] + messages[29];
                if (licenseInfo.getUserMail() == null)
                    message += messages[4];
                else
                    message += licenseInfo.getUserMail() + messages[14];
                JOptionPane.showMessageDialog(owner, message, messages[13], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            License license = licenseInfo.getLicense();

            // The expiry date is needed for daysBetween below, so a license without text or date
            // is rejected here.
            if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null) {
                JOptionPane.showMessageDialog(owner, messages[2] + messages[36], messages[20], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            long licenseId = license.getLicenseText().getLicenseID();

            if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                String message = messages[43] + licenseId + messages[7];
                JOptionPane.showMessageDialog(owner, message + messages[32], messages[16], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }


            Date expiry = license.getLicenseText().getLicenseExpireDate();

            // Rounds up partial days, so 0.5 days left counts as 1 and gets the singular message.
            // Half a day past expiry gives ceil(-0.5) = 0, which still falls in the warning range.
            // 1.5 days past expiry gives -1 and is refused.
            int daysLeft = daysBetween(new Date(), expiry);
            // The warning does not return, so validation continues to the binding checks.
            if (daysLeft <= warningDays && daysLeft >= 0) {
                String message = messages[12] + licenseId + messages[46];
                if (daysLeft == 1)
                    message = message + messages[38];
                else
                    message = message + messages[23] + daysLeft + messages[34];
                JOptionPane.showMessageDialog(owner, message, messages[37], JOptionPane.WARNING_MESSAGE, ResourceLocator.getFallbackIcon());

            } else if (daysLeft < 0){
                String message = messages[0] + licenseId + messages[11];
                JOptionPane.showMessageDialog(owner, message + messages[10], messages[19], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            // The license may be bound to the volume serial of the data drive.
            if (licenseInfo.getUserCompany() != null &&
                    !licenseInfo.getUserCompany().equals("") &&
                    !licenseInfo.getUserCompany().equals(messages[28])) {

                settings.getDataPathText().substring(0, 2);
                // The check is skipped when the stored value is empty or equals messages[28].
                // Otherwise the serial of the data drive must match the stored value exactly.
                String validVal = getVolumeSerial(settings.getDataPath());

                if (validVal == null || !licenseInfo.getUserCompany().equals(validVal)) {
                    JOptionPane.showMessageDialog(owner, messages[15] + messages[8], messages[27], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // The DNS binding is skipped on an empty key or messages[5]. A null DNS name becomes
            // empty, so a non-empty key then never matches; the comparison ignores case.
            if (licenseInfo.getLicenseKey() != null &&
                    !licenseInfo.getLicenseKey().equals("") &&
                    !licenseInfo.getLicenseKey().equals(messages[5])) {

                String dnsName = paths.getDnsName();
                if (dnsName == null) dnsName = "";

                if (!licenseInfo.getLicenseKey().equalsIgnoreCase(dnsName)) {
                    JOptionPane.showMessageDialog(owner, messages[9] + messages[21], messages[45], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // Standalone licenses need a password. Cancelling or entering nothing leaves ready
            // false, and the entered text is stored as the user name.
            if (licenseInfo.isStandalone()) {
                PasswordDialog dialog = new PasswordDialog(owner);
                String result = "";

                result = dialog.askPassword();

                if (result == null || result.equals("")) return;

                licenseInfo.setUserName(result);
            }
        }
        setReady(true);
    }


    /**
     * Only loads the license and runs no checks, so ready stays false. With a null owner, any
     * error dialog from loadLicense has no parent.
     */
    public LicenseValidator2(File offlineLicenseFile) {
        licenseInfo = loadLicense(null, offlineLicenseFile);
    }


    /**
     * Positive when d2 is later than d1; a day is 86,400,000 ms. For example, 36 hours gives 1.5,
     * which is rounded up to 2.
     */
    public int daysBetween(Date d1, Date d2){
        return (int) Math.ceil((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
    }


    /**
     * Returns the first file found, or null when none match.
     */
    private static File findLicenseFile(File rootFolder) {
        List<File> result = AppPaths.findFiles(rootFolder, fileFilter, false);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Returns null after showing a dialog when reading fails, parsing throws, or the activation
     * status is neither completed nor not required.
     */
    public static LicenseManager loadLicense(Component owner, File licenseFile) {

        LicenseManager result = null;

        License license = null;

        String status;

        if (licenseFile == null) {
            return null;
        }

        try {
            // If the parser returns null, status keeps this table value, and that value is what
            // gets compared and shown.
            status = messages[1];
            license = new LicenseParser(FileUtils.readFileToString(licenseFile), productType).parse();
            if (license != null)
                status = license.getActivationStatus().toString();
            // Accepted statuses fall through the empty branch to building the result.
            if (status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) ||
                    status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
            } else {
                JOptionPane.showMessageDialog(owner, messages[17] + status + messages[40], messages[39], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(owner, messages[24], messages[3], JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (Exception e) {
            String message = Log.describe(e);
            JOptionPane.showMessageDialog(owner, messages[41] + message, messages[33], JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Feature mapping: PROJECTID becomes user mail, LICCODE user name, LICDNS user company,
        // LICHWID license key and KEYSTRING license id. The constructor later compares the company
        // value to the volume serial and the key to the DNS name.
        String userMail = LicenseParser.getFeature(license, LicenseField.PROJECTID.name());
        String userName = LicenseParser.getFeature(license, LicenseField.LICCODE.name());
        String userCompany = LicenseParser.getFeature(license, LicenseField.LICDNS.name());

        String licenseKey = LicenseParser.getFeature(license, LicenseField.LICHWID.name());
        String licenseId = LicenseParser.getFeature(license, LicenseField.KEYSTRING.name());

        String validationStatus = license.getValidationStatus().toString();

        // Without license text the result stays null, and the main constructor stops there.
        if (license.getLicenseText() != null) {
            result = new LicenseManager(ProductType.MYSURVEYPROJECT, license, licenseFile);

            result.setUserMail(userMail);
            // Standalone when LICCODE equals either messages[6] or messages[42], ignoring case.
            result.setStandalone(userName.equalsIgnoreCase(messages[6]) || userName.equalsIgnoreCase(messages[42]));

            if (licenseKey != null)
                result.setLicenseKey(licenseKey);

            if (userCompany != null)
                result.setUserCompany(userCompany);

            result.setLicenseId(padValue(licenseId));
        }

        // Runs after the result is built, and its return value is not used.
        LicenseParser.checkActivation(license, false);

        return result;
    }

    public static String padValue(String value) {
        // A null id passes through unchanged.
        if (value == null) return null;

        while (value.length() < 44) value = value + "";
        return value;
    }

    @Nullable
    public static String getVolumeSerial(Path drivePath) {
        if (CollectionUtils.isEmpty(drivePath)) return null;

        FileStore store;
        try {
            store = Files.getFileStore(drivePath.getRoot());
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }

        if (store == null) return null;

        String volume;
        try {
            volume = store.getAttribute(messages[31]).toString();
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }

        if (volume == null) return null;

        String result = Integer.toHexString(Integer.parseInt(volume.trim())).toUpperCase();

        while (result.length() < 8) result = "" + result;

        return result;
    }
}

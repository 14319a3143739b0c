package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;

/**
 * Service de gestion des licences — gère la validation, l'activation et le stockage des fichiers de licence.
 *
 * <p>Cette classe encapsule la logique de validation via la bibliothèque License4j.
 */
public class LicenseManager {
    public static final String LICENSE_HEADER;
    public static final String PRODUCT_CODE;
    public static final String ACTIVATION_FILE_SUFFIX;
    public static final String AUTH_FILE_SUFFIX;
    private static Icon dialogIcon;
    private License license;
    private ProductType product;
    private Component parentComponent;
    ActivationState edition;
    private boolean directoryReady;
    private File primaryLicenseFile;
    private File licenseFile;
    private File backupLicenseFile;
    public boolean autoActivate;
    private String userName;
    private String userMail;
    private String userCompany;
    private String licenseKey;
    private String licenseId;
    private boolean standalone;
    private String licenseContent;
    private boolean licenseLoaded;
    private String licensePath;
    private String licenseDate;
    private static String buildDateText;
    private ActivationState previousEdition;
    private ActivationState currentEdition;
    private ActivationState fileEdition;
    private String licenseFilePath;
    private static String licenseFileName;
    private boolean dateChecked;
    private boolean generatedInFuture;
    private static final String[] strings;

    public LicenseManager(ProductType productType, License license, File file) {
        this.parentComponent = null;
        this.edition = ActivationState.UNDEFINED;
        this.directoryReady = false;
        this.primaryLicenseFile = null;
        this.backupLicenseFile = null;
        this.autoActivate = true;
        this.licenseFilePath = null;
        this.licenseDate = "";
        this.licensePath = "";
        this.fileEdition = null;
        this.previousEdition = null;
        this.currentEdition = null;
        this.dateChecked = false;
        this.generatedInFuture = false;
        this.standalone = false;
        this.userName = null;
        this.userMail = null;
        this.userCompany = null;
        this.licenseKey = null;
        this.licenseId = null;
        this.product = productType;
        this.license = license;
        this.licenseFile = file;
    }

    public LicenseManager(ProductType productType) {
        this.parentComponent = null;
        this.edition = ActivationState.UNDEFINED;
        this.directoryReady = false;
        this.primaryLicenseFile = null;
        this.backupLicenseFile = null;
        this.autoActivate = true;
        this.licenseFilePath = null;
        this.licenseDate = "";
        this.licensePath = "";
        this.fileEdition = null;
        this.previousEdition = null;
        this.currentEdition = null;
        this.dateChecked = false;
        this.generatedInFuture = false;
        this.standalone = false;
        this.userName = null;
        this.userMail = null;
        this.userCompany = null;
        this.licenseKey = null;
        this.licenseId = null;
        this.product = productType;
    }

    public boolean validateLicense(AppContext appContext, boolean bl) {
        JFrame parentFrame = new JFrame();
        this.parentComponent = parentFrame;
        this.prepareLicenseFiles(parentFrame, appContext);
        boolean usable = true;
        this.license = this.loadLicense(parentFrame);
        if (this.license == null) {
            if (appContext.isLicenseRequired()) {
                bl = true;
            }
        } else {
            String licenseId = this.license.getLicenseString();
            if (licenseId == null) {
                licenseId = strings[56];
            } else if (licenseId.indexOf("") > -1) {
                licenseId = licenseId.substring(0, licenseId.indexOf("") + 1);
            }
            Log.LOGGER.info(String.valueOf(strings[34]) + licenseId);

            if (!ConfigLoader.checkEnvironment(appContext.getEnvironment())) {
                return false;
            }

            if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                if (this.license.isActivationRequired() || this.license.getLicenseActivationDaysRemaining(null) == 0) {
                    bl = true;
                    Log.LOGGER.info(strings[13]);
                    JOptionPane.showMessageDialog(parentFrame, Messages2.getString(strings[25]), Messages2.getString(strings[12]), JOptionPane.WARNING_MESSAGE);
                }
            } else if (this.license.getValidationStatus() == null) {
                Log.LOGGER.info(strings[62]);
                JOptionPane.showMessageDialog(parentFrame, Messages2.getString(strings[2]), Messages2.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
                bl = true;
            } else {
                String string;
                String dialogTitle;
                ValidationStatus validationStatus = this.license.getValidationStatus();
                if (validationStatus == ValidationStatus.LICENSE_EXPIRED || validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                    String string3 = new SimpleDateFormat(strings[15]).format(this.license.getLicenseText().getLicenseExpireDate());
                    String licenseExpiredMsg = Messages2.getString(strings[10]);
                    string = licenseExpiredMsg + " " + string3 + strings[36];
                    dialogTitle = Messages2.getString(strings[52]);
                    Log.LOGGER.info(strings[63] + string3);
                } else {
                    String string4 = Messages2.getString(strings[42]);
                    string = string4 + String.valueOf(this.license.getValidationStatus()) + "";
                    dialogTitle = Messages2.getString(strings[22]);
                    Log.LOGGER.info(string);
                }
                Log.LOGGER.info(strings[57]);
                JOptionPane.showMessageDialog(parentFrame, string + Messages2.getString(strings[31]), dialogTitle, JOptionPane.WARNING_MESSAGE);
                bl = true;
            }
        }
        if (bl) {
            ExitHelper.exit(parentFrame, appContext);
        }
        boolean loggedIn = appContext.getAccount().isLoggedIn();
        if (this.getEdition() == null || this.getEdition() == ActivationState.UNDEFINED || !loggedIn) {
            usable = false;
            Log.LOGGER.info(strings[58]);
        }
        return usable;
    }

    public boolean prepareLicenseFiles(Component component, AppContext appContext) {
        this.parentComponent = component;
        this.previousEdition = ActivationState.UNDEFINED;
        Path defaultDir = AppPaths.DEFAULT_DIR;
        String fileSuffix = "";
        String string;
        Path logDir;
        switch (this.getProduct()) {
            case MYSURVEYADMIN:
                string = ProductType.MYSURVEYADMIN.getDisplayName();
                logDir = appContext.getLogPath();
                break;
            default:
                string = appContext.getDisplayName();
                logDir = appContext.getLogPath();
                if (this.findExistingLicense(appContext)) {
                    fileSuffix = strings[50];
                }
                break;
        }
        File logDirFile = logDir.toFile();
        this.directoryReady = true;
        if (!logDirFile.exists() && !logDirFile.mkdirs()) {
            String msg = strings[43];
            JOptionPane.showMessageDialog(component, Messages2.getString(msg) + logDir, Messages2.getString(strings[40]), JOptionPane.ERROR_MESSAGE);
            this.directoryReady = false;
        }
        this.primaryLicenseFile = logDir.resolve(string + fileSuffix + strings[47]).toFile();
        this.backupLicenseFile = logDir.resolve(string + fileSuffix + strings[44]).toFile();
        return this.isDirectoryReady();
    }

    public boolean findExistingLicense(AppContext appContext) {
        this.licenseFilePath = appContext.getDataDirectory() + licenseFileName;
        boolean licenseExists = new File(this.licenseFilePath).exists();
        if (licenseExists) {
            this.previousEdition = ActivationState.EDFAVANCEE;
        }
        return licenseExists;
    }

    public License loadLicense(Component component) {
        File backupFile = this.getBackupLicenseFile();
        try {
            boolean loaded = false;
            String licenseString = "";
            String fileContent = "";
            this.licensePath = "";
            boolean fromAuthFile = false;
            if (ActivationState.isDefined(this.previousEdition)) {
                fromAuthFile = true;
                loaded = true;
                this.licensePath = this.licenseFilePath;
                fileContent = FileUtils.readFileToString(new File(this.licenseFilePath));
                this.currentEdition = this.previousEdition;
                if (backupFile.exists()) {
                    String tempContent = FileUtils.readFileToString(backupFile);
                    this.fileEdition = ActivationState.EDFSTANDARD;
                    if (tempContent.startsWith(strings[27])) {
                        this.fileEdition = ActivationState.fromHeader(tempContent);
                        if (!ActivationState.isDefined(this.fileEdition)) {
                            this.fileEdition = ActivationState.EDFSTANDARD;
                        }
                    } else {
                        fileContent = tempContent;
                    }
                    this.currentEdition = this.fileEdition;
                    Log.LOGGER.info(String.valueOf(strings[59]) + this.currentEdition.getCode() + strings[49] + this.licensePath);
                }
            } else {
                this.fileEdition = ActivationState.UNDEFINED;
                this.licensePath = backupFile.getAbsolutePath();
                if (backupFile.exists()) {
                    loaded = true;
                    String tempContent = FileUtils.readFileToString(backupFile);
                    if (tempContent.startsWith(strings[27])) {
                        this.fileEdition = ActivationState.fromHeader(tempContent);
                        int headerEnd = tempContent.lastIndexOf(strings[27]);
                        if (tempContent.length() > headerEnd + 4) {
                            fileContent = tempContent.substring(headerEnd + 4);
                        } else {
                            fileContent = "";
                        }
                    } else {
                        fileContent = tempContent;
                    }
                    this.currentEdition = this.fileEdition;
                    Log.LOGGER.info(String.valueOf(strings[3]) + this.currentEdition.getCode() + strings[29] + this.licensePath);
                }
            }
            if (loaded) {
                if (fileContent.startsWith("")) {
                    String[] fields = fileContent.split(" ");
                    if (fields.length > 4 && fields[1].equals(strings[18])) {
                        this.licenseDate = fields[2] + " " + fields[3];
                    }
                }
                if (fileContent.equals("")) {
                    this.license = null;
                } else {
                    LicenseParser licParser = new LicenseParser(fileContent, this.product);
                    this.license = licParser.parse(false);
                    if (!fromAuthFile) {
                        ActivationState stateFromText = LicenseParser.editionOf(this.license);
                        if (stateFromText != this.currentEdition) {
                            if (stateFromText != null) {
                                Log.LOGGER.error(String.valueOf(strings[14]) + this.currentEdition.getCode() + strings[38] + stateFromText.getCode() + "");
                            } else {
                                Log.LOGGER.error(strings[48]);
                            }
                            if (this.license == null || this.license.getLicenseText() == null) {
                                Log.LOGGER.error(String.valueOf(strings[16]) + fileContent);
                            } else {
                                Long licenseGenDateTime = this.license.getLicenseText().getLicenseGenerationDateTime();
                                if (licenseGenDateTime != null) {
                                    Date licenseGenDate = new Date(licenseGenDateTime);
                                    Log.LOGGER.error(String.valueOf(strings[19]) + licenseGenDate);
                                    Date buildDate = new Date();
                                    try {
                                        buildDate = DateTimeUtil.newDateFormat().parse(buildDateText);
                                    }
                                    catch (ParseException e) {
                                        Logger logger = Log.LOGGER;
                                        String string = strings[32];
                                        logger.error(String.valueOf(string) + buildDateText);
                                    }
                                    this.dateChecked = true;
                                    if (licenseGenDate.compareTo(buildDate) > 0) {
                                        this.generatedInFuture = true;
                                    } else {
                                        this.generatedInFuture = false;
                                    }
                                }
                                if (this.generatedInFuture) {
                                    String msg1 = strings[6];
                                    String msg2 = strings[41];
                                    String warningTitle = Messages2.getString(msg2);
                                    String dialogMessage = MessageFormat.format(Messages2.getString(msg1), new Object[]{this.currentEdition, stateFromText});
                                    JOptionPane.showMessageDialog(component, dialogMessage, warningTitle, JOptionPane.WARNING_MESSAGE, dialogIcon);
                                    Log.LOGGER.error(MessageFormat.format(String.valueOf(strings[26]), new Object[]{this.currentEdition, stateFromText}));
                                    this.currentEdition = stateFromText;
                                    this.writeLicenseFile(backupFile, this.currentEdition.getCode(), this.license.getLicenseString());
                                } else {
                                    String msg3 = strings[39];
                                    String infoTitle = Messages2.getString(strings[54]);
                                    JOptionPane.showMessageDialog(component, Messages2.getString(msg3), infoTitle, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                                }
                            }
                        }
                    }
                    File authFile = this.getPrimaryLicenseFile();
                    if (authFile.exists()) {
                        this.licenseContent = this.stripLicenseHeader(FileUtils.readFileToString(authFile));
                    }
                }
                if (this.license == null) {
                    this.setLicense(null);
                    if (this.previousEdition != ActivationState.UNDEFINED) {
                        this.previousEdition = ActivationState.UNDEFINED;
                        this.currentEdition = ActivationState.UNDEFINED;
                    }
                    this.setEdition(this.currentEdition);
                } else {
                    this.setEdition(this.currentEdition);
                    LicenseParser.checkActivation(this.license, this.autoActivate);
                    this.setLicense(this.license);
                }
                return this.license;
            }
        }
        catch (IOException e) {
            Log.LOGGER.warn(e);
        }
        // Aucun fichier de licence lisible : repli sur le fichier principal
        try {
            File authFile = this.getPrimaryLicenseFile();
            if (authFile.exists()) {
                String content = FileUtils.readFileToString(authFile);
                this.fileEdition = ActivationState.fromHeader(content);
                this.currentEdition = this.fileEdition;
                this.licenseContent = this.stripLicenseHeader(content);
                Log.LOGGER.info(strings[7] + this.currentEdition.getCode() + strings[29] + String.valueOf(authFile));
                this.license = new LicenseParser(this.licenseContent, 3, LicenseParser.VALIDATION_DATA, this.getProduct()).parse();
                this.setEdition(this.currentEdition);
            }
            return this.license;
        }
        catch (IOException e2) {
            Log.LOGGER.error(e2);
            return null;
        }
    }

    public void storeLicense(License license, ActivationState edition) {
        this.license = license;
        this.previousEdition = edition;
        this.currentEdition = edition;
        this.fileEdition = edition;
        this.setEdition(edition);
        this.licenseLoaded = true;
    }

    public boolean writeLicenseFile(File file, String string, String licenseString) {
        if (!(!this.licenseLoaded)) return true;
        try (FileWriter fw = new FileWriter(file, false)) {
            PrintWriter pw = new PrintWriter(fw);
            pw.println(LicenseManager.formatHeader(string));
            pw.print(licenseString);
            pw.close();
            Log.LOGGER.info(String.valueOf(strings[30]) + string + strings[53] + file.getAbsolutePath());
            boolean bl = true;
            return bl;
        } catch (IOException e) {
            Log.LOGGER.error(String.valueOf(strings[33]) + string + strings[37] + file.getAbsolutePath());
            Log.LOGGER.error(e);
            String text = Messages2.getString(strings[8]) + "\n" + file.getAbsolutePath();
            String fileSuffix2 = strings[61];
            String dialogMessage = text;
            JOptionPane.showMessageDialog(this.parentComponent, dialogMessage, Messages2.getString(fileSuffix2), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public static String formatHeader(String edition) {
        return strings[35] + edition + strings[20];
    }

    public static String extractHeaderValue(String header) {
        int start = strings[11].length();
        return header.substring(start, header.indexOf(strings[17], start));
    }

    public File getLicenseFile() {
        return this.licenseFile;
    }

    public void setLicenseFile(File file) {
        this.licenseFile = file;
    }

    public License getLicense() {
        return this.license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public ProductType getProduct() {
        return this.product;
    }

    public ActivationState getEdition() {
        return this.edition;
    }

    public void setEdition(ActivationState edition) {
        this.edition = edition;
        EditionNotifier.setEdition(this.edition);
    }

    public boolean isDirectoryReady() {
        return this.directoryReady;
    }

    public File getPrimaryLicenseFile() {
        return this.primaryLicenseFile;
    }

    public File getBackupLicenseFile() {
        return this.backupLicenseFile;
    }

    public String getLicenseDate() {
        return this.licenseDate;
    }

    public String getLicensePath() {
        return this.licensePath;
    }

    public ActivationState getPreviousEdition() {
        return this.previousEdition;
    }

    public ActivationState getCurrentEdition() {
        return this.currentEdition;
    }

    public void setCurrentEdition(ActivationState currentEdition) {
        this.currentEdition = currentEdition;
    }

    public boolean isDateChecked() {
        return this.dateChecked;
    }

    public String getLicenseContent() {
        return this.licenseContent;
    }

    public String stripLicenseHeader(String string) {
        String string2 = "";
        if (string == null) {
            return "";
        }
        String prefix = strings[0];
        if (string.startsWith(prefix)) {
            String fileSuffix = strings[27];
            int indexEnd = string.lastIndexOf(fileSuffix);
            if (string.length() > indexEnd + 4) {
                string2 = string.substring(indexEnd + 4);
            }
        } else {
            string2 = string;
        }
        return string2;
    }

    public boolean isStandalone() {
        return this.standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCompany() {
        return this.userCompany;
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public String getUserMail() {
        return this.userMail;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserInfo(UserField userField) {
        if (this.license == null) {
            return "";
        }
        LicenseText licenseText = this.license.getLicenseText();
        if (licenseText == null) {
            return "";
        }
        switch (userField) {
            case USER_NAME:
                return licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
            case USER_MAIL:
                return licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
            case USER_COMPANY:
                return licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
            default:
                return "";
        }
    }

    public License parseLicenseString(String licenseString) {
        this.dateChecked = false;
        this.currentEdition = ActivationState.UNDEFINED;
        licenseString = licenseString.trim();
        LicenseParser parser = new LicenseParser(licenseString, 3, LicenseParser.VALIDATION_DATA, this.getProduct());
        return parser.parse();
    }

    public void refreshActivation() {
        License oldLicense = this.getLicense();
        if (oldLicense == null) {
            return;
        }
        License updatedLicense = LicenseValidator.autoActivate(oldLicense);
        if (!updatedLicense.isActivationCompleted() && updatedLicense.isActivationRequired()) {
            return;
        }
        this.setLicense(updatedLicense);
        ActivationState stateFromText = LicenseParser.editionOf(updatedLicense);
        if (stateFromText != this.getCurrentEdition()) {
            Log.LOGGER.error(String.valueOf(strings[60]) + this.getCurrentEdition().getCode() + strings[51] + stateFromText.getCode() + "");
            Log.LOGGER.error(String.valueOf(strings[9]) + stateFromText.getCode());
            this.setCurrentEdition(stateFromText);
        }
        this.setEdition(this.getCurrentEdition());
        String licenseString = strings[55];
        if (updatedLicense.isActivationCompleted()) {
            licenseString = this.license.getLicenseString();
        }
        this.writeLicenseFile(this.getBackupLicenseFile(), this.getCurrentEdition().getCode(), licenseString);
        LicenseParser.checkActivation(this.license, this.autoActivate);
    }

    // Décode la table de chaînes chiffrée par XOR (deux blocs, chaque segment précédé de sa longueur).
    private static String[] decodeStrings() {
        String[] decoded = new String[64];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0002';
        int key = 75;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String segment = data.substring(pos, pos + segmentLength);
            decoded[count++] = decodeSegment(segment, key);
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                return decoded;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0015';
            key = 125;
            pos = -1;
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    static {
        strings = decodeStrings();
        ACTIVATION_FILE_SUFFIX = strings[24];
        AUTH_FILE_SUFFIX = strings[5];
        PRODUCT_CODE = strings[45];
        LICENSE_HEADER = strings[21];
        licenseFileName = strings[46];
        buildDateText = strings[23];
        dialogIcon = IconLoader.loadIcon(strings[28], strings[4], 24);
    }

}

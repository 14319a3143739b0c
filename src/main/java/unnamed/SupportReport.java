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

public class SupportReport {
	public static final SimpleDateFormat reportDateFormat;
	public static final SimpleDateFormat stampFormat;
	private String appName = "";
	private String licenseId = "";
	private String userName = "";
	private String userEmail = "";
	private String userCompany = "";
	private String productCode = "";
	private String productVersion = "";
	private String productEdition = "";
	private String machineKey = null;
	private String hardwareId = "";
	private String timestamp = "";
	private int seatCount = 0;
	private Date expiryDate = null;
	private String notes = "";
	private String remarks = "";
	private boolean activated = false;
	private String comment = "";
	private String mailTo = strings[29];
	private String mailUrl = strings[3];
	private Component parentComponent;
	private AppContext settings;
	private File reportFile = null;
	private static final String[] strings;

	public SupportReport(Component parent, AppContext settings, String appName) {
	}

	// read data from saved report file (if any)
	public SupportReport(Component parent, AppContext settings, String appName,
			File reportFile) {
		mailTo = strings[27];
		mailUrl = strings[13];
		this.reportFile = reportFile;
		// read report if any
		readReportFile(reportFile);
	}

	public SupportReport(Component parent, AppContext settings, String appName,
			AppSettings3 appSettings) { // read data from app context
		parentComponent = parent;
		// setup settings
		this.settings = settings;
		this.appName = appName;
		ConfigLoader configLoader = settings.getAccount();
		licenseId = configLoader.getLicenseId();
		userName = configLoader.getUserInfo(UserField.USER_NAME);
		userEmail = configLoader.getUserInfo(UserField.USER_MAIL);
		userCompany = configLoader.getUserInfo(UserField.USER_COMPANY);
		productCode = settings.getProductCode();
		productVersion = settings.getProductVersion();
		productEdition = settings.getProductEdition();
		machineKey = appSettings.getMachineKey(true);
		hardwareId = HardwareID.getHardwareIDFromHostName();
		timestamp = stampFormat.format(new Date());
		mailUrl = strings[3];
		mailTo = strings[29];
	}

	public String buildReport() {
		String separator = "";
		String report = separator + strings[47];
		report = mailTo + strings[26];
		String seatsInfo = "";
		if (seatCount > 0) {
			seatsInfo = reportDateFormat.format(expiryDate) + strings[44]
					+ seatCount + "";
		}
		report += strings[33] + getAppName() + strings[26];
		report += strings[48] + timestamp + strings[26];
		report += strings[5] + productVersion + ""
				+ productEdition + "" + productCode + strings[26];
		report += strings[46] + hardwareId + strings[26];
		report += strings[36] + licenseId + strings[26];
		report += strings[0] + userName + strings[42]
				+ userCompany + strings[26];
		report += strings[10] + userEmail + strings[26];
		report += strings[4] + machineKey + strings[26];
		report += strings[18] + seatsInfo + strings[26];
		report += strings[34] + notes + strings[26];
		report += strings[9] + remarks + strings[26];
		report += strings[23] + activated + strings[26];
		report += strings[45];
		return report;
	}

	public void copyToClipboard() {
		String report = buildReport();
		StringSelection strSel = new StringSelection(report);
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(strSel, null);
	}

	public void openSupportMail() throws IOException, URISyntaxException {
		String report = "";
		report = buildReport();
		openMailUrl(mailUrl, mailTo, report);
	}

	public void openMailUrl(String url, String to, String report)
			throws IOException, URISyntaxException {
		report = String.format(strings[15], url,
				SupportReport.encodeUrl(to), SupportReport.encodeUrl(report));
		Desktop.getDesktop().browse(new URI(report));
	}

	private static final String encodeUrl(String url) {
		try {
			url = URLEncoder.encode(url, strings[39]).replace(
					"", strings[7]);
			return url;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean saveReport(File reportFileDir) {
		boolean success = false;
		String timestampFN = timestamp.replace("", "").replace(" ", "");
		String fileName = productCode + "" + timestampFN + strings[49];
		if (reportFileDir != null) {
			String fname = reportFileDir.getAbsolutePath() + File.separator
					+ fileName;
			// write data
			try (FileWriter fw = new FileWriter(fname);) {
				PrintWriter pw = new PrintWriter(fw);
				pw.println(buildReport());
				pw.close();
				reportFile = new File(fname);
				success = true;
			} catch (IOException x) {
				// failed
				JOptionPane.showMessageDialog(parentComponent,
						strings[31] + fname, strings[16],
						JOptionPane.WARNING_MESSAGE);
				Log.logger.error(strings[50]
						+ Log.formatError(x));
			}
		}
		return success;
	}

	public void readReportFile(File reportFile) {
		String methodContext = "";
		if (reportFile.exists()) {
			try (FileReader fr = new FileReader(reportFile);) {
				BufferedReader br = new BufferedReader(fr);
				parseReport(br);
				return;
			} catch (Exception fnf) {
				if (Log.logger != null) {
					String fullfilename = reportFile.getAbsolutePath();
					Log.logger.error(strings[41] + methodContext
							+ strings[35] + fullfilename);
					Log.logger.error(Log.formatError(fnf));
					return;
				}
				String fullfilename = reportFile.getAbsolutePath();
				System.err.println(strings[43] + methodContext
						+ strings[35] + fullfilename);
				return;
			}
		}
		if (Log.logger != null) {
			String fullfilename = reportFile.getAbsolutePath();
			Log.logger.error(strings[14] + fullfilename);
			return;
		}
		String fullfilename = reportFile.getAbsolutePath();
		System.err.println(strings[14] + fullfilename);
	}

	public void parseReport(BufferedReader br) {
		String sep = "";
		String cs = "";
		try {
			if (br != null) {
				String nLine = "";
				while ((nLine = br.readLine()) != null) {
					String[] lineTokens = nLine.split(strings[8]);
					if (lineTokens.length > 0) {
						sep = lineTokens[0];
						if (lineTokens.length == 1) {
							cs = "";
						} else {
							cs = lineTokens[1].trim();
						}
						if (sep.equals(strings[24])) {
							machineKey = cs;
						} else if (sep.equals(strings[32])) {
							String[] uname = cs.split("");
							if (uname.length > 0) {
								userName = uname[0].trim();
							}
							if (uname.length > 1) {
								userCompany = uname[1].trim();
							}
						} else if (sep.equals(strings[11])) {
							hardwareId = cs;
						} else if (sep.equals(strings[28])) {
							timestamp = cs;
						} else if (sep.equals(strings[6])) {
							String[] prodDesc = cs.split("");
							if (prodDesc.length > 0) {
								productVersion = prodDesc[0].trim();
							}
							if (prodDesc.length > 1) {
								String[] prodEdAndVers = prodDesc[1]
										.split(strings[1]);
								if (prodEdAndVers.length > 0) {
									productEdition = prodEdAndVers[0].trim();
								}
								if (prodEdAndVers.length > 1) {
									productCode = prodEdAndVers[1].trim();
								}
							}
						} else if (sep.equals(strings[37])) {
							licenseId = cs;
						} else if (sep.equals(strings[19])) {
							String seat = "";
							String[] seatsRaw = cs.split(" ");
							if (seatsRaw.length > 0) {
								seat = seatsRaw[0].trim();
							}
							if (seatsRaw.length > 1) {
								int p1 = seatsRaw[1].indexOf("");
								int p2 = seatsRaw[1].indexOf("");
								String cnt = seatsRaw[1].substring(p1 + 1,
										p2).trim();
								seatCount = Integer.valueOf(cnt);
							}
							try {
								expiryDate = SupportReport.reportDateFormat
										.parse(seat);
							} catch (Exception parsex) {
								Log.logger.error(strings[12]);
							}
						} else if (sep.equals(strings[17])) {
							userEmail = cs;
						} else if (sep.equals(strings[51])) {
							notes = cs;
						} else if (sep.equals(strings[20])) {
							remarks = cs;
						} else if (sep.equals(strings[30])) {
							// recognised key without a value to keep
						} else if (sep.equals(strings[40])) {
							activated = cs.toLowerCase().equals(
									strings[21]);
						}
					}
				}
				br.close();
				br = null;
			} else if (Log.logger != null) {
				Log.logger.error(strings[22]
						+ reportFile.getAbsolutePath());
			} else {
				System.err.println(strings[14] + reportFile.getAbsolutePath());
			}
		} catch (Exception e) {
			Log.logger.error(strings[38] + sep + strings[52]
					+ reportFile.getAbsolutePath());
			Log.logger.error(e.getStackTrace());
		}
	}

	/**
	 * @return the seatCount
	 */
	public int getSeatCount() {
		return seatCount;
	}

	/**
	 * @param seatCount
	 *            the seatCount to set
	 */
	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}

	/**
	 * @return the expiryDate
	 */
	public Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * @param expiryDate
	 *            the expiryDate to set
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @param remarks
	 *            the remarks to set
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @return the activated
	 */
	public boolean isActivated() {
		return activated;
	}

	/**
	 * @param activated
	 *            the activated to set
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/**
	 * @return the reportFile
	 */
	public File getReportFile() {
		return reportFile;
	}

	/**
	 * @param reportFile
	 *            the reportFile to set
	 */
	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the machineKey
	 */
	public String getMachineKey() {
		return machineKey;
	}

	/**
	 * @return the licenseId
	 */
	public String getLicenseId() {
		return licenseId;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the productCode
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * @return the productVersion
	 */
	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * @return the productEdition
	 */
	public String getProductEdition() {
		return productEdition;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	// decodes the string table, then sets up the date formats
	static {
		String[] decrypted = new String[53];
		int totalStrings = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 68;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 16;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decrypted[totalStrings++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the remaining strings come from a second part with another key
			lastPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 87;
		}
		strings = decrypted;
		reportDateFormat = new SimpleDateFormat(strings[2]);
		stampFormat = new SimpleDateFormat(strings[25]);
	}
}

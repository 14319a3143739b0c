/*
 * Builds a plain-text support report from license configuration, build details and application
 * state, then hands it to the desktop as a URI through openMailto and urlEncode. A static
 * initializer fills the shared strings table, which supplies the labels, the subject, the URI
 * format and the encoding name, so it must finish before any method runs. Status and the pending
 * fields are static and shared by all instances; status starts UNDEFINED and its code goes into
 * each report.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BrowserReporter
{
	
	public static final String subject;
	
	private AppContext owner;
	private static String pendingUser;
	private static String pendingBody;
	private static ReportStatus status;

	private static final String[] strings;
	static
	{
		String[] encodedStrings = new String[25];
		int stringNo = 0;
		String encodedString = "";
		int encodedStringLen = encodedString.length();
		char delimiter = '\003'; 
		int key = 93;
		boolean lastBlock = false;
		int i = -1;
		while (true)
		{
			// Each chunk starts just after the previous one and is as long as the current
			// delimiter character's value; the character after a chunk gives the next chunk's
			// length.
			char[] data = encodedString.substring(++i, i + delimiter).toCharArray();
			int j = 0;
			do
			{
				int mask;
				// The mask cycles with period seven, so character j is XORed with key ^ mask[j %
				// 7]; for j = 8 the case is 1, mask 15, and with key 93 the XOR value is 93 ^ 15 =
				// 82.
				switch (j % 7)
				{
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 61;
					break;
				}
				data[j] = (char) (data[j] ^ (key ^ mask));
				j++;
			} while (j < data.length);
			encodedStrings[stringNo++] = new String(data).intern();

			if ((i += delimiter) < encodedStringLen)
			{
				delimiter = encodedString.charAt(i);
				continue;
			}
			// When the first block runs out, the loop restarts once on a second block with its own
			// key and first chunk length; lastBlock ends the loop when that block runs out.
			if (lastBlock)
				break;
			//The second block is decoded with another key
			encodedString = "" ;
			encodedStringLen = encodedString.length();
			delimiter = '\r'; 
			i = -1;
			key = 23;
			lastBlock = true;
		}
		strings = encodedStrings;
		subject = strings[5];
		status = ReportStatus.UNDEFINED;
		pendingUser = "";
		pendingBody = "";
	}

	
	public static ReportStatus getStatus()
	{
		return status;
	}
	
	public Analytics info;
	
	public BrowserReporter(AppContext context)
	{
		super();
		
		owner = context;
		info = new Analytics();
	}
	
	/** Return true if the configOption is user-activatable, or is already set true
	 */
	public static boolean isUsable(ConfigOption configOption)
	{
		if (configOption == null)
			return false;
		else if (configOption.isActive())
			return true;
		else
		{
			PermissiveOrdinal canBeOn = Formatter.find(configOption, false);
			return (canBeOn != null);
		}
	}
	
	private boolean composeReport() {
		LicenseConfig config = App.getInstance().find(LicenseConfig.class);
		String address = config.getSupportAddress();
		// This local subject shadows the static field of the same name.
		String subject = strings[15];
		try {
			String body = "";
			body += strings[9] + config.getUserName() + strings[22] + "\n";
			body += strings[12] + BuildInfo.getSummary() + strings[7] + BuildInfo.getBuildDate() + "\n";
			body += "\n";
			body += strings[11];
			body += strings[24] + config.getHostName() + "\n";
			body += strings[13] + config.getSerial(true) + "\n";
			body += strings[8] + config.getEdition() + "\n";
			body += strings[21] + config.getProjectName() + "\n";
			body += strings[6] + config.getLegacyRoot() + "\n";
			body += strings[17] + config.getSeats() + "\n";
			body += strings[4] + config.getUserName() + strings[18] + config.getExpiry() + "\n";
			body += strings[20] + config.getModules() + strings[16] + config.getFeatures() + "\n";
			body += strings[23] + owner.describeState() + "\n";
			body += strings[3] + status.getCode() + "\n";
			body += strings[10];
			body += "\n";
			body += strings[2];
			body += "\n";
			
			// The boolean result is ignored, so a desktop that cannot browse still counts as
			// success.
			openMailto(address, subject, body);
		} catch (Exception e) {
			// Any exception from a config lookup or the browse call is logged with its message,
			// and the method reports failure.
			Log.logger.error(strings[14] + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	public static boolean openMailto(String recipient, String mailSubject, String mailBody) throws IOException, URISyntaxException {
	    String uriString = String.format(strings[19], recipient, 
	    		urlEncode(mailSubject), 
	    		urlEncode(mailBody));
	    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	    // Both checks are needed: getDesktop is only called when a desktop exists, and browse only
	    // when BROWSE is supported; otherwise nothing opens and false is returned.
	    if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	      Desktop.getDesktop().browse(new URI(uriString));
	      return true;
	    } else {
	      return false;
	    }
	  }
	
	private static final String urlEncode(String s) {
		try {
			// The encoding name comes from the strings table, and the checked
			// UnsupportedEncodingException is rethrown unchecked so callers need not declare it.
			return URLEncoder.encode(s, strings[1])
					.replace("", strings[0]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

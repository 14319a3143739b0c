package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

/**
 * Process-related utility methods.
 */
public class ProcessUtils {
	
	private static final String[] g_strs;
	
	// Unpacks the string table: every segment is preceded by its length
	// and each character is XOR-ed with the key and a rotating mask.
	static {
		String[] packed = {"", ""};
		int[] firstLengths = {35, 3};
		int[] keys = {121, 52};
		int[] mask = {64, 33, 17, 61, 32, 38, 112};
		String[] strs = new String[18];
		int count = 0;
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + length).toCharArray();
				int i = 0;
				do {
					chars[i] ^= keys[part] ^ mask[i % 7];
					i++;
				} while (i < chars.length);
				strs[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
				pos++;
			}
		}
		g_strs = strs;
	}
	
	private ProcessUtils() {
		throw new IllegalStateException(g_strs[13]);
	}
	
	/**
	 * Fetch the current process id
	 *
	 * @return the process ID, if possible. Zero if unable to fetch.
	 */
	public static long getPid() {
		long pid = 0;
		String jvmName = ManagementFactory.getRuntimeMXBean().getName();
		if (jvmName != null && jvmName.length() > 0) {
			try {
				pid = Long.parseLong(jvmName.split("")[0]);
			} catch (Exception e) {
				Log.logger.error(g_strs[1] + jvmName);
			}
		}
		return pid;
	}
	
	/**
	 * Use the appropriate OS method to check if the given process
	 * name is running.
	 * 
	 * @param processName
	 *            the name of the target process
	 * @return true when the process is running
	 */
	public static boolean isProcessRunning(String processName) {
		String[] drivers = FileUtil.getDrivers();
		String os = System.getProperty(g_strs[15]).toLowerCase();
		String[] cmd = new String[] {g_strs[3], g_strs[10], g_strs[14]};
		if (os.indexOf(g_strs[17]) >= 0) {
			cmd = new String[] {g_strs[6], g_strs[8], g_strs[9] + processName + ""};
			if (drivers == null) {
				return runAndSearch(processName, cmd);
			}
		}
		if (os.indexOf(g_strs[16]) >= 0 || os.indexOf(g_strs[2]) >= 0) {
			cmd = new String[] {g_strs[12], g_strs[7], g_strs[5]};
			if (drivers == null) {
				return runAndSearch(processName, cmd);
			}
		}
		Log.logger.error(g_strs[11], processName);
		return false;
	}
	
	private static boolean runAndSearch(String processName, String[] cmd) {
		Log.logger.debug(g_strs[4], String.join(" ", cmd));
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);
		Process process;
		try {
			process = processBuilder.start();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.contains(" " + processName + " ")) {
					return true;
				}
			}
		} catch (Exception ex) {
			Log.logger.warn(g_strs[0] + String.join(" ", cmd));
			Log.logger.warn(Log.describe(ex));
		}
		return false;
	}
	
	/**
	 * @return - number of available processors minus two, at least one
	 */
	public static int getWorkerCount() {
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		int proc = Math.max(availableProcessors - 2, 1);
		return proc;
	}
}

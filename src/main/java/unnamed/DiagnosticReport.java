package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class DiagnosticReport {
   public static final String label;
   private static final String divider;
   private static final String[] strings;

   private DiagnosticReport() {
   }

   public static Path writeReport(ItemCatalog catalog, AppConfig2 config, ProductInfo product, Level level) {
      Path path = FileNameUtil.defaultPath;

      try {
         ProjectInfo project = catalog.findItem(config.getProjectName(), product);
         if (project != null) {
            path = Log2.createLogFile(project.getDirectory().resolve(strings[50]), level);
         }

         logReport(catalog, config, product);
      } catch (Exception e) {
         Log2.logger.error(Log2.describe(e));
      }

      return path;
   }

   public static void logReport(ItemCatalog catalog, AppConfig2 config, ProductInfo product) {
      logSystemInfo(config);
      logRunInfo(catalog, config, product);
      Log2.logger.info(strings[63]);
      logSettings(product);
      Log2.logger.info(strings[63]);
      Log2.logger.info(strings[30]);
   }

   public static void logSystemInfo(AppConfig2 config) {
      String name = SystemInfo.getName();
      Config[] state = SharedState.getState();
      String version = SystemInfo.getVersion();
      String details = SystemInfo.getDetails();
      Date now = new Date();
      SimpleDateFormat dateFormat = new SimpleDateFormat(strings[6]);
      String timestamp = dateFormat.format(now).replace("", "").replace("", "");
      Log2.logger.info(strings[55]);
      Log2.logger.info(strings[78] + timestamp);
      Log2.logger.info(strings[86] + name + strings[29] + version);
      Log2.logger.info(strings[35] + details);
      Log2.logger.info(strings[63]);
      Log2.logger.info(strings[37]);
      long time = BusyIndicator.startTime();
      Logger logger = Log2.logger;
      String text = BusyIndicator.format(time);
      logger.info(strings[83] + text + strings[93]);
      time = BusyIndicator.lastTime();
      logger = Log2.logger;
      text = BusyIndicator.format(time);
      logger.info(strings[97] + text + strings[3]);
      text = strings[12];
      time = Runtime.getRuntime().freeMemory() / 1048576L;
      text = text + strings[41] + time;
      time = Runtime.getRuntime().maxMemory() / 1048576L;
      String maxMemory = String.valueOf(time == Long.MAX_VALUE ? strings[44] : time);
      logger = Log2.logger;
      text = text + strings[96] + maxMemory;
      time = Runtime.getRuntime().totalMemory() / 1048576L;
      text = text + strings[0] + time;
      logger.info(text);
      Log2.logger.info(strings[63]);
      Log2.logger.info(strings[53]);
      Log2.logger.info(strings[8] + System.getProperty(strings[99]));
      Log2.logger.info(strings[34] + System.getProperty(strings[18]));
      Log2.logger.info(strings[23] + System.getProperty(strings[39]));
      Log2.logger.info(strings[66] + System.getProperty(strings[36]));
      Log2.logger.info(strings[48] + System.getProperty(strings[59]));
      Log2.logger.info(strings[9] + System.getProperty(strings[52]));
      Log2.logger.info(strings[5] + System.getProperty(strings[25]));
      Log2.logger.info(strings[40] + System.getProperty(strings[70]));
      Log2.logger.info(strings[65] + System.getProperty(strings[43]));
      Log2.logger.info(strings[92] + System.getProperty(strings[27]));
      Log2.logger.info(strings[1] + System.getenv(strings[42]));
      projectName: {
         if (config == null) {
            Log2.logger.info(strings[80]);
            if (state == null) {
               break projectName;
            }
         }

         Log2.logger.info(strings[49] + config.getProjectName());
      }

      Log2.logger.info(strings[63]);
      Log2.logger.info(strings[26]);
      Log2.logger.info(strings[13] + System.getProperty(strings[2]));
      Log2.logger.info(strings[21] + System.getProperty(strings[32]));
      Log2.logger.info(strings[82] + System.getProperty(strings[7]));
      Log2.logger.info(strings[15] + System.getProperty(strings[31]));
      Log2.logger.info(strings[79] + System.getProperty(strings[84]));
      Log2.logger.info(strings[98] + System.getProperty(strings[51]));
      Log2.logger.info(strings[20] + System.getProperty(strings[33]));
      Log2.logger.info(strings[24] + System.getProperty(strings[11]));
      Log2.logger.info(strings[81] + System.getProperty(strings[64]));
      Log2.logger.info(strings[38] + System.getProperty(strings[75]));
      boolean includeDiagnostics = false;
      if (includeDiagnostics) {
         String diagnostics = collectDiagnostics();
         Log2.logger.info(strings[63]);
         Log2.logger.info(strings[57]);
         Log2.logger.info(strings[88]);
         Log2.logger.info(diagnostics);
         Log2.logger.info(strings[63]);
      }

   }

   private static void logRunInfo(ItemCatalog catalog, AppConfig2 config, ProductInfo product) {
      Config[] state = SharedState.getState();
      if (config == null || catalog == null) {
         Logger logger = Log2.logger;
         logger.info(strings[63]);
         logger = Log2.logger;
         logger.info(strings[85]);
         if (state == null) {
            return;
         }
      }

      if (config.isVerbose()) {
         Log2.logger.info(strings[63]);
         Log2.logger.info(strings[16]);
         Log2.logger.info(strings[28]);
         Log2.logger.info(strings[71]);
      }

      File file = PathUtils.resolveFile(config.getProjectDirectory(), catalog.fileNameFor(product));
      Log2.logger.info(strings[63]);
      Log2.logger.info(strings[47]);
      Log2.logger.info(strings[58] + file.getAbsolutePath());
      String prefix = catalog.isHidden() ? strings[60] : strings[54];
      Logger logger = Log2.logger;
      String key = catalog.getKey();
      String title = catalog.getTitle();
      logger.info(prefix + key + strings[91] + title + "");
   }

   private static void logSettings(ProductInfo product) {
      Config[] state = SharedState.getState();
      if (product != null) {
         Logger logger = Log2.logger;
         String value = String.valueOf(product.getInstallDirectory());
         logger.info(strings[90] + value);
         logger = Log2.logger;
         value = product.getVersion();
         logger.info(strings[67] + value);
         logger = Log2.logger;
         value = String.valueOf(product.getProductName());
         logger.info(strings[22] + value);
         logger = Log2.logger;
         value = product.getVendor();
         logger.info(strings[87] + value);
         logger = Log2.logger;
         value = product.getEdition();
         logger.info(strings[46] + value);
         logger = Log2.logger;
         value = product.getLicenseType();
         logger.info(strings[95] + value);
         logger = Log2.logger;
         value = product.getUserDataPath();
         logger.info(strings[10] + value);
         logger = Log2.logger;
         value = product.getSessionId();
         logger.info(strings[69] + value);
         logger = Log2.logger;
         value = product.getPrefix();
         logger.info(strings[61] + value);
         logger = Log2.logger;
         int legacyDataPath = product.getLegacyDataPath();
         logger.info(strings[62] + legacyDataPath);
         if (state == null) {
            return;
         }
      }

      Log2.logger.info(strings[73]);
   }

   public static String collectDiagnostics() {
      Config[] state = SharedState.getState();
      String result = "";
      String outputFile = strings[77];

      try {
         ProcessBuilder builder = new ProcessBuilder(new String[]{strings[19], strings[76], strings[94], strings[72], outputFile});
         System.out.println(strings[4]);
         Process process = builder.start();
         process.waitFor();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return null;
      } catch (IOException e) {
         Log2.logger.debug(Log2.describe(e));
         return null;
      }

      try (BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
         String line;
         String sectionLine;
         System.out.println(String.format(strings[14], outputFile));

         nextLine:
         while ((line = reader.readLine()) != null) {
            if (!line.trim().startsWith(strings[89])) {
               continue;
            }

            result = result + line + "\n";
            result = result + reader.readLine() + "\n";
            sectionLine = reader.readLine();
            boolean readNext = state == null;

            // Copies the section's lines until its end marker, skipping two kinds of lines
            while (true) {
               if (readNext) {
                  sectionLine = reader.readLine();
                  if (sectionLine == null || sectionLine.trim().startsWith(strings[68])) {
                     System.out.println(strings[56]);
                     continue nextLine;
                  }
               }

               if (!sectionLine.trim().startsWith(strings[17]) && !sectionLine.trim().startsWith(strings[45])) {
                  result = result + sectionLine + "\n";
               }

               readNext = true;
            }
         }
      } catch (IOException e) {
         Log2.logger.debug(Log2.describe(e));
         return null;
      }

      return result;
   }

   // Decodes the string table
   static {
      String[] decoded = new String[100];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\n';
      int offset = -1;
      int key = 51;
      boolean secondBlock = false;

      while (true) {
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 120;
                  break;
               case 1:
                  mask = 64;
                  break;
               case 2:
                  mask = 94;
                  break;
               case 3:
                  mask = 49;
                  break;
               case 4:
                  mask = 96;
                  break;
               case 5:
                  mask = 81;
                  break;
               default:
                  mask = 92;
                  break;
            }

            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }

         if (secondBlock) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = '\u000e';
         offset = -1;
         key = 33;
         secondBlock = true;
      }

      strings = decoded;
      divider = strings[63];
      label = strings[74];
   }
}

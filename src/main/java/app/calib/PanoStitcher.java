/*
 * Builds a command line for an external stitching tool from an input path, output path and
 * InputType, runs it, and reports to a CacheStore. getToolPath finds the binary under baseDir in
 * dev mode, and from AppConfig otherwise. runStitch first calls isConfigValid, then adds tuning
 * flags only when usesBundledTool is false. It runs the tool from its own directory, logs the
 * captured output and exit value, and calls log.done. The static stitchImage methods derive the
 * paths and type from an ImageFile and use a progress dialog as the log.
 */
package app.calib;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import patch.AppSession;
import unnamed.AppConfig;
import unnamed.Env;
import unnamed.FileUtil;
import unnamed.ImageFile;
import unnamed.ImageFormat;
import unnamed.CacheStore;
import unnamed.CopyMode;
import unnamed.Messages;
import unnamed.NodeFlag;
import unnamed.ProcessRunner;
import unnamed.ProgressDialog2;

public class PanoStitcher {
  private static final Path baseDir;
  private static final Boolean flagged;
  private static final String[] strings;
  
  public static Path getToolPath() {
    String[] options = Pipeline.getOptions();
    
    // In dev mode a bundled binary with non-null options uses the same path as the non-bundled
    // case; only bundled with null options takes the other path.
    if (Env.isDevMode()) {
      Path binary;
      if (usesBundledTool()) {
        binary = Paths.get(strings[8], strings[28], strings[15], strings[24], strings[18]);
        if (options != null) {
          binary = Paths.get(strings[27], strings[16], strings[12], strings[17], strings[21]);
        } 
      } else {
        binary = Paths.get(strings[27], strings[16], strings[12], strings[17], strings[21]);
      } 
      return baseDir.resolve(binary);
    } else {
      return Paths.get(AppConfig.getInstance().getToolPath());
    }
  }
  
  private static boolean usesBundledTool() {
    // flagged is fixed to true in the static initializer, so this returns true.
    return flagged;
  }
  
  public @NonNull final Path input, output;
  public @NonNull final InputType type;
  
  public boolean autoCrop = true;
  public int featureCount = 16;
  public int featureSize = 8;
  public int minOverlap = 0;
  public int minImages = 1;
  public int maxImages = 2;
  public float confidence = 0.5F;
  public boolean wave = true;
  public int bands = 1;
  public int feather = 1;
  /**
   * An empty string means no extra option is passed.
   */
  public @NonNull String extraOption = "";
  
  public @NonNull final CacheStore log;
  
  public PanoStitcher(@NonNull final Path input, @NonNull final Path output, @Nullable InputType type, @Nullable CacheStore log) {
    this.input = Objects.requireNonNull(input);
    this.output = Objects.requireNonNull(output);
    // A null type falls back to FOLDER and a null log to CopyMode.SILENT, so both fields are
    // non-null afterwards.
    this.type = type == null ? InputType.FOLDER : type;
    this.log = log == null ? CopyMode.SILENT : log;
  }
  
  public PanoStitcher(@NonNull final Path input, @NonNull final Path output, @Nullable InputType type) {
    this(input, output, type, null);
  }
  
  public PanoStitcher(@NonNull final Path input, @NonNull final Path output) {
    this(input, output, null);
  }
  
  public int runStitch() {
    // Validation failure returns -1, which stitchImage treats like any other non-zero exit.
    if (!isConfigValid()) {
      log.error(strings[9]);
      return -1;
    }
    
    List<String> command = new ArrayList<>();
    command.add(getToolPath().toString());
    
    command.add(input.toString());
    command.add(output.toString());
    // The enum name goes lowercased, e.g. STITCHED_UHD_FOLDER becomes "stitched_uhd_folder".
    command.add(type.name().toLowerCase());
        
    if (!usesBundledTool()) {
      command.add(strings[5]);
      command.add(Boolean.toString(autoCrop));
      
      command.add(strings[30]);
      command.add(Integer.toString(featureCount));
      
      command.add(strings[22]);
      command.add(Integer.toString(featureSize));
      
      command.add(strings[34]);
      command.add(Integer.toString(minOverlap));
      
      command.add(strings[7]);
      command.add(Integer.toString(minImages));
      
      command.add(strings[14]);
      command.add(Integer.toString(maxImages));
      
      command.add(strings[1]);
      command.add(Float.toString(confidence));
      
      command.add(strings[29]);
      command.add(Boolean.toString(wave));
      
      // bands and feather are passed only when they differ from the default of 1, so the tool's
      // own default applies otherwise.
      if (bands != 1) {
        command.add(strings[31]);
        command.add(Integer.toString(bands));
      }
      
      if (feather != 1) {
        command.add(strings[10]);
        command.add(Integer.toString(feather));
      }
      
      if (!extraOption.isEmpty()) {
        command.add(strings[3]);
        command.add(extraOption);
      }
    }
    
    StringWriter stringWriter = new StringWriter(1000);
    
    int exitValue;
    
    // runs the tool from its own directory
    exitValue = ProcessRunner.runCommand(
        stringWriter,
        getToolPath().getParent().toFile(),
        command.toArray(new String[0]));
    
    log.info(stringWriter.toString());
    log.info(strings[20] + exitValue);
    
    // done is called whether the exit value is zero or not.
    log.done();
    
    return exitValue;
  }
  
  public boolean isConfigValid() {
    Path stitchingTool = getToolPath();
    
    // The three existence checks log the failing path; the range checks below return false without
    // logging.
    if (!stitchingTool.toFile().exists()) {
      log.error(stitchingTool + strings[11]);
      return false;
    } else if (!input.toFile().exists()) {
      log.error(input + strings[32]);
      return false;
    } else if (!output.toFile().exists()) {
      log.error(output + strings[32]);
      return false;
    }
    
    if (type == null) {
      return false;
    } else if (featureCount < 1) {
      return false;
    } else if (featureSize < 1) {
      return false;
    } else if (minOverlap < 0) {
      return false;
    } else if (maxImages < 1) {
      return false;
    } else if (confidence < 0.05F) {
      return false;
    } else if (minImages < 1) {
      return false;
    }
    
    return true;
  }
  
  public static boolean stitchImage(@NonNull ImageFile file) {
    AppSession s = AppSession.getInstance();
    // The dialog is finished after the delegate returns, and the result is passed on unchanged.
    ProgressDialog2 p = s.openProgress(Messages.translate(strings[23]) + strings[25] + file.getName());
    p.setMessage(Messages.translate(strings[13]));
    boolean b = stitchImage(file, p);
    p.finish();
    return b;
  }
  
  public static boolean stitchImage(@NonNull ImageFile file, @Nullable ProgressDialog2 p) {
    if (file.cannotStitch()) {
      p.error(strings[2]);
      return false;
    }
    
    Path output;
    
    try {
      // An existing output path is reported through the dialog and stops the stitch with false.
      output = FileUtil.createOutputPath(file.getOutputDir(), 100.0F);
    } catch (FileAlreadyExistsException e) {
      p.showException(e);
      return false;
    }
    
    Path input = file.getInputDirectory();
    
    // A non-UHD input names the JPG file built from the node's FILE_NAME inside the input
    // directory; a UHD folder passes the directory itself.
    if (!file.isUhdFolder()) {
      String strJoin = file.getNode().getString(NodeFlag.FILE_NAME);
      input = input.resolve(ImageFormat.JPG.toFileName(strJoin, false));
    }
    
    InputType type;
    
    if (file.isUhdFolder()) {
      type = InputType.STITCHED_UHD_FOLDER;
    } else {
      type = InputType.SINGLE_IMAGE;
    }
    
    // The progress dialog serves as the stitcher's log, so tool output and errors show up in it.
    PanoStitcher stitcher = new PanoStitcher(input, output, type, p);
    
    stitcher.autoCrop = true;
    
    if (stitcher.runStitch() != 0) { // '0' -> OK
      p.error(strings[4]);
      return false;
    }
    return true;
  }
  
  static {
    // decodes the constant strings of this class
    String[] decoded = new String[35];
    int count = 0;
    String encoded = "";
    int segmentLength = 18;
    int key = 114;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 43;
            break;
          case 1:
            mask = 103;
            break;
          case 2:
            mask = 8;
            break;
          case 3:
            mask = 50;
            break;
          case 4:
            mask = 33;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 18;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += segmentLength) < encoded.length()) {
        segmentLength = encoded.charAt(pos);
      } else if (secondPart) {
        break;
      } else {
        encoded = "";
        segmentLength = 20;
        key = 93;
        secondPart = true;
        pos = -1;
      }
    }
    strings = decoded;
    
    // Being a final constant true, this makes runStitch skip every tuning flag.
    flagged = true;
    
    // baseDir is joined from five decoded strings and is used only by getToolPath in dev mode.
    baseDir = Paths.get(strings[6], strings[19], strings[0], strings[33], strings[26]);
  }
}

package unnamed;

import java.io.File;

/** A file format the program reads models from or writes them to. */
public interface Format {

    /** The group of the texts of the formats. */
    Messages MESSAGES = new Messages("format.");
    /** The format of no file: it reads and writes nothing. */
    Format DEFAULT = new ConstantFormat();

    LoadMode getMode();

    String getLabel();

    boolean isEnabled();

    /** The texts of the format. */
    Messages getProvider();

    boolean isHidden();

    /** The kinds of files (by suffix) of the format. */
    ErrorMessage[] getDescriptors();

    String getKind();

    boolean canRead(Attribute kind);

    boolean canWrite(Attribute kind);

    /** Reads the file of the session into a document, null when it cannot. */
    Document3 resolve(CacheSession session);

    /** Writes the output to the file; false when it cannot. */
    boolean export(File file, Output output, ExportConfig config, Context.Reporter reporter);

    /** Whether the format is offered only where its library is installed. */
    boolean isOptional();
}

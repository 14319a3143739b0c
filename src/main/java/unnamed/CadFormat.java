package unnamed;

import java.io.File;

/** A CAD format that the exchange SDK of the CAD exchange plugin reads; it writes none. */
abstract class CadFormat implements Format {

    private final String kind;
    private final ErrorMessage[] descriptors;

    CadFormat(final String kind, final ErrorMessage[] descriptors) {
        this.kind = kind;
        this.descriptors = descriptors;
    }

    @Override
    public LoadMode getMode() {
        return LoadMode.GROUP;
    }

    @Override
    public String getLabel() {
        return kind;
    }

    @Override
    public boolean isEnabled() {
        return CadExchangePlugin.ready;
    }

    @Override
    public Messages getProvider() {
        return MESSAGES;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public ErrorMessage[] getDescriptors() {
        return descriptors;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public boolean canRead(final Attribute attribute) {
        for (final ErrorMessage d : descriptors) {
            if (attribute != null && d.getSuffix().equalsIgnoreCase(attribute.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canWrite(final Attribute attribute) {
        return false;
    }

    @Override
    public Document3 resolve(final CacheSession session) {
        return CadExchangePlugin.loadModel(session, CadExchangePlugin.classLoader);
    }

    @Override
    public boolean export(final File file, final Output output, final ExportConfig config, final Context.Reporter reporter) {
        return false;
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public String toString() {
        return kind;
    }
}

package unnamed;

/** The FBX files that the CAD exchange plugin reads. */
final class FbxPluginLoader extends CadFormat {

    FbxPluginLoader() {
        super("FBX", CadExchangePlugin.readerGroupH);
    }
}

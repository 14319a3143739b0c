package unnamed;

/** The Collada files that the CAD exchange plugin reads. */
final class ColladaPluginLoader extends CadFormat {

    ColladaPluginLoader() {
        super("Collada", CadExchangePlugin.readerGroupE);
    }
}

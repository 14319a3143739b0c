package unnamed;

/** The STL files that the CAD exchange plugin reads. */
final class StlPluginLoader extends CadFormat {

    StlPluginLoader() {
        super("STL", CadExchangePlugin.readerGroupC);
    }
}

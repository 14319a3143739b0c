package unnamed;

/** The SolidWorks files that the CAD exchange plugin reads. */
final class SldPluginLoader extends CadFormat {

    SldPluginLoader() {
        super("SolidWorks", CadExchangePlugin.readerGroupG);
    }
}

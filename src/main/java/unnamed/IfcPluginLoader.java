package unnamed;

/** The IFC files that the CAD exchange plugin reads. */
final class IfcPluginLoader extends CadFormat {

    IfcPluginLoader() {
        super("IFC", CadExchangePlugin.readerGroupB);
    }
}

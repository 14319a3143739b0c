package unnamed;

/** The DXF files that the CAD exchange plugin reads. */
final class DxfPluginLoader extends CadFormat {

    DxfPluginLoader() {
        super("DXF", CadExchangePlugin.readerGroupI);
    }
}

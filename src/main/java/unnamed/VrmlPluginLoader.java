package unnamed;

/** The VRML files that the CAD exchange plugin reads. */
final class VrmlPluginLoader extends CadFormat {

    VrmlPluginLoader() {
        super("VRML", CadExchangePlugin.readerGroupD);
    }
}

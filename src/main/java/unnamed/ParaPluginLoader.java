package unnamed;

/** The Parasolid files that the CAD exchange plugin reads. */
final class ParaPluginLoader extends CadFormat {

    ParaPluginLoader() {
        super("Parasolid", CadExchangePlugin.readerGroupF);
    }
}

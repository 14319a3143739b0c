package unnamed;

/** The STEP files that the CAD exchange plugin reads. */
final class StepPluginLoader extends CadFormat {

    StepPluginLoader() {
        super("STEP", CadExchangePlugin.readerGroupA);
    }
}

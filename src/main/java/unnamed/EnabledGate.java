/*
 * Gate whose availability check always reports true, holding an owner reference.
 */
package unnamed;

class EnabledGate implements Gate {
    @Override
    public boolean isAvailable() {
        return true;
    }

    final App2 owner;

    EnabledGate(App2 owner) {
        super();
        this.owner = owner;
    }
}

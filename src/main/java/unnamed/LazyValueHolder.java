package unnamed;

import java.util.function.Supplier;

/** 
 * Holds a supplier of a converter together with two flags.
 * Every call to {@link #getValue()} asks the supplier again.
 * 
 */
public class LazyValueHolder
{
    private final Supplier<? extends Converter> supplier;
    public boolean enabled;
    public boolean persistent;
    
    /**
     * Constructor to create a new holder with the given supplier.
     *
     * @param supplier   the supplier
     * @param enabled    the enabled flag
     * @param persistent the persistent flag
     */
    public LazyValueHolder(Supplier<? extends Converter> supplier, boolean enabled, boolean persistent)
    {
        this.supplier = supplier;
        this.enabled = enabled;
        this.persistent = persistent;
    }
    
    /**
     * Supply the value.
     *
     * @return the value
     */
    public Converter getValue()
    {
        return(supplier.get());
    }
}

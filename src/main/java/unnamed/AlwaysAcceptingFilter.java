package unnamed;

/**
 * Value source belonging to an {@link AppContext4} that always accepts.
 */
class AlwaysAcceptingFilter implements ValueSource
{
    final AppContext4 outer;
    
    AlwaysAcceptingFilter(AppContext4 outer)
    {
        this.outer = outer;
    }

    @Override
    public boolean accepts()
    {
        return true;
    }
}

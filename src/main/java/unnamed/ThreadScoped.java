/*
 * Gives each thread its own value, made by the supplier on that thread's first get, and records
 * every value made so all of them can be listed together.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class ThreadScoped<T> {
    protected final @NonNull List<T> instances = new ArrayList<>();
    protected final @NonNull ThreadLocal<T> local;

    ThreadScoped(Supplier<? extends T> supplier) {
        Supplier<? extends T> requiredSupplier = Objects.requireNonNull(supplier);
        // Runs once per thread, so the list gains one entry for each thread that has called get.
        local = ThreadLocal.withInitial(() -> {
            T sup = requiredSupplier.get();
            instances.add(sup);
            return sup;
        });
    }

    public T get() {
        return local.get();
    }

    public @NonNull List<T> getInstances() {
        return instances;
    }
}

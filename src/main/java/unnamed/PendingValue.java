package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A value being loaded in the background; {@link #get()} waits for it, a cancelled load throws {@link LoadCancelledException}. */
public class PendingValue<V> implements Future<V> {
	private final CompletableFuture<V> future;
	private final String name;

	public PendingValue(final CompletableFuture<V> future, final String name) {
		this.future = future;
		this.name = name;
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		try {
			return future.get();
		} catch (final java.util.concurrent.CancellationException e) {
			throw new LoadCancelledException(name);
		}
	}

	@Override
	public V get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		try {
			return future.get(timeout, unit);
		} catch (final java.util.concurrent.CancellationException e) {
			throw new LoadCancelledException(name);
		}
	}

	@Override
	public boolean cancel(final boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return future.isCancelled();
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}

	@Override
	public String toString() {
		return "pending " + name;
	}
}

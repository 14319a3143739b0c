package image;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** A pool of daemon threads for image work in an environment. */
public class Worker {
    private final Environment2 env;
    private int threads = 1;
    private ExecutorService pool;

    public Worker(final Environment2 env) {
        this.env = env;
    }

    public Worker configure(final int threadCount) {
        threads = Math.max(1, threadCount);
        return this;
    }

    public void start() throws IOException {
        pool = Executors.newFixedThreadPool(threads, r -> {
            final Thread t = new Thread(r, "image-worker");
            t.setDaemon(true);
            return t;
        });
    }

    public Future<?> submit(final Runnable job) {
        return pool.submit(job);
    }
}

/*
 * Runs a batch of image tasks parsed from the command line and logs timing statistics. A static
 * initializer fills a table of strings used for every message and path, and `main` sets up
 * logging, parses arguments and hands the parser to `run`. `run` maps the exit status from the
 * parser to a process exit code, picks a thread count from the heap size, and maps each task
 * through the function from `createAction`. Each task's result is its elapsed milliseconds, or -1
 * when its check fails.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BenchmarkRunner {
    private static final String[] strings;

    static {
        // The string table is packed in two blocks; every chunk is prefixed by its length.
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 35;
        int offset = -1;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            decoded[count++] = decode(chunk, 122);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        data = "";
        dataLength = data.length();
        chunkLength = 11;
        offset = -1;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            decoded[count++] = decode(chunk, 31);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /** Decodes one chunk of the packed string table. */
    private static String decode(String chunk, int key) {
        // Each char is XORed with `key ^ mask`, where the mask repeats every 7 positions; for
        // example, with key 122 at index 8, the mask is 103 and the char is XORed with 29. The
        // loop body runs before the length test, so it expects a non-empty chunk.
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 19;
                break;
            case 1:
                mask = 103;
                break;
            case 2:
                mask = 5;
                break;
            case 3:
                mask = 38;
                break;
            case 4:
                mask = 100;
                break;
            case 5:
                mask = 125;
                break;
            default:
                mask = 6;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws IOException {
        Log2.init(Paths.get(System.getenv(strings[4]), strings[3], strings[7], strings[14]));
        // When there are no arguments and debug mode is on, a fixed set of arguments from the
        // table is parsed instead. The prompt then runs before exit, whatever code `run` returned.
        int exitCode = run(System.out, System.in, PathArgParser.parseArguments(args.length != 0 || !Environment.isDebug() ? args : new String[]{strings[9], strings[15], strings[23]}, System.out));
        ProcessRunner.promptChar(System.in, strings[17]);
        System.exit(exitCode);
    }

    private static int run(PrintStream out, InputStream in, PathArgParser app) {
        PathArgParser parser = app;
        String[] flags = Task.getCurrent();
        if (parser == null) {
            out.println(strings[13]);
            return 1;
        }
        // `OK` has no `break`, so after logging it falls into `default` and the batch runs.
        switch (app.run(out, in)) {
        case INVALID:
            out.println(strings[18]);
            return 1;
        case ABORTED:
            out.println(strings[20]);
            return 0;
        case OK:
            Log2.log.info(strings[16]);
        default:
            final long gigabyte = 1073741824L;
            final Runtime runtime = Runtime.getRuntime();
            final long maxHeapMemory = runtime.maxMemory();
            int threads;
            // The thread count allows 2 GiB per thread after 3 GiB is set aside, capped by the
            // processor count. For example, with an 8 GiB max heap: (8 - 3) / 2 = 2 by integer
            // division, so 2 threads on an 8-core machine. Below 5 GiB the count is at most 1 and
            // the run is sequential; the logged count is raised to at least 1.
            if (app.verbose) {
                final long memoryPerThread = 2 * gigabyte;
                final long extraMemory = 3 * gigabyte;
                final int appThreads = (int) ((maxHeapMemory - extraMemory) / memoryPerThread);
                threads = Math.min(runtime.availableProcessors(), appThreads);
                Log2.log.info(MessageFormat.format(strings[2], CollectionUtils.formatBytes(memoryPerThread), CollectionUtils.formatBytes(extraMemory), Integer.valueOf(Math.max(threads, 1))));
                // A non-null `Task.getCurrent()` forces a single thread even in verbose mode.
                if (flags != null) {
                    threads = 1;
                    Log2.log.info(strings[6]);
                }
            } else {
                threads = 1;
                Log2.log.info(strings[6]);
            }
            List<Long> result;
            final List<ImageTask> items = app.results;
            final Function<ImageTask, Long> item = createAction(out, app);
            final long timeStart = System.currentTimeMillis();
            boolean parallel = threads > 1;
            if (parallel) {
                try {
                    final ForkJoinPool forkJoinPool = new ForkJoinPool(threads);
                    // Running the parallel stream inside a task submitted to this pool keeps its
                    // work within `threads` workers instead of the common pool.
                    result = forkJoinPool.submit(() -> items.parallelStream().map(item).collect(Collectors.toList())).get();
                    forkJoinPool.shutdown();
                } catch (InterruptedException e) {
                    Log2.log.error(strings[11]);
                    Log2.log.error(Log2.stackTrace(e));
                    // Restores the interrupt flag cleared by catching the exception, so callers
                    // can still see it.
                    Thread.currentThread().interrupt();
                    return 1;
                } catch (ExecutionException e) {
                    Log2.log.error(strings[22]);
                    Log2.log.error(Log2.stackTrace(e));
                    return 1;
                }
            } else {
                result = items.stream().sequential().map(item).collect(Collectors.toList());
            }
            final long timeEnd = System.currentTimeMillis() - timeStart;
            final LongSummaryStatistics statistics = result.parallelStream().mapToLong(Long::longValue).summaryStatistics();
            Log2.log.info(MessageFormat.format(strings[19], Log2.formatDuration(timeEnd)));
            Log2.log.info(MessageFormat.format(strings[1], Log2.formatDuration((int) statistics.getAverage())));
            if (parallel) {
                // The sum of per-task times minus the wall-clock time shows the time gained by
                // running tasks at once; for example, four 10 s tasks on 2 threads take about 20
                // s, so 20 s is reported.
                Log2.log.info(MessageFormat.format(strings[10], threads, Log2.formatDuration(statistics.getSum() - timeEnd)));
            }
            return 0;
        }
    }
    
    private static Function<ImageTask, Long> createAction(PrintStream out, PathArgParser app) {
        String[] flags = Task.getCurrent();
        Verifier created;
        // A verifier exists only when a reference path is given and `Task.getCurrent()` is null;
        // otherwise a task whose `execute` returns false counts as failed at once.
        if (app.referencePath != null) {
            created = new Verifier(strings[8]);
            if (flags != null) {
                created = null;
            }
        } else {
            created = null;
        }
        final Verifier verifier = created;
        return t -> {
            final long timeStart = System.currentTimeMillis();
            Log2.log.info(MessageFormat.format(strings[12], t.getItem().getName()));
            boolean check;
            try {
                check = t.execute(app);
                if (!check && verifier != null) {
                    // The angle is set to -π/2 before the task is passed to the verifier.
                    t.setAngle(-Math.PI / 2);
                    final Future<Boolean> futureCheck;
                    // Holding the verifier's lock while waiting on the future lets only one thread
                    // verify at a time when tasks run in the pool.
                    synchronized (verifier) {
                        futureCheck = verifier.verify(t);
                        check = futureCheck.get();
                    }
                }
                if (!check) {
                    Log2.log.info(MessageFormat.format(strings[5], t.getItem().getName()));
                    return -1L;
                }
                t.save(app);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and still returns the elapsed time, so the task
                // counts in the statistics without being saved.
                return System.currentTimeMillis() - timeStart;
            } catch (ExecutionException | IOException e) {
                final long timeEnd = System.currentTimeMillis() - timeStart;
                Log2.log.error(MessageFormat.format(strings[21], t.getItem().getName(), Log2.formatDuration(timeEnd)));
                Log2.log.error(Log2.stackTrace(e));
                return timeEnd;
            }
            final long timeEnd = System.currentTimeMillis() - timeStart;
            Log2.log.info(MessageFormat.format(strings[0], t.getItem().getName(), Log2.formatDuration(timeEnd)));
            return timeEnd;
        };
    }
}

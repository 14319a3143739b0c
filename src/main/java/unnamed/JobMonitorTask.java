package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Vector33;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class JobMonitorTask extends Holder implements JobListener {

    private Map<Job, Status> statuses = new HashMap<Job, Status>();
    private Set<Job> cancelled = new HashSet<Job>();
    private String title;
    private Consumer<Report> listener;

    public JobMonitorTask(@NotNull List<Job> jobs, String title, @Nullable ProgressPanel panel, Consumer<Report> listener) {
        super(panel);
        register();
        this.title = title != null ? title : STRINGS[0];
        for (Job job : jobs) {
            statuses.put(job, Status.ONGOING);
            TaskScheduler.enqueue(job);
        }
        this.listener = listener;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        ProgressPanel pnl = getProgressPanel();
        if (pnl != null) {
            pnl.setButtonAction(new ToolAction(this, ""));
        }
        ProgressPanel.start(pnl, title, 0);
        if (pnl != null) {
            pnl.setIndeterminate(statuses.size() == 1);
        }
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Log2.logger.debug(Log2.stackTrace(ex));
            }
            int count = countRunning();
            if (count == 0) {
                ProgressPanel.stop(getProgressPanel());
                completeTask();
                return null;
            }
        }
    }

    private int countRunning() {
        int count = 0;
        for (Map.Entry<Job, Status> entry : statuses.entrySet()) {
            if (entry.getValue() == Status.ONGOING || entry.getValue() == Status.PENDING) {
                count++;
            }
        }
        return count;
    }

    private void register() {
        TaskScheduler.addListener((JobListener) this);
    }

    private void unregister() {
        TaskScheduler.removeListener(this);
    }

    @Override
    public void cancelTask() {
        cancelRequested = true;
        for (Iterator<Map.Entry<Job, Status>> it = statuses.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Job, Status> entry = it.next();
            Job job = entry.getKey();
            Status status = entry.getValue();
            if (status == Status.ONGOING || status == Status.PENDING) {
                job.cancel();
                cancelled.add(job);
            }
        }
        if (getProgressPanel() != null) {
            getProgressPanel().setIndeterminate(true);
            String text = Messages.format(STRINGS[1]);
            getProgressPanel().setLabelText(text);
            getProgressPanel().setVisibleParts(true, false, true);
        }
    }

    private void completeTask() {
        if (getProgressPanel() != null) {
            getProgressPanel().setIndeterminate(false);
        }
        unregister();
        super.cancelTask();
    }

    @Override
    public void done() {
        super.done();
        unregister();
    }

    @Override
    public void onEvent(Event event) {
        Report report = event != null ? event.getReport() : null;
        if (report == null) {
            return;
        }
        Job job = report.getJob();
        if (job != null) {
            boolean wasCancelled = cancelled.contains(job);
            Status status = report.getStatus();
            switch (status) {
                case DONE_SUCCESS:
                case DONE_FAIL:
                    if (wasCancelled) {
                        job.clearOutput();
                    } else {
                        if (job.outputPath != null) {
                            Path path = job.outputPath.resolve(STRINGS[2]);
                            job.context.fileRegistry.register(path.toString());
                        }
                    }
                    statuses.put(job, status);
                    break;
            }
        }
        int completed = statuses.size() - countRunning();
        setProgress((int) Math.min((double) (completed * 100) / statuses.size(), 100));
        final Consumer<Report> listener1 = listener;
        if (listener1 != null) {
            listener1.accept(report);
        }
    }

    public static Holder create(int convertType,
            String outputDocumentName,
            CaptureArea selectedAreas,
            Vector33 focusPoint,
            AppContext2 context,
            List<Loader> loaders,
            Object capturing,
            Point center,
            ImageFile wrapper,
            Project2 project,
            Path startDir,
            ProgressPanel ppnl,
            String dialogTitle,
            double atoc,
            double fade,
            Consumer<Report> onJobCompleted
    ) {

        List<Job> jobs = new ArrayList();

        Job job = TaskScheduler.createJob(convertType, 
                outputDocumentName, 
                selectedAreas, 
                focusPoint, 
                context,
                capturing,
                center,
                wrapper,
                project,
                startDir,
                ppnl,
                dialogTitle,
                atoc,
                fade);

        if (job != null) {
            jobs.add(job);
        }

        final Holder monitor = new JobMonitorTask(jobs, dialogTitle, ppnl, onJobCompleted);
        monitor.execute();
        return monitor;
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        unpack("", '\u000e', 83, strings, 0);
        STRINGS = strings;
    }

    // Splits a packed literal into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    // Reverses the XOR masking of a single chunk
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

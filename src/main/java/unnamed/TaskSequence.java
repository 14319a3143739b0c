package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskSequence implements ItemEventListener {

    public static final int STEP_READY = 1;
    public static final int STEP_RUNNING = 2;
    public static final int STEP_WAITING = 3;
    public static final int STEP_DONE = 4;
    public static final int STEP_FAILED = 5;
    public static final int STEP_SKIPPED = 6;
    public static final int STEP_RETRY = 7;
    public static final int STEP_CANCELLED = 8;
    public static final int STEP_TIMEOUT = 9;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_BATCH = 2;
    public static final int MODE_PARALLEL = 3;
    public static final int MODE_SEQUENTIAL = 4;

    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_HIGH = 2;

    private static final String DEFAULT_NAME;

    private static final int DEFAULT_GROUP_SIZE = 1;

    private List<Progressor> jobs = new ArrayList<Progressor>();
    private List<String> names = new ArrayList<String>();
    private List<Integer> counts = new ArrayList<Integer>();
    private double progress = 0;

    private final EventListenerList listeners = new EventListenerList();

    private int currentIndex = 0;
    private Analytics stateMap = new Analytics();

    private static int level;

    private static final String[] STRINGS;

    public void addListener(StatusListener listener) {
        StatusListener[] current = listeners.getListeners(StatusListener.class);
        for (int i = 0; i < current.length; ++i) {
            if (current[i] == listener) {
                return;
            }
        }
        listeners.add(StatusListener.class, listener);
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(StatusListener.class, listener);
    }

    public void clearListeners() {
        if (listeners == null) {
            return;
        }
        StatusListener[] current = listeners.getListeners(StatusListener.class);
        for (int i = 0; i < current.length; ++i) {
            listeners.remove(StatusListener.class, current[i]);
        }
    }

    public StatusListener[] getListeners() {
        return listeners.getListeners(StatusListener.class);
    }

    public List<Progressor> getJobs() {
        return jobs;
    }

    public List<Progressor> getJobsFor(String name) {
        Analytics analytics = (Analytics) stateMap.get(name);
        if (analytics == null) {
            return null;
        }
        return (ArrayList<Progressor>) analytics.get(STRINGS[37]);
    }

    public TaskSequence(List<Progressor> jobs, List<String> names, int grouping) {
        List<Integer> grouped = new ArrayList<Integer>();
        if (names == null || names.size() == 0) {
            grouped.add(grouping);
            initJobs(jobs, names, grouped);
            return;
        }
        for (int i = 0; i < names.size(); ++i) {
            grouped.add(grouping);
        }
        initJobs(jobs, names, grouped);
    }

    public TaskSequence(List<Progressor> jobs, List<String> names, List<Integer> counts) {
        initJobs(jobs, names, counts);
        if (Settings2.isFlagSet()) {
            setLevel(getLevel() + 1);
        }
    }

    private void initJobs(List<Progressor> jobs, List<String> names, List<Integer> counts) {
        this.jobs = new ArrayList<Progressor>();
        this.jobs.addAll(jobs);

        this.names = new ArrayList<String>();
        this.counts = new ArrayList<Integer>();

        if (names != null) {
            this.names.addAll(names);
            this.counts.addAll(counts);
        }
        if (this.names.size() == 0) {
            this.names.add(STRINGS[16]);
            if (counts == null || counts.size() == 0) {
                this.counts.add(DEFAULT_GROUP_SIZE);
            } else {
                this.counts.add(counts.get(0));
            }
        }
        stateMap = new Analytics();
        for (String name : this.names) {
            Analytics analytics = new Analytics();
            stateMap.put(name, analytics);
        }

        // Jobs without a group name go to the first group
        for (Progressor job : this.jobs) {
            String name = job.getGroupName();
            if (job.getGroupName() == null) {
                name = this.names.get(0);
            }

            Analytics analytics = (Analytics) stateMap.get(name);
            List<Progressor> jobsInGroup = (ArrayList<Progressor>) analytics.get(STRINGS[22]);
            if (jobsInGroup == null) {
                jobsInGroup = new ArrayList<Progressor>();
                analytics.put(STRINGS[22], jobsInGroup);
            }

            jobsInGroup.add(job);
            job.addListener(this);
        }

        // One "started" flag per job in each group
        for (String name : this.names) {
            Analytics analytics = (Analytics) stateMap.get(name);
            List<Progressor> jobsInGroup = (ArrayList<Progressor>) analytics.get(STRINGS[22]);
            if (jobsInGroup != null) {
                List<Boolean> started = new ArrayList<Boolean>();
                for (Progressor job : jobsInGroup) {
                    started.add(false);
                }
                analytics.put(STRINGS[14], started);
            }
        }
    }

    public void dispose() {
        if (jobs != null) {
            jobs.clear();
            jobs = null;
        }
        if (names != null) {
            names.clear();
            names = null;
        }
        if (counts != null) {
            counts.clear();
            counts = null;
        }
        if (stateMap != null) {
            stateMap.clear();
            stateMap = null;
        }
        clearListeners();
    }

    public String getNameAt(int index) {
        return CollectionUtils.isEmpty(names) == false ? names.get(index) : null;
    }

    public List<String> getNames() {
        return names;
    }

    public int start() {
        return runFrom(0);
    }

    public int runFrom(int groupIndex) {
        if (CollectionUtils.isEmpty(names) && groupIndex > 0 || groupIndex >= names.size()) {
            return 2;
        }
        currentIndex = groupIndex;
        String name = getNameAt(currentIndex);
        Analytics analytics = (Analytics) stateMap.get(name);
        if (analytics == null) {
            fireStatus(1, 1);
            return runFrom(groupIndex + 1);
        }
        List<Progressor> jobs = (ArrayList<Progressor>) analytics.get(STRINGS[22]);
        int size = 0;
        if (jobs != null) {
            size = jobs.size();
        }
        if (size == 0) {
            fireStatus(1, 1);
            return runFrom(groupIndex + 1);
        }
        int running = countPending();
        int canStart = 1;
        int maxConcurrent = counts.get(currentIndex);
        if (running < maxConcurrent) {
            canStart = maxConcurrent - running;
        }
        List<Boolean> started = (ArrayList<Boolean>) analytics.get(STRINGS[0]);
        int startedCount = 0;
        for (Progressor job : jobs) {
            if (startedCount >= canStart || job.isDone()) {
                break;
            }
            started.set(startedCount, true);
            job.execute();
            startedCount++;
        }
        fireStatus(1, 1);
        return 1;
    }

    private int processJob(Progressor job) {
        String name = getNameAt(currentIndex);
        if (name == null) {
            fireStatus(2, 5);
            return 5;
        }
        Analytics analytics = (Analytics) stateMap.get(name);
        if (analytics == null) {
            fireStatus(2, 6);
            return 6;
        }
        List<Progressor> jobs = (ArrayList<Progressor>) analytics.get(STRINGS[22]);
        if (job != null) {
            int finished = 0;
            for (Progressor j : jobs) {
                if (j.isDone() || j.isCancelled()) {
                    finished++;
                }
            }
            fireStatusWithJob(2, 4, job);
        }
        boolean needsToMoveToNext = false;
        if (jobs == null || jobs.size() == 0) {
            if (currentIndex == names.size() - 1) {
                Log.logger.error(STRINGS[33]);
                fireStatus(2, 3);
                return 3;
            }
            needsToMoveToNext = true;
        } else {
            int running = countPending();
            int maxConc = counts.get(currentIndex);
            if (running < maxConc) {
                List<Boolean> started = (ArrayList<Boolean>) analytics.get(STRINGS[14]);
                int notStarted = 0;
                for (Boolean flag : started) {
                    if (!flag) {
                        notStarted++;
                    }
                }
                if (notStarted == 0) {
                    // Every job was started; move on once none is still active
                    needsToMoveToNext = true;
                    for (Progressor j : jobs) {
                        if (!j.isDone() && !j.isCancelled()) {
                            needsToMoveToNext = false;
                        }
                    }
                } else {
                    int toStart = maxConc - running;
                    int count = 0;
                    int startedCount = 0;
                    for (Progressor j : jobs) {
                        if (!j.isStarted()) {
                            j.execute();
                            started.set(count, true);
                            if (++startedCount == toStart) {
                                break;
                            }
                        }
                        count++;
                    }
                }
            }
        }
        if (needsToMoveToNext) {
            names.size();
            switch (runFrom(currentIndex + 1)) {
                case 2:
                    fireStatus(2, 3);
                    return 3;
                case 3:
                    fireStatus(2, 8);
                    return 8;
                case 4:
                    fireStatus(2, 9);
                    return 9;
                default:
                    fireStatus(2, 2);
                    return 2;
            }
        }
        fireStatus(2, 1);
        return 1;
    }

    /**
     * Counts started jobs that are neither done nor cancelled.
     */
    public int countPending() {
        int total = 0;
        int completed = 0;
        int cancelled = 0;
        for (String name : names) {
            List<Progressor> jobs = (ArrayList<Progressor>) ((Analytics) stateMap.get(name)).get(STRINGS[22]);
            if (jobs == null) {
                continue;
            }
            for (Progressor job : jobs) {
                if (job.isStarted()) {
                    total++;
                    if (job.isDone()) {
                        completed++;
                        continue;
                    }
                    if (job.isCancelled()) {
                        cancelled++;
                    }
                }
            }
        }
        return total - completed - cancelled;
    }

    public void fireEvent(int status, int oldStatus, Progressor job, int index, double progress) {
        StatusEvent evt = null;
        for (StatusListener listener : getListeners()) {
            if (evt == null) {
                Analytics analytics = new Analytics();
                analytics.put(STRINGS[11], this);
                analytics.put(STRINGS[13], status);
                analytics.put(STRINGS[26], oldStatus);
                analytics.put(STRINGS[21], currentIndex);
                analytics.put(STRINGS[7], this.progress);
                if (job != null) {
                    analytics.put(STRINGS[12], job);
                }
                evt = new StatusEvent(analytics);
            }
            listener.onStatus(evt);
        }
    }

    public void fireStatus(int status, int oldStatus) {
        fireEvent(status, oldStatus, null, currentIndex, progress);
    }

    public void fireStatusWithJob(int status, int oldStatus, Progressor job) {
        fireEvent(status, oldStatus, job, currentIndex, progress);
    }

    @Override
    public void onStepStarted(ItemEvent2 ev) {
    }

    @Override
    public void onStepSkipped(ItemEvent2 ev) {
    }

    @Override
    public void onStepRetried(ItemEvent2 ev) {
    }

    @Override
    public void onStepDone(ItemEvent2 ev) {
        Progressor job = null;
        if (CollectionUtils.isEmpty(jobs) == false) {
            Analytics analytics = ev.getData();
            job = (Progressor) analytics.get(STRINGS[17]);
            progress += 1.0 / jobs.size();
            if (job != null) {
                job.removeListener(this);
                if (jobs.indexOf(job) == -1) {
                    Log.logger.error(STRINGS[2] + job.getName() + STRINGS[1]);
                    return;
                }
            }
        }
        processJob(job);
    }

    @Override
    public void onStepFailed(ItemEvent2 ev) {
        if (CollectionUtils.isEmpty(jobs) == false) {
            Progressor sender = (Progressor) ev.getData().get(STRINGS[17]);
            if (sender != null) {
                sender.removeListener(this);
            }
        }
        processJob(null);
    }

    @Override
    public void onStepCancelled(ItemEvent2 ev) {
    }

    @Override
    public void onReset(ItemEvent2 ev) {
        processJob(null);
    }

    public static String describe(StatusEvent evt) {
        if (evt == null) {
            return "";
        }
        Analytics app = evt.getData();
        if (app == null) {
            return "";
        }
        TaskSequence sender = (TaskSequence) app.get(STRINGS[3]);
        int oldState = (Integer) app.get(STRINGS[29]);
        int newState = (Integer) app.get(STRINGS[27]);
        int index = (Integer) app.get(STRINGS[36]);
        String text = "";
        switch (oldState) {
            case 1:
                try {
                    String name = sender.getNameAt(index);
                    text = STRINGS[23] + name + STRINGS[9];
                } catch (Exception e) {
                    text = STRINGS[32];
                }
                switch (newState) {
                    case 1:
                        text = text + STRINGS[35];
                        break;
                    case 2:
                        text = text + STRINGS[8];
                        break;
                    case 3:
                        text = text + STRINGS[20];
                        break;
                    case 4:
                        text = text + STRINGS[34];
                        break;
                    default:
                        break;
                }
                return text;
            case 2:
                text = STRINGS[19];
                switch (newState) {
                    case 1:
                        return text + STRINGS[31];
                    case 2:
                        try {
                            String name = sender.getNameAt(index);
                            return text + STRINGS[5] + name;
                        } catch (Exception e) {
                            return text + STRINGS[25];
                        }
                    case 3:
                        return text + STRINGS[18];
                    case 4:
                        return text + STRINGS[30];
                    case 5:
                        return text + STRINGS[6];
                    case 6:
                        return text + STRINGS[4];
                    case 7:
                        return text + STRINGS[10];
                    case 8:
                        return text + STRINGS[24];
                    case 9:
                        return text + STRINGS[28];
                    default:
                        return text;
                }
            default:
                return text;
        }
    }

    public static void setLevel(int state) {
        level = state;
    }

    public static int getLevel() {
        return level;
    }

    public static int getMode() {
        return getLevel() == 0 ? 74 : 0;
    }

    // Decodes the string table
    static {
        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\r';
        int pos = -1;
        setLevel(0);
        int key = 127;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u000f';
            pos = -1;
            key = 6;
            secondPart = true;
        }
        STRINGS = decoded;
        DEFAULT_NAME = STRINGS[15];
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskPipeline implements TaskEventListener {
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    
    private static final String label;
    private static final int DEFAULT_PRIORITY = 1;
    
    private List<Task> tasks = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<Integer> limits = new ArrayList<>();
    
    private double progress = 0.0D;
    private final EventListenerList listeners = new EventListenerList();
    private int currentIndex = 0;
    private PropertyMap stateMap = new PropertyMap();

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[38];
        int count = decodeBlock("", '\u0015', 91, decoded, 0);
        decodeBlock("", '\u000f', 35, decoded, count);
        STRINGS = decoded;
        label = STRINGS[14];
    }

    // A block holds XOR-encoded chunks; after each chunk a char gives the length of the next one.
    private static int decodeBlock(String packed, int chunkLength, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    public void addListener(Listener lst) {    //connect
        Listener[] lsts = (Listener[]) listeners.getListeners(Listener.class);	 //get listeners
        boolean flg = false;
        for (int i = 0; i < lsts.length; i++) {    //iterate on listeners
            if (lsts[i] == lst) {
                flg = true;
            }
        }
        if (!flg) {
            listeners.add(Listener.class, lst);	   //add to listeners
        }
    }

    public void removeListener(Listener lst) {    //disconnect
        listeners.remove(Listener.class, lst);		//disconnect
    }

    public void clearListeners() {    //disconnect all
        if (listeners == null) {
            return;
        }
        Listener[] lsts = (Listener[]) listeners.getListeners(Listener.class);   //get listeners

        for (int i = 0; i < lsts.length; i++) {    //iterate on listeners
            listeners.remove(Listener.class, lsts[i]);		//disconnect
        }
    }

    public Listener[] getListeners() {
        return listeners.getListeners(Listener.class);
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public List<Task> getTasksByName(String name) {
        PropertyMap pm = (PropertyMap) stateMap.get(name);
        if (pm == null) {
            return null;
        }
        return (ArrayList<Task>) pm.get(STRINGS[9]);
    }

    public TaskPipeline(List<Task> pTasks, List<String> pNames, int pPriority) {	
        List<Integer> lims = new ArrayList<>();
        if (pNames == null || pNames.size() == 0) {
            lims.add(pPriority);
        } else {
            for (int i = 0; i < pNames.size(); i++) {
                lims.add(pPriority);
            }
        }
        init(pTasks, pNames, lims);
    }

    public TaskPipeline(List<Task> pTasks, List<String> pNames, List<Integer> pLimits) {
        init(pTasks, pNames, pLimits);
    }

    private void init(List<Task> pTasks, List<String> pNames, List<Integer> pLimits) {
        this.tasks = new ArrayList<>();
        this.tasks.addAll(pTasks);
        this.names = new ArrayList<>();
        this.limits = new ArrayList<>();
        if (pNames != null) {
            this.names.addAll(pNames);
            this.limits.addAll(pLimits);
        }
        if (this.names.size() == 0) {
            this.names.add(STRINGS[4]);
            if (pLimits == null || pLimits.size() == 0) {
                this.limits.add(1);
            } else {
                this.limits.add(pLimits.get(0));
            }
        }
        this.stateMap = new PropertyMap();
        for (String name : this.names) {
            PropertyMap fields = new PropertyMap();
            this.stateMap.put(name, fields);
        }
        for (Task tsk : this.tasks) {
            String taskName = tsk.getStageName();
            if (tsk.getStageName() == null) {
                taskName = (String) this.names.get(0);
            }
            PropertyMap fields = (PropertyMap) this.stateMap.get(taskName);
            List<Task> tasksOnName = (ArrayList<Task>) fields.get(STRINGS[9]);
            if (tasksOnName == null) {
                tasksOnName = new ArrayList<>();
                fields.put(STRINGS[9], tasksOnName);
            }
            tasksOnName.add(tsk);
            tsk.addTaskListener(this);
        }
        for (String name : this.names) {
            PropertyMap fields = (PropertyMap) this.stateMap.get(name);
            List<Task> tasksOnName = (ArrayList<Task>) fields.get(STRINGS[9]);
            if (tasksOnName != null) {
                List<Boolean> flags = new ArrayList<>();
                for (Task tsk : tasksOnName) {
                    flags.add(false);
                }
                fields.put(STRINGS[28], flags);
            }
        }
    }

    public void dispose() {
        if (this.tasks != null) {
            this.tasks.clear();
            this.tasks = null;
        }
        if (this.names != null) {
            this.names.clear();
            this.names = null;
        }
        if (this.limits != null) {
            this.limits.clear();
            this.limits = null;
        }
        if (this.stateMap != null) {
            this.stateMap.clear();
            this.stateMap = null;
        }
        clearListeners();
    }

    public String getNameAt(int index) {
        String resp = null;
        if (!CollectionUtils.isEmpty(this.names)) {
            resp = (String) this.names.get(index);
        }
        return resp;
    }

    public List<String> getNames() {
        return this.names;
    }

    public int start() {
        return runFrom(0);
    }

    public int runFrom(int nameIndex) {
        if ((CollectionUtils.isEmpty(this.names) && nameIndex > 0) || nameIndex >= this.names.size()) {
            return 2;
        }
        this.currentIndex = nameIndex;
        
        String name = getNameAt(this.currentIndex);
        PropertyMap fields = (PropertyMap) this.stateMap.get(name);
        if (fields == null) {
            fireSimpleEvent(LEVEL_1, 1);
            return runFrom(nameIndex + 1);
        }
        List<Task> tasksOnName = (ArrayList<Task>) fields.get(STRINGS[9]);
        
        int maxWorker = 1;
        int tslk = 0;
        if (tasksOnName != null) {
            tslk = tasksOnName.size();
        }
        if (tslk == 0) {
            fireSimpleEvent(LEVEL_1, 1);
            return runFrom(nameIndex + 1);
        }
        
        int demanded = countPending();
        int allowed = ((Integer) this.limits.get(this.currentIndex)).intValue();
        if (demanded < allowed) {
            maxWorker = allowed - demanded;
        }
        
        List<Boolean> flags = (ArrayList<Boolean>) fields.get(STRINGS[28]);
        
        // starts tasks in order until the limit is reached or a finished task is met
        int j = 0;
        for (Task tsk : tasksOnName) {
            if (j < maxWorker && !tsk.isDone()) {
                flags.set(j, true);
                tsk.execute();
                j++;
            } else {
                break;
            }
        }
        
        fireSimpleEvent(LEVEL_1, 1);  

        return 1;
    }

    private int runTask(Task tsk) {
        String name = getNameAt(this.currentIndex);
        if (name == null) {
            fireSimpleEvent(LEVEL_2, 5);
            return 5;
        }
        PropertyMap fields = (PropertyMap) this.stateMap.get(name);
        if (fields == null) {
            fireSimpleEvent(LEVEL_2, 6);
            return 6;
        }
        
        List<Task> tasksOnName = (ArrayList<Task>) fields.get(STRINGS[1]);
        if (tsk != null) {
            int completeCount = 0;
            for (Task task : tasksOnName) {
                if (task.isDone() || task.isCancelled()) {
                    completeCount++;
                }
            }

            fireEventFor(LEVEL_2, 4, tsk);
        }
        
        boolean complete = false;
        if ((tasksOnName == null) || (tasksOnName.size() == 0)) {
            if (this.currentIndex == this.names.size() - 1) {
                Log.LOGGER.error(STRINGS[22]);
                fireSimpleEvent(LEVEL_2, 3);
                return 3;
            }
            complete = true;
        } else {
            int demanded = countPending();
            int allowed = ((Integer) this.limits.get(this.currentIndex)).intValue();
            if (demanded < allowed) {
                List<Boolean> flags = (ArrayList<Boolean>) fields.get(STRINGS[24]);

                int falseCount = 0;
                for (Boolean flag : flags) {
                    if (!flag.booleanValue()) {
                        falseCount++;
                    }
                }
                if (falseCount == 0) {
                    complete = true;
                    for (Task task : tasksOnName) {
                        if (!task.isDone() && !task.isCancelled()) {
                            complete = false;
                        }
                    }
                } else {
                    int needed = allowed - demanded;
                    
                    int j = 0;
                    int k = 0;
                    for (Task task : tasksOnName) {
                        if (!task.isStarted()) {
                            task.execute();
                            flags.set(j, true);
                            k++;
                            if (k == needed) {
                                break;
                            }
                        }
                        j++;
                    }
                }
            }
        }
        
        if (complete) {
            this.names.size();
            int result = runFrom(this.currentIndex + 1);
            switch (result) {
                case 2:
                    fireSimpleEvent(LEVEL_2, 3);
                    return 3;
                case 3:
                    fireSimpleEvent(LEVEL_2, 8);
                    return 8;
                case 4:
                    fireSimpleEvent(LEVEL_2, 9);
                    return 9;
                default:
                    fireSimpleEvent(LEVEL_2, 2);
                    return 2;
            }
        }
        fireSimpleEvent(LEVEL_2, 1);
        return 1;
    }

    public int countPending() {
        int count = 0;
        int finished = 0;
        int canceled = 0;
        for (String name : this.names) {
            PropertyMap fields = (PropertyMap) this.stateMap.get(name);
            List<Task> tasksOnName = (ArrayList<Task>) fields.get(STRINGS[9]);
            if (tasksOnName != null) {
                for (Task tsk : tasksOnName) {
                    if (tsk.isStarted()) {
                        count++;
                        if (tsk.isDone()) {
                            finished++;
                        } else if (tsk.isCancelled()) {
                            canceled++;
                        }
                    }
                }
            }
        }
        return count - finished - canceled;
    }

    public void fireEvent(int level, int mode, Task tsk, int index, double progress) {
        PipelineEvent evt = null;
        Listener[] arrayOfLst;
        int i = (arrayOfLst = getListeners()).length;
        for (int j = 0; j < i; j++) {
            Listener lst = arrayOfLst[j];
            if (evt == null) {
                PropertyMap props = new PropertyMap();
                props.put(STRINGS[21], this);
                props.put(STRINGS[33], level);
                props.put(STRINGS[3], mode);
                props.put(STRINGS[6], this.currentIndex);
                props.put(STRINGS[11], this.progress);
                if (tsk != null) {
                    props.put(STRINGS[18], tsk);
                }
                evt = new PipelineEvent(props);
            }
            lst.handlePipelineEvent(evt);
        }
    }

    public void fireSimpleEvent(int level, int mode) {
        fireEvent(level, mode, null, this.currentIndex, this.progress);
    }

    public void fireEventFor(int level, int mode, Task tsk) {
        fireEvent(level, mode, tsk, this.currentIndex, this.progress);
    }

    @Override
    public void taskQueued(TaskEvent evt) {
    }

    @Override
    public void taskProgressed(TaskEvent evt) {
    }

    @Override
    public void taskStarted(TaskEvent evt) {
    }

    @Override
    public void taskFinished(TaskEvent evt) {
        Task tsk = null;
        if (!CollectionUtils.isEmpty(this.tasks)) {
            tsk = (Task) evt.getProperties().get(STRINGS[19]);
            this.progress += 1.0D / this.tasks.size();
            if (tsk != null) {
                tsk.removeTaskListener(this);
                if (this.tasks.indexOf(tsk) == -1) {
                    Log.LOGGER.error(STRINGS[12] + tsk.getName() + STRINGS[26]);
                    return;
                }
            }
        }
        runTask(tsk);
    }

    @Override
    public void taskCancelled(TaskEvent evt) {
        Task tsk = null;
        if (!CollectionUtils.isEmpty(this.tasks)) {
            tsk = (Task) evt.getProperties().get(STRINGS[19]);
            if (tsk != null) {
                tsk.removeTaskListener(this);
            }
        }
        runTask(null);
    }

    @Override
    public void taskMessage(TaskEvent evt) {
    }

    @Override
    public void taskFailed(TaskEvent evt) {
        runTask(null);
    }

    public static String describeEvent(PipelineEvent evt) {
        if (evt == null) {
            return "";
        }
        PropertyMap props = evt.getProperties();
        if (props == null) {
            return "";
        }
        TaskPipeline pipeline = (TaskPipeline) props.get(STRINGS[31]);
        int generalState = ((Integer) props.get(STRINGS[2])).intValue();
        int particularState = ((Integer) props.get(STRINGS[32])).intValue();
        int stateIndex = ((Integer) props.get(STRINGS[36])).intValue();
        String msg = "";
        switch (generalState) {
            case 1:
                try {
                    String name = pipeline.getNameAt(stateIndex);
                    msg = STRINGS[7] + name + STRINGS[34];
                } catch (Exception ex) {
                    msg = STRINGS[5];
                }
                switch (particularState) {
                    case 1:
                        msg = msg + STRINGS[35];
                        break;
                    case 2:
                        msg = msg + STRINGS[13];
                        break;
                    case 3:
                        msg = msg + STRINGS[0];
                        break;
                    case 4:
                        msg = msg + STRINGS[23];
                        break;
                }
                break;
            case 2:
                msg = STRINGS[27];
                switch (particularState) {
                    case 1:
                        msg = msg + STRINGS[29];
                        break;
                    case 2:
                        try {
                            String name = pipeline.getNameAt(stateIndex);
                            return msg + STRINGS[20] + name;
                        } catch (Exception ex) {
                            msg = msg + STRINGS[25];
                        }
                        break;
                    case 3:
                        msg = msg + STRINGS[10];
                        break;
                    case 4:
                        msg = msg + STRINGS[16];
                        break;
                    case 5:
                        msg = msg + STRINGS[30];
                        break;
                    case 6:
                        msg = msg + STRINGS[15];
                        break;
                    case 7:
                        msg = msg + STRINGS[8];
                        break;
                    case 8:
                        msg = msg + STRINGS[17];
                        break;
                    case 9:
                        msg = msg + STRINGS[37];
                        break;
                }
                break;
        }
        return msg;
    }
}

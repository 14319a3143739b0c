/*
 * Runs a set of Task objects in ordered phases, one per task key, keeping the number of started
 * but unfinished tasks near a per-phase limit. The constructors hand their lists to initialize. It
 * files each task under its key in a PropertyMap, adds a parallel list of Boolean start marks, and
 * subscribes the manager to every task. runTasks starts the first tasks of a phase and skips
 * phases without tasks; the task callbacks then call runTask, which tops up the current phase or
 * moves on once all its tasks are done or cancelled. Each step reaches the registered
 * ProgressListeners as a ProgressEventData, and formatEvent turns such an event into text, while a
 * static enabled flag shared by all instances decides whether many loops take their first element
 * without checking for one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskManager implements TaskListener{
  
  /**TASK_EVENTS*/
  public static final int TASK_EVENT_1 = 1;
  public static final int TASK_EVENT_2 = 2;
  public static final int TASK_EVENT_3 = 3;
  public static final int TASK_EVENT_4 = 4;
  public static final int TASK_EVENT_5 = 5;
  public static final int TASK_EVENT_6 = 6;
  public static final int TASK_EVENT_7 = 7;
  public static final int TASK_EVENT_8 = 8;
  public static final int TASK_EVENT_9 = 9;
  
  /**
   * Step values share the numbers 1 to 4 with TASK_EVENT_1 to TASK_EVENT_4, so formatEvent's step
   * switch matches a result code such as TASK_EVENT_3 with the STEP_3 case.
   */
  public static final int STEP_1 = 1;
  public static final int STEP_2 = 2;
  public static final int STEP_3 = 3;
  public static final int STEP_4 = 4;
  
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  
  /**
   * Set once from entry 15 of the strings table in the static initializer.
   */
  private static final String FALLBACK_LABEL;
  
  /**
   * Limit of the single fallback phase that initialize creates when neither task keys nor limits
   * are supplied.
   */
  private static final int INITIAL_STATE = 1;

  /**
   * Own copy of every task across all phases, made in initialize; its size is the denominator of
   * progress.
   */
  private List<Task> tasks;
  /**
   * Phase keys in run order; a phase number is an index into this list and into limits.
   */
  private List<String> taskKeys;
  /**
   * Per-phase limits read by the same index as taskKeys, so there must be at least as many entries
   * as keys.
   */
  private List<Integer> limits;
  /**
   * Fraction of tasks reported done, raised by onTaskDone and copied into every event.
   */
  private double progress;
  private final EventListenerList listeners;
  /**
   * Phase that runTasks last entered; runTask keeps working on this phase until it advances.
   */
  private int currentIndex;
  /**
   * Maps each task key to its own PropertyMap holding the phase's task list and its Boolean start
   * marks.
   */
  private PropertyMap properties;

  static {
    // Fills the strings table used as property keys and message text. Each part is cut out by a
    // length character, unmasked character by character, interned and stored in order, so
    // strings[n] is the n-th part read; after the first source runs out, a second one is read with
    // a different key and starting length, and the loop ends after it.
    String[] decoded = new String[38];
    int count = 0;
    // The shared flag starts false, so loops elsewhere that test it run as ordinary bounded
    // iterations until setEnabled changes it.
    setEnabled(false);
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0018';
    int position = -1;
    int key = 58;
    boolean lastPart = false;
    while (true) {
      // position starts at -1 and is advanced before each cut: the first part covers characters 0
      // to 23, character 24 holds the next part's length, and that part begins at 25.
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int index = 0;
      // every character is xor-ed with the part key and a rotating mask
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 39;
            break;
          case 1:
            mask = 64;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 23;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 77;
            break;
          default:
            mask = 93;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += partLength;
      // A further part exists in this source, so its length is read from the character just past
      // the current one.
      if (position < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // Second and final source; lastPart makes its exhaustion end the loop.
      packed = "";
      packedLength = "".length();
      partLength = '\n';
      position = -1;
      key = 40;
      lastPart = true;
    }
    strings = decoded;
    FALLBACK_LABEL = decoded[15];
  }

  /**
   * Adds a ProgressListener to the listeners list.
   *
   * @param pl
   *            The ProgressListener to add.
   */
  public void addListener(ProgressListener pl) {
    // Duplicates are detected by identity, so an equal but distinct listener is still added. While
    // the enabled flag is false, flag1 starts true and the loop is an ordinary scan of pls.
    ProgressListener[] pls = listeners.getListeners(ProgressListener.class);
    boolean flag1 = isDisabled();
    int i = 0;
    for (i = 0; i < pls.length || !flag1; ++i) {
      flag1 = true;
      if (pls[i] == pl) {
        return;
      }
    }
    listeners.add(ProgressListener.class, pl);
  }

  /**
   * Removes a ProgressListener.
   *
   * @param pl
   *            The ProgressListener to remove from the listeners.
   */
  public void removeListener(ProgressListener pl) {
    listeners.remove(ProgressListener.class, pl);
  }

  /**
   * Removes all ProgressListeners from the listeners.
   */
  public void removeAllListeners() {
    boolean flag1 = isEnabled();
    if (listeners == null) {
      return;
    }
    // getListeners returns a new array, so removing entries from the list while walking it does
    // not disturb the loop.
    ProgressListener[] listener = listeners.getListeners(ProgressListener.class);
    for (int j = 0; j < listener.length || flag1; ++j) {
      flag1 = false;
      listeners.remove(ProgressListener.class, listener[j]);
    }
  }

  /**
   * Retrieves all ProgressListeners from the listeners list and returns them.
   *
   * @return An array containing all ProgressListeners in the listeners list.
   */
  public ProgressListener[] getListeners() {
    return listeners.getListeners(ProgressListener.class);
  }

  /**
   * Retrieves all Tasks registered in this TaskManger and returns them.
   *
   * @return An ArrayList of all Tasks in this TaskManager.
   */
  public List<Task> getTasks() {
    // Returns the internal list itself, so changes made by the caller affect the manager; after
    // dispose this is null.
    return tasks;
  }

  /**
   * Retrieves all Tasks with the given task key and returns them.
   * <p>
   *
   * @param taskKey
   *            The key of the Tasks to retrieve.
   * @return An ArrayList of all Tasks with the given task key, or null if there
   *         are none.
   */
  @SuppressWarnings("unchecked")
public List<Task> getTasksFor(String taskKey) {
    // Returns null for a key that was never registered; otherwise the list stored under
    // strings[24] of that key's map.
    PropertyMap taskMap = (PropertyMap)properties.get(taskKey);
    if (taskMap == null) return null;
    else {
      return (ArrayList<Task>)taskMap.get(strings[24]);
    }
  }

  /**Convenience constructor.*/
  public TaskManager(List<Task> tasks, List<String> taskKeys, int limit) {
    super();
    boolean flag1;
    // Placeholder values; initialize replaces the task, key, limit and property containers with
    // filled ones.
    this.tasks = new ArrayList<Task>();
    this.taskKeys = new ArrayList<String>();
    this.limits = new ArrayList<Integer>();
    this.progress = 0.0D;
    this.listeners = new EventListenerList();
    this.currentIndex = 0;
    this.properties = new PropertyMap();
    flag1 = isEnabled();
    
    // One copy of limit per key, e.g. keys a and b with limit 3 give [3, 3].
    List<Integer> limits = new ArrayList<Integer>();
    // Without keys a single limit is enough, since initialize creates one default key whose limit
    // is taken from limits.get(0).
    if (taskKeys == null || taskKeys.size() == 0) {
    	limits.add(limit);
    	if (!flag1) {
    		initialize(tasks, taskKeys, limits);
    		return;
        }
    	else AppState.launch(new String[3]);
    }
    
    for (int i = 0; i < taskKeys.size() || flag1; ++i) {
      flag1 = false;
      limits.add(limit);
    }
    initialize(tasks, taskKeys, limits);
  }

  /**
   * Creates a TaskManager with one limit per task key.
   * <p>
   *
   * @param tasks
   *            The Tasks to run.
   * @param taskKeys
   *            The keys of the phases.
   * @param limits
   *            The limit of each phase.
   */
  public TaskManager(List<Task> tasks, List<String> taskKeys, List<Integer> limits) {
    super();
    boolean flag1;
    this.tasks = new ArrayList<Task>();
    this.taskKeys = new ArrayList<String>();
    this.limits = new ArrayList<Integer>();
    this.progress = 0.0D;
    this.listeners = new EventListenerList();
    this.currentIndex = 0;
    this.properties = new PropertyMap();
    flag1 = isEnabled();
    
    initialize(tasks, taskKeys, limits);
    
    // When AppState.getCurrent() is non-null, the static flag is set to the opposite of the value
    // read before initialize, which changes loop behaviour for every TaskManager afterwards.
    if (AppState.getCurrent() == null) {}
    else
      TaskManager.setEnabled(!flag1);
  }

  /**
   * Builds the phase structure. Limits must be supplied whenever taskKeys is non-null. The three
   * passes must run in this order: create a map per key, file the tasks, then add start marks,
   * because the last pass reads the task lists the second one built.
   */
  @SuppressWarnings("unchecked")
  private void initialize(List<Task> tasks, List<String> taskKeys, List<Integer> limits) {
	    // ArrayList.addAll copies references, so later changes to the caller's lists do not reach
	    // the manager, while the Task objects themselves are shared.
	    this.tasks = new ArrayList<Task>();
	    this.tasks.addAll(tasks);
	    boolean flag1 = isEnabled();
	    this.taskKeys = new ArrayList<String>();
	    this.limits = new ArrayList<Integer>();
	    if (taskKeys != null) {
	      this.taskKeys.addAll(taskKeys);
	      this.limits.addAll(limits);
	    }
	    // With no keys a single default key strings[6] is used; its limit is INITIAL_STATE when no
	    // limits were given, else the first supplied limit.
	    if (this.taskKeys.size() == 0) {
	      this.taskKeys.add(strings[6]);
	      if (limits == null || limits.size() == 0) {
	        this.limits.add(INITIAL_STATE);
	        if (flag1) {
	        	this.limits.add(limits.get(0));
	        }
	      } else {
	          this.limits.add(limits.get(0));
	      }
	    }
	    this.properties = new PropertyMap();
	    PropertyMap taskMap = null;
	    // while enabled, the first element of each loop is taken without checking hasNext()
	    boolean skipCheck = flag1;
	    for (Iterator<?> key = this.taskKeys.iterator(); skipCheck || key.hasNext(); skipCheck = false) {
	      String string = (String)key.next();
	      taskMap = new PropertyMap();
	      properties.put(string, taskMap);
	    }
	    skipCheck = flag1;
	    for (Iterator<?> taskIterator = this.tasks.iterator(); skipCheck || taskIterator.hasNext(); skipCheck = false) {
	      Task task = (Task)taskIterator.next();
	      String taskKey = task.getTaskKey();
	      // A task without a key joins the first phase.
	      if (task.getTaskKey() == null) {
	        taskKey = this.taskKeys.get(0);
	      }
	      taskMap = (PropertyMap)this.properties.get(taskKey);
	      List<Task> taskList = (ArrayList<Task>)taskMap.get(strings[3]);
	      if (taskList == null) {
	        taskList = new ArrayList<Task>();
	        taskMap.put(strings[3], taskList);
	      }
	      taskList.add(task);
	      // Subscribing here is what lets onTaskDone, onTaskFailed and onTaskCancelled drive the
	      // later phases.
	      task.addTaskListener(this);
	    }
	    skipCheck = flag1;
	    for (Iterator<?> i = this.taskKeys.iterator(); skipCheck || i.hasNext(); skipCheck = false) {
	      String string = (String)i.next();
	      taskMap = (PropertyMap)this.properties.get(string);
	      List<?> taskList = (ArrayList<?>)taskMap.get(strings[3]);
	      if (taskList != null) {
	        // One false per task, in the same order as the task list, so index i marks whether the
	        // manager started task i; keys without tasks get no mark list.
	        List<Boolean> listOfBoo = new ArrayList<Boolean>();
	        boolean skipTaskCheck = flag1;
	        for (Iterator<?> result = taskList.iterator(); skipTaskCheck || result.hasNext(); skipTaskCheck = false)
	          {
	            Task task = (Task)result.next();
	            listOfBoo.add(false);
	          }
	        taskMap.put(strings[1], listOfBoo);
	      }
	    }
  }

  /**
   * Cancels the tasks that have not ended, then clears the manager (see {@link #dispose()}).
   */
  public void cancel() {
    // Calls cancel(true) on every task whatever its state, then dispose drops all containers.
    if (tasks != null) {
      for (Task task : tasks) {
        task.cancel(true);
      }
    }
    dispose();
  }

  /**
   * Clears all tasks, task keys, limits, properties and listeners.
   */
  public void dispose() {
    // Each container is cleared before being nulled, so lists the caller obtained through getTasks
    // or getKeys are emptied too.
    if (tasks != null) {
      this.tasks.clear();
      this.tasks = null;
    }
    if (taskKeys != null) {
      this.taskKeys.clear();
      this.taskKeys = null;
    }
    if (limits != null) {
      this.limits.clear();
      this.limits = null;
    }
    if (properties != null) {
      properties.clear();
      this.properties = null;
    }
    // Detaches every listener so no later event reaches them.
    removeAllListeners();
  }

  public String getKey(int i) {
	    String string = null;
	    // Returns null when CollectionUtils.isEmpty reports no keys; an index outside the list
	    // makes List.get throw, which formatEvent catches.
	    if (!CollectionUtils.isEmpty(taskKeys)) {
	      string = taskKeys.get(i);
	    }
	  return string;
}
  
  public List<String> getKeys() {
    return taskKeys;
}
  
  /**
   * Starts the tasks of the first phase.
   *
   * @return the result code
   */
  public int runFromStart() {
	  // Phase 0 is the first key in taskKeys.
	  return runTasks(0);
  }

  /**
   * Starts the tasks of the given phase, moving on to the next phase while the
   * current one has no tasks.
   *
   * @return the result code
   */
  @SuppressWarnings("unchecked")
  public int runTasks(int phase) {
	  boolean flag1 = isDisabled();
	  // Returns TASK_EVENT_2 when the phase lies past the last key, e.g. phase 2 with two keys;
	  // runTask reads that code as the end of all phases, and currentIndex is left unchanged.
	  if (CollectionUtils.isEmpty(taskKeys) && phase > 0 ||
          phase >= taskKeys.size()) {
		  return TASK_EVENT_2;
	  }
	  currentIndex = phase;
	  String taskKey = getKey(currentIndex);
      PropertyMap properties = (PropertyMap)this.properties.get(taskKey);
      // A phase with no map or no tasks is reported and skipped by recursing, so a run of empty
      // phases is passed over until one has tasks or the keys run out.
      if (properties == null) {
    	  fireEvent(TASK_EVENT_1, STEP_1);
    	  return runTasks(phase+1);
      }
      List<Task> taskList = (ArrayList<Task>)properties.get(strings[3]);
      int taskListSize = 0;
      if (taskList!= null) {
    	  taskListSize = taskList.size();
      }
      
      if (taskListSize == 0) {
    	  fireEvent(TASK_EVENT_1, STEP_1);
    	  return runTasks(phase+1);
      }
      
      // The quota counts running tasks of all phases, not only this one, and is at least 1: limit
      // 3 with 1 running starts 2 tasks, while 3 or more running still starts one.
      int tasksToExecute = 1;
      int threadCount = countRemaining();
      int limit = limits.get(currentIndex);
      if (threadCount < limit) {
    	  tasksToExecute = limit - threadCount;
      }
      
      // j counts started tasks and the loop stops at the first task that is done or over the
      // quota, so j is also the position of the task being marked. The marks are read under
      // strings[16].
      List<Boolean> listOfBoo = (ArrayList<Boolean>)properties.get(strings[16]);
      int j = 0;
      Iterator<?> taskIterator = taskList.iterator();
      for (Task nextTask; taskIterator.hasNext() || !flag1;) {
              flag1 = true;
              nextTask = (Task)taskIterator.next();
              if (j < tasksToExecute && !nextTask.isDone()) {
            	  listOfBoo.set(j, true);
                  nextTask.execute();
                  ++j;
              } else {
                  break;
              }
          }
      // TASK_EVENT_1 as result tells runTask that a phase was entered.
      fireEvent(TASK_EVENT_1, STEP_1);
      return TASK_EVENT_1;
  }

  /**
   * Continues the currently active phase after a Task has finished.
   *
   * @param nextTask
   *            The finished Task, or null.
   * @return the result code that was fired
   */
  @SuppressWarnings("unchecked")
  private int runTask(Task nextTask) {
	  boolean flag2 = false;
	  boolean flag3 = isDisabled();
	  // Works on the phase runTasks last entered; a null key or a missing map is reported with
	  // TASK_EVENT_5 or TASK_EVENT_6 and ends the call.
	  String taskKey = getKey(currentIndex);
	  if (taskKey == null) {
		  fireEvent(TASK_EVENT_2, TASK_EVENT_5);
          return TASK_EVENT_5;
	  }
	  PropertyMap properties = (PropertyMap)this.properties.get(taskKey);
	  if (properties == null) {
		  fireEvent(TASK_EVENT_2, TASK_EVENT_6);
          return TASK_EVENT_6;
	  }
	  List<Task> taskList = (ArrayList<Task>)properties.get(strings[3]);
	  // Only onTaskDone passes a task; it is reported with STEP_4 before the phase is re-examined,
	  // while failures and cancellations pass null and skip this report.
	  if (nextTask != null) {
		  int taskNum = 0;
		  Iterator<Task> taskIterator = taskList.iterator();
		  boolean skipCheck = !flag3;
		  for (Task task; skipCheck || taskIterator.hasNext(); skipCheck = false) {
			  task = taskIterator.next();
			  if (task.isDone() || task.isCancelled()) {
				  ++taskNum;
              }
          }
		  fireEvent(TASK_EVENT_2, STEP_4, nextTask);
	  } 
	  
	  phase: {
		  // An empty task list on the last phase ends the run with TASK_EVENT_3; on an earlier
		  // phase it marks the phase finished and, with the flag false, jumps straight to
		  // advancing.
		  if (taskList == null || taskList.size() == 0) {
			  if (currentIndex == taskKeys.size()-1) {
				  Log.logger.error(strings[26]);
	              fireEvent(TASK_EVENT_2, TASK_EVENT_3);
	              return TASK_EVENT_3;
			  }
			  flag2 = true;
	          if (flag3) {
	        	  break phase;
	          }
		  }
		  
		  // New tasks are considered only while fewer than the limit are running across all
		  // phases.
		  int threadCount = countRemaining();
		  int limit = limits.get(currentIndex);
	      if (threadCount < limit) {
	    	  // m counts tasks in this phase that the manager has not yet marked as started.
	    	  List<Boolean> listOfBoo = (ArrayList<Boolean>)properties.get(strings[16]);
	    	  int m = 0;
	    	  Iterator<?> booIterator = listOfBoo.iterator();
	    	  boolean skipCheck = !flag3;
	    	  for (Boolean boo; skipCheck || booIterator.hasNext(); skipCheck = false) {
	    		  boo = (Boolean)booIterator.next();
	    		  if (!boo) {
	    			  m++;
	              }
	          }
	    	  if (m == 0) {
	    		  // the phase is finished once every task is done or cancelled
	    		  flag2 = true;
	              Iterator<?> taskIterator = taskList.iterator();
	              skipCheck = !flag3;
	              for (Task nextThisTask; skipCheck || taskIterator.hasNext(); skipCheck = false) {
	            	  nextThisTask = (Task)taskIterator.next();
	            	  if (!nextThisTask.isDone() && !nextThisTask.isCancelled()) {
	                	  flag2 = false;
	                  }
	              }
	              // With every task marked and the flag false, no further task is started; flag2
	              // alone decides between advancing and waiting.
	              if (flag3) {
	            	  break phase;
	              }
	          }
	    	  // Starts up to limit minus running tasks among those not yet started, marking each
	    	  // at nextIndex, which tracks the task's position: limit 2 with 1 running starts one.
	    	  // Unlike runTasks, the test here is isStarted rather than isDone.
	    	  int tasksToExecute = limit - threadCount;
	    	  int j = 0;
	    	  int nextIndex = 0;
	    	  Task nextTaskTo;
	    	  Iterator<?> taskIterator = taskList.iterator();
	    	  skipCheck = !flag3;
	    	  for (; skipCheck || taskIterator.hasNext(); skipCheck = false) {
	    		  nextTaskTo = (Task)taskIterator.next();
	    		  if (!nextTaskTo.isStarted()) {
	                  nextTaskTo.execute();
	                  listOfBoo.set(nextIndex, true);
	                  ++j;
	                  if (j == tasksToExecute) {
	                	  break;
	                  }
	              }
	    		  nextIndex++;
	          }
	      }
	  }
	  
	  // Advancing calls runTasks for the next phase, which moves currentIndex, so the event fired
	  // below reports the new phase when one was entered. With the flag false, no phase left
	  // (TASK_EVENT_2) gives TASK_EVENT_3, TASK_EVENT_3 gives TASK_EVENT_8, TASK_EVENT_4 gives
	  // TASK_EVENT_9, and any other result, such as TASK_EVENT_1 for an entered phase, is reported
	  // and returned as TASK_EVENT_2.
	  if (flag2) {
		  taskKeys.size();
		  int returnCode = TASK_EVENT_2;
    	  switch (runTasks(currentIndex + 1)) {
		  case TASK_EVENT_2:
			  returnCode = TASK_EVENT_3;
			  if (!flag3) {
				  break;
			  }
			  fireEvent(TASK_EVENT_2, returnCode);
			  return returnCode;
		  case TASK_EVENT_3:
			  break;
		  case TASK_EVENT_4:{
			  returnCode = TASK_EVENT_9;
			  fireEvent(TASK_EVENT_2, returnCode);
			  return returnCode;
		  }
		  default:
			  fireEvent(TASK_EVENT_2, returnCode);
			  return returnCode;
		  }
    	  
          returnCode = TASK_EVENT_8;
          if (flag3) {
        	  fireEvent(TASK_EVENT_2, returnCode);
        	  return returnCode;
          }
          returnCode = TASK_EVENT_9;
          fireEvent(TASK_EVENT_2, returnCode);
		  return returnCode;
	  }
	  
	  // The phase is still running or waiting for its last tasks, reported as STEP_1.
	  fireEvent(TASK_EVENT_2, STEP_1);
      return STEP_1;
  }

  

  /**
   * Counts the started tasks of all phases that are neither done nor cancelled.
   */
  public int countRemaining() {
    // Counts started tasks (k), those among them that are done (m) and, with the flag false,
    // started tasks that are cancelled but not done (threadCount); the result is k - m -
    // threadCount, e.g. 4 started, 1 done and 1 cancelled leave 2. It relies on initialize having
    // created a map for every key.
    int threadCount = 0;
    boolean flag2 = isEnabled();
    int k = threadCount;
    int m = 0;
    
    boolean skipCheck = flag2;
    for (Iterator<?> it = taskKeys.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
      String number = (String)it.next();
      PropertyMap properties = ((PropertyMap)this.properties.get(number));
      List<?> list = (ArrayList<?>)properties.get(strings[3]);
      if (list != null) {
        boolean skipTaskCheck = flag2;
        for (Iterator<?> iterator = list.iterator(); skipTaskCheck || iterator.hasNext(); skipTaskCheck = false) {
            Task value = (Task)iterator.next();
            if (value.isStarted()) {
              ++k;
              if (value.isDone()) {
                ++m;
                if (!flag2) {
                  continue;
                }
              }
              if (value.isCancelled()) {
                ++threadCount;
              }
            }
          }
      }
    }
    int i = k - m - threadCount;
    return i;
  }

  /**
   * Fires a ProgressEvent with the current phase index and progress.<br>
   * Informs all ProgressListeners in the listeners list.
   *
   * @param task
   *            The Task the event is about, or null.
   */
  public void fireEvent(int taskEvent, int step, Task task, int currentIndex, double progress) {
    // The event is built on the first listener and shared by all others; with no listeners nothing
    // is built. Its phase index and progress come from the fields, not from the currentIndex and
    // progress parameters, and the task entry is added only when task is non-null.
    ProgressEventData event = null;
    ProgressListener[] listeners = getListeners();
    for (ProgressListener listener : listeners) {
      if (event == null) {
        PropertyMap propertiesOut = new PropertyMap();
        propertiesOut.put(strings[18], this);
        propertiesOut.put(strings[36], Integer.valueOf(taskEvent));
        propertiesOut.put(strings[27], Integer.valueOf(step));
        propertiesOut.put(strings[29], Integer.valueOf(this.currentIndex));
        propertiesOut.put(strings[21],
            Double.valueOf(this.progress));
        if (task != null) {
          propertiesOut.put(strings[17], task);
        }

        event = new ProgressEventData(propertiesOut);
      }
      listener.onProgress(event);
    }
  }

  /**
   * Convenience method that fires an event without a Task.
   */
  public void fireEvent(int taskEvent, int step) {
    fireEvent(taskEvent, step, null, currentIndex, progress);
  }

  /**
   * Convenience method that fires an event for the given Task.
   *
   * @param task
   *            The Task the event is about.
   */
  public void fireEvent(int taskEvent, int step, Task task) {
    fireEvent(taskEvent, step, task, currentIndex, progress);
  }

  @Override
  public void onTaskStarted(TaskEvent gascevt) {}

  @Override
  public void onTaskPaused(TaskEvent gascevt) {}

  @Override
  public void onTaskAdded(TaskEvent gascevt) {}

  /**
   * Each done event adds 1/tasks.size() to progress, e.g. 0.25 per task with four tasks, before
   * the membership check. The task is read under strings[9] and unsubscribed; one not found in
   * tasks is logged by title and the phase is not re-examined. When CollectionUtils.isEmpty
   * reports no tasks, runTask gets null.
   */
  @Override
  public void onTaskDone(TaskEvent evt) {
	  Task task = null;
	  if (!CollectionUtils.isEmpty(tasks)) {
		  task = (Task)evt.getProperties().get(strings[9]);
          progress += 1.0D/(double)tasks.size();
          if (task != null) {
        	  task.removeTaskListener(this);
              if (tasks.indexOf(task) == -1) {
            	  String title = task.getTitle();
            	  Log.logger.error(strings[37]+title+strings[7]);
            	  return;
              }
          }
      }
      runTask(task);
	
}

  /**
   * A failed task is unsubscribed but adds no progress, and runTask gets null, so no per-task
   * event is fired before the phase is re-examined.
   */
  @Override
  public void onTaskFailed(TaskEvent evt) {
	  Task task = null;
	  if (!CollectionUtils.isEmpty(tasks)) {
		  task = (Task)evt.getProperties().get(strings[17]);
          if (task != null) {
        	  task.removeTaskListener(this);
          }
      }
      runTask(null);	
}
	

  @Override
  public void onTaskRemoved(TaskEvent gascevt) {}

  /**
   * Cancellation re-examines the phase without unsubscribing the task or changing progress.
   */
  @Override
  public void onTaskCancelled(TaskEvent evt) {
	  runTask(null);  
}

  /**Builds a readable description of a progress event.*/
  public static String formatEvent(ProgressEventData evt) {
	  // Returns an empty string for a null event or null properties. Manager, kind, step and phase
	  // index are read under strings[30], [23], [2] and [10]. With the flag false each case
	  // returns after its own text; with it true the cases fall through into the following ones.
	  boolean flag0 = isDisabled();
	  PropertyMap properties;
	  String consolePrintOut = "";
	  if (evt == null) return consolePrintOut;
	  if ((properties = evt.getProperties())==null) return consolePrintOut;
      TaskManager taskManager = (TaskManager)properties.get(strings[30]);
      int taskEvent = ((Integer)properties.get(strings[23])).intValue();
      int step = ((Integer)properties.get(strings[2])).intValue();
      int currentIndex = ((Integer)properties.get(strings[10])).intValue();
      switch (taskEvent) {
      case TASK_EVENT_1: {
          // The phase key is looked up through the manager carried in the event; any exception
          // there, such as a phase index outside the key list, selects strings[28] instead.
          try {
              String key = taskManager.getKey(currentIndex);
              consolePrintOut = strings[34]+key+strings[5];
          }
          catch (Exception e) {
              consolePrintOut = strings[28];
          }
          
          switch (step) {
              case STEP_1:
                  consolePrintOut += strings[22];
                  if (flag0) {
                      return consolePrintOut;
                  }
              case STEP_2:
                  consolePrintOut += strings[4];
                  if (flag0) {
                      return consolePrintOut;
                  }
              case STEP_3:
                  consolePrintOut += strings[8];
                  if (flag0) {
                      return consolePrintOut;
                  }
              case STEP_4:
                  consolePrintOut += strings[0];
                  if (flag0) {
                      return consolePrintOut;
                  }
              default:
                  break;
          }
          if (flag0) {
              return consolePrintOut;
          }
      }
      // Step values here are the result codes runTask fires: its TASK_EVENT_2 result lands in the
      // STEP_2 case, which appends the new phase key, and TASK_EVENT_3 lands in the STEP_3 case.
      case TASK_EVENT_2: {
         consolePrintOut = strings[33];
              switch (step) {
                  case STEP_1:
                      consolePrintOut += strings[20];
                      if (flag0) {
                          return consolePrintOut;
                      }
                  case STEP_2:
                  {
                      try {
                          String key = taskManager.getKey(currentIndex);
                          consolePrintOut += strings[11];
                          // Returns without checking the flag, so a successful lookup ends the
                          // text with the key.
                          return consolePrintOut + key;
                      }
                      catch (Exception e) {
                          consolePrintOut += strings[31];
                          if (flag0) {
                              return consolePrintOut;
                          }
                      }
                  }
                  case STEP_3:
                      consolePrintOut += strings[12];
                      if (flag0) {
                          return consolePrintOut;
                      }
                  case STEP_4:
                      consolePrintOut += strings[35];
                      if (flag0) {
                          return consolePrintOut;
                      }
                  case TASK_EVENT_5:
                      consolePrintOut += strings[32];
                      if (flag0) {
                          return consolePrintOut;
                      }
                  case TASK_EVENT_6:
                      consolePrintOut += strings[14];
                      if (flag0) {
                          return consolePrintOut;
                      }
                  case TASK_EVENT_7:
                      consolePrintOut += strings[13];
                      if (flag0) {
                          return consolePrintOut;
                  }
            case TASK_EVENT_8:
                    	consolePrintOut += strings[25];
            		if (flag0) {
                          return consolePrintOut;
            		}
                    case TASK_EVENT_9:
                        // The last code appends its text and leaves the switch, which then returns
                        // it.
                        consolePrintOut += strings[19];
                    default:
                        break;
                }
            break;
        }
        default:
            break;
        }
      return consolePrintOut;
  }
  
  /**
   * The flag is static, so setting it, including the flip in the list-based constructor, changes
   * loop behaviour for every TaskManager.
   */
  public static void setEnabled(boolean enabled) {
		TaskManager.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		if (!isEnabled()) {
	            return true;
		}
		return false;
	}
  
  private static boolean enabled;
  /**
   * Filled once by the static initializer; its entries serve both as PropertyMap keys and as log
   * and console text.
   */
  private static final String[] strings;
}

package unnamed;

import annot.Localized;

import geometry.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Item2 implements SelectionTarget {
    private String label = "";

    // as a handle of a shape: where it comes from, its id, and its place in the unit box of the shape
    private ItemOrigin origin;
    private long id;
    private double x;
    private double y;
    private double z;
    private boolean enabled;

    public Item2() {
    }

    /** A handle of a shape at (x, y, z) in the unit box of the shape (each from -0.5 to 0.5). */
    public Item2(ItemOrigin origin, String name, long id, double x, double y, double z, boolean flag, String note,
            boolean enabled) {
        this.origin = origin;
        this.label = name;
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.flag = flag;
        this.note = note;
        this.enabled = enabled;
    }

    // as an entry of the menus of a registry
    /** The names that items can be given from their menus. */
    public static String[] labels;
    private final PropertyMap meta = new PropertyMap();
    private AppRegistry registry;
    private Runnable action;
    private byte rights = (byte) 0xff;

    /** The named values that describe the item, with their labels. */
    public PropertyMap getMeta() {
        return meta;
    }

    /** The registry that opens the item: its own, else the program's. */
    public AppRegistry getRegistry() {
        return registry != null ? registry : AppRegistry.getInstance();
    }

    public void setRegistry(AppRegistry registry) {
        this.registry = registry;
    }

    public String getTitle() {
        return label;
    }

    public String getText() {
        return label;
    }

    public void rename(String name) {
        this.label = name;
    }

    public boolean hasAction() {
        return action != null;
    }

    /** Runs the item's action, if it has one. */
    public void activate() {
        if (action != null) {
            action.run();
        }
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    /** Whether the operation (a bit: 1 read, 2 write...) is allowed on the item. */
    public boolean allows(byte operation) {
        return (rights & operation) != 0;
    }

    public void setRights(byte rights) {
        this.rights = rights;
    }

    /** Whether the item is locked: its flag. */
    public boolean isLocked() {
        return flag;
    }

    /** Sets the flag (the lock) of the item; with notify the registry hears of the change. */
    public void setFlag(boolean flag, boolean notify) {
        this.flag = flag;
        if (notify) {
            getRegistry().notifyChanged();
        }
    }

    /** The value of the property as text; a date is written in the format given first. */
    public String formatValue(String attr, String... options) {
        Object value = evaluate(attr);
        if (value instanceof Calendar c && options.length > 0) {
            return DateFormatter.format(c.getTime(), options[0]);
        }
        return value == null ? "" : value.toString();
    }

    /** This handle placed in a box of the given lengths. */
    public Item2 scaleBy(float sx, float sy, float sz) {
        return new Item2(origin, label, id, x * sx, y * sy, z * sz, flag, note, enabled);
    }
    private static final int MINUTES_PER_DAY = 1440;

    public String getLabel() {
        return this.label;
    }

    /** The kind of the item; a plain item is of its class's kind. */
    public String type() {
        return getClass().getSimpleName();
    }

    /** The name of the item: its label. */
    public String getName() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private boolean flag = false;
    private static final int SECONDS_PER_DAY = 86400;

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Object evaluate(String prop) {
        return PropertyReader.read(prop, this);
    }

    @Localized
    public Object evaluateText(String prop) {
        Object val = evaluate(prop);
        return val == null ? new String("") : val.toString();
    }

    private String note = "";
    private Calendar startTime;
    private Calendar endTime;

    @Localized
    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Localized
    public String getSummary() { return ""; }
    public String getEmpty() { return ""; }

    @Localized
    public String getTextFor(String property) { return ""; }
    @Localized
    public String getStartText(String format) { return ""; }

    public Calendar getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Calendar calendar) {
        this.startTime = calendar;
    }

    public Calendar getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Calendar calendar) {
        this.endTime = calendar;
    }

    public String formatStart(String str) {
        return DateFormatter.format(this.startTime.getTime(), str);
    }

    public String formatEnd(String str) {
        return DateFormatter.format(this.endTime.getTime(), str);
    }

    public double getDurationDays() {
        long startMillis = this.startTime.getTimeInMillis();
        long diffMillis = this.endTime.getTimeInMillis() - startMillis;
        return diffMillis / 60000 / 1440.0;
    }

    public String getDurationText() {
        return getDurationDays() + "";
    }

    @Localized
    public String getDurationLabel() {
        return AmountFormat.formatDuration((long)this.getDurationDays());
    }

    private ArrayList<ModelNode> tasks = new ArrayList();

    public ArrayList<ModelNode> getTasks() {
        return tasks;
    }

    @Localized
    public String getFirstTaskName() {
        return tasks != null && tasks.size() >= 1 ? tasks.get(0).getLabel() : "";
    }
    @Localized
    public String getSecondTaskName() {
        return tasks != null && tasks.size() >= 2 ? tasks.get(1).getLabel() : "";
    }
    
    private ArrayList<ChildNode> segments = new ArrayList<ChildNode>();
    private static Environment[] hooks;

    public ArrayList<ChildNode> getSegments() {
        return segments;
    }

    @Localized
    public String getFirstSegmentName() {
        return segments != null && segments.size() >= 1 ? segments.get(0).getNode().getText() : "";
    }
    @Localized
    public String getSecondSegmentName() {
        return segments != null && segments.size() >= 2 ? segments.get(1).getNode().getText() : "";
    }

    public boolean addSegment(ChildNode segment) {
        if(!segments.contains(segment)) {
            segments.add(segment);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeSegment(ChildNode segment) {
        if(segments.contains(segment)) {
            segments.remove(segment);
            return true;
        } else {
            return false;
        }
    }

    public boolean addTask(ModelNode task) {
        if(!tasks.contains(task)) {
            tasks.add(task);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeTask(ModelNode task) {
        if(tasks.contains(task)) {
            tasks.remove(task);
            return true;
        } else {
            return false;
        }
    }

    public boolean paint(boolean parentSelected, Point3 point, Graphics2D g2d, Calendar minDate, ViewState view, HitTest hitTest, int paintMode) {
        boolean anyPainted = false;
        Environment[] envs = getHooks();
        // with hooks set, the first element is painted before the bounds check
        boolean skip = envs != null;
        int i = 0;
        while(true) {
            if(!skip) {
                if(i >= tasks.size()) break;
            }
            ModelNode task = tasks.get(i);
            boolean taskPainted = task.paint(parentSelected, point, g2d, this, hitTest, minDate, view, paintMode, startTime, endTime);
            if(taskPainted) {
                anyPainted = true;
                ArrayList<SelectionTarget> selected = hitTest.hits;
                if(selected == null) {
                    selected = new ArrayList<SelectionTarget>();
                    hitTest.hits = selected;
                }
                selected.add(this);
            }
            i++;
            skip = false;
        }
        return anyPainted;
    }

    private static final String[] texts;
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setHooks((Environment[]) null);
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while(true) {
            int key = 119;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while(true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch(index % 7) {
                        case 0:
                            mask = 52;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 15;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 115;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while(index < chars.length);
                String text = new String(chars).intern();
                switch(phase) {
                    case 0:
                        decoded[count++] = text;
                        if((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 36;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }

    public String describe() {
        Environment[] envs = getHooks();
        String desc = texts[4] + this.note + texts[13];
        desc = desc + texts[2];
        String task1Name = getFirstTaskName();
        desc = desc + texts[14] + task1Name + texts[8];
        String task2Name = getSecondTaskName();
        desc = desc + texts[7] + task2Name + texts[0];
        desc = desc + texts[9];

        String segment1Name = getFirstSegmentName();
        desc = desc + texts[7] + segment1Name + texts[0];
        String segment2Name = getSecondSegmentName();
        desc = desc + texts[7] + segment2Name + texts[0];

        desc = desc + texts[12];
        String startStr = DateFormatter.format(startTime.getTime(), texts[1]);
        String endStr = DateFormatter.format(endTime.getTime(), texts[10]);
        desc = desc + texts[3] + startStr + texts[6] + endStr + texts[0];
        double duration = getDurationDays();
        desc = desc + texts[11] + duration + texts[0];
        if(envs != null) {
            Environment.setDebug(!Environment.isDebug());
        }
        return desc;
    }

    public static List<Item2> findOverlaps(ModelNode node1, ModelNode node2) {
        Environment[] envs = getHooks();
        List<Item2> overlapList = null;
        int i = 0;
        while(i < node1.getChildren().size()) {
            ChildNode child1 = (ChildNode)node1.getChildren().get(i);
            boolean skipInner = envs != null;
            int j = 0;
            while(true) {
                if(!skipInner) {
                    if(j >= node2.getChildren().size()) break;
                }
                ChildNode child2 = (ChildNode)node2.getChildren().get(j);
                if(child1 == child2 || child1.getNode().matches(child2.getNode().getId())) {
                    Item2 item = new Item2();
                    node1.setFlag(true);
                    node2.setFlag(true);

                    item.addTask(node1);
                    item.addTask(node2);
                    item.addSegment(child1);
                    item.addSegment(child2);

                    item.setStartTime(node2.getStart());
                    
                    long endA = node1.getEnd().getTimeInMillis();
                    long endB = node2.getEnd().getTimeInMillis();
                    long endMin = Math.min(endA, endB);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(endMin);
                    item.setEndTime(cal);
                    
                    if(overlapList == null) {
                        overlapList = new ArrayList<Item2>();
                    }
                    
                    overlapList.add(item);
                }
                j++;
                skipInner = false;
            }
            i++;
        }
        return overlapList;
    }

    public static List<Item2> findAllOverlaps(List<ModelNode> nodes) {
        Environment[] envs = getHooks();
        List<Item2> result = new ArrayList<Item2>();
        List<ModelNode> active = new ArrayList<ModelNode>();
        boolean hasNext = envs != null;
        Iterator<ModelNode> iter = nodes.iterator();
        while(true) {
            if(!hasNext && !(iter.hasNext())) {
                break;
            }
            ModelNode node = iter.next();
            node.setFlag(false);
            hasNext = false;
        }
        boolean skipOuter = envs != null;
        int i = 0;
        while(true) {
            if(!skipOuter && i >= nodes.size()) break;
            ModelNode node1 = nodes.get(i);
            long start1 = node1.getStart().getTimeInMillis();
            List<ModelNode> toCheck = new ArrayList<ModelNode>();
            Iterator<ModelNode> activeIter = active.iterator();
            boolean hasActive = envs != null;
            while(true) {
                if(!hasActive && !activeIter.hasNext()) break;
                ModelNode activeNode = activeIter.next();
                toCheck.add(activeNode);
                hasActive = false;
            }
            boolean skipCheck = envs != null;
            int j = 0;
            while(true) {
                if(!skipCheck && j >= toCheck.size()) break;
                boolean skipOverlaps = false;
                ModelNode node2 = toCheck.get(j);
                long end2 = node2.getEnd().getTimeInMillis();
                // nodes that ended before this one starts leave the active list
                if(start1 > end2) {
                    active.remove(node2);
                    skipOverlaps = envs == null;
                }
                if(!skipOverlaps) {
                    List<Item2> overlaps = findOverlaps(node2, node1);
                    if(overlaps != null && overlaps.size() > 0) {
                        result.addAll(overlaps);
                    }
                }
                j++;
                skipCheck = false;
            }
            active.add(node1);
            i++;
            skipOuter = false;
        }
        int labelIndex = 0;
        Iterator<Item2> labelIter = result.iterator();
        boolean hasNextLabel = envs != null;
        while(true) {
            if(!hasNextLabel && !labelIter.hasNext()) break;
            Item2 item = labelIter.next();
            item.setNote(texts[5] + labelIndex + "");
            labelIndex++;
            hasNextLabel = false;
        }
        if(Environment.isOn()) {
            setHooks(new Environment[5]);
        }
        return result;
    }

    public static void setHooks(Environment[] hooks) {
        Item2.hooks = hooks;
    }

    public static Environment[] getHooks() {
        return hooks;
    }
}

package unnamed;

/** An entry of a calendar repository: a titled span of time. */
public class CalendarEntry extends Record2 implements BaseItem2 {
}

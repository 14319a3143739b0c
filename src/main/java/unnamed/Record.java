package unnamed;

import annotations.Exposed;

import java.io.DataOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Atmosphere;
import geometry.Direction;
import geometry.Vector3;

public class Record {
   private static final String FIELD_SEPARATOR = ";";
   private static final String LINE_SEPARATOR = "\n";

   public Object resolve(String about) {
      return PropertyResolver.resolve(about, this);
   }

   @Exposed
   public Object resolveText(String about) {
      Object r = resolve(about);
      return r == null ? new String("") : r.toString();
   }

   private String name = "";

   @Exposed
   public String getName() {
      return name;
   }

   public void setName(String value) {
      name = value;
   }

   private String code = "";

   @Exposed
   public String getCode() {
      return code;
   }

   String label = "";
   Route route;

   @Exposed
   public String getLabel() {
      return label;
   }

   @Exposed
   public String getRouteOrigin() {
      return route.getOrigin();
   }

   @Exposed
   public String getRouteDestination() {
      return route.getDestination();
   }

   public Route getRoute() {
      return route;
   }

   public Record(String name, String code, String label, Route route) {
      this.name = name;
      this.code = code;
      this.label = label;
      this.route = route;
   }

   // A shot of a scenario (see Preset): its number, place, turn, light (named as the record), axis, time and note.

   private int id;
   private Vector3 position;
   private float angle;
   private Direction axis;
   private long duration;
   private String note = "";

   private static final Map<String, Atmosphere> atmospheres = new LinkedHashMap<>();

   // as the node a point-of-view panel shows

   /** what a record is: a leg of a route, or a shot of a scenario */
   public enum Type {
      LEG, SHOT;

      public String getLabel() {
         return name().charAt(0) + name().substring(1).toLowerCase();
      }
   }

   private final Map<DateField, Object> fields = new java.util.EnumMap<>(DateField.class);

   /** the record the point of view comes from: the record itself */
   public Record getSource() {
      return this;
   }

   public Type getType() {
      return route != null ? Type.LEG : Type.SHOT;
   }

   public Object get(DateField field) {
      return fields.get(field);
   }

   public void set(DateField field, Object value) {
      fields.put(field, value);
   }

   /** whether a point of view may take the directions: its own needs a place, rotation an axis */
   public boolean supports(Directory directions) {
      Directory own = Directory.values()[(position != null ? 1 : 0) | (axis != null ? 2 : 0)];
      return own.includes(directions);
   }

   public boolean hasFlag(Directory directions) {
      return supports(directions);
   }

   public Record(int id, Vector3 position, float angle, String name, Direction axis, long duration, String note) {
      this(name, "", "", null);
      this.id = id;
      this.position = position;
      this.angle = angle;
      this.axis = axis;
      this.duration = duration;
      this.note = note;
   }

   public int getId() {
      return id;
   }

   public void setId(int value) {
      id = value;
   }

   public Vector3 getPosition() {
      return position;
   }

   /** the turn in radians */
   public float getAngle() {
      return angle;
   }

   public Direction getAxis() {
      return axis;
   }

   /** the time in milliseconds */
   public long getDuration() {
      return duration;
   }

   public String getNote() {
      return note;
   }

   /** the light registered under the name; a new one is registered for a name not known yet */
   public static Atmosphere atmosphereOf(String name) {
      return atmospheres.computeIfAbsent(name == null ? "" : name, k -> new Atmosphere());
   }

   /** the name the light is registered under, or "" */
   public static String atmosphereName(Atmosphere atmosphere) {
      for (Map.Entry<String, Atmosphere> e : atmospheres.entrySet()) {
         if (e.getValue() == atmosphere) {
            return e.getKey();
         }
      }
      return "";
   }

   public String serialize() {
      String[] scratch = getScratch();
      String result = name + FIELD_SEPARATOR + getRouteDestination() + FIELD_SEPARATOR + getRouteOrigin() + FIELD_SEPARATOR
            + code + FIELD_SEPARATOR + label + FIELD_SEPARATOR + LINE_SEPARATOR;
      if (scratch == null) {
         Config.setMarkers(new String[4]);
      }
      return result;
   }

   public boolean writeTo(DataOutputStream out) {
      try {
         out.writeBytes(serialize());
      } catch (Exception e) {
         Log2.logger.error(Log2.formatException(e));
      }
      return true;
   }

   private static String[] scratch;

   static {
      if (getScratch() == null) {
         setScratch(new String[4]);
      }
   }

   public static void setScratch(String[] result) {
      scratch = result;
   }

   public static String[] getScratch() {
      return scratch;
   }
}

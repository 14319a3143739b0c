package unnamed;

import annotations.Exposed;

import java.io.DataOutputStream;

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

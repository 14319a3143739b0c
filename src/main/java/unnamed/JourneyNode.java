/*
 * Wraps one Journey for its owning JourneyModel and forwards property lookups to it, so a view can
 * evaluate text against the node. evaluate and evaluateText do the lookups; findValue and
 * formatValue return null, and isEnabled is always true.
 */
package unnamed;

import annotations.Exposed;

public class JourneyNode implements Gate {
   private JourneyModel owner;
   private Journey journey;

   private static final String key;

   static {
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch (n % 7) {
            case 0:
               mask = 13;
               break;
            case 1:
               mask = 110;
               break;
            case 2:
               mask = 8;
               break;
            case 3:
               mask = 123;
               break;
            case 4:
               mask = 63;
               break;
            case 5:
               mask = 29;
               break;
            default:
               mask = 55;
               break;
         }
         chars[n] = (char) (chars[n] ^ (67 ^ mask));
         n++;
      } while (n < chars.length);
      key = new String(chars).intern();
   }

   public JourneyModel getOwner() {
      return owner;
   }

   public Journey getJourney() {
      return journey;
   }

   public boolean isEnabled() {
      return true;
   }

   // Proxy functions
   @Exposed
   public Object evaluate(String about) {
      // A node without a journey evaluates to null, which evaluateText turns into an empty string.
      if (journey == null) {
         return null;
      } else if (journey instanceof Evaluator) {
         // split("") hands about over as one string per character, together with the key string.
         return ((Evaluator) journey).format(key, about.split(""));
      } else {
         return PropertyResolver.resolve(about, journey);
      }
   }

   @Exposed
   public Object evaluateText(String about) {
      Object r = evaluate(about);
      return r == null ? new String("") : r.toString();
   }

   public Object findValue(String about) {
      return null;
   }

   public String formatValue(String format) {
      return null;
   }

   public JourneyNode(JourneyModel owner1, Journey journey) {
      owner = owner1;
      this.journey = journey;
   }
}

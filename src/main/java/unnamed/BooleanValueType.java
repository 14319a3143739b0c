/*
 * Supplies a boolean-typed option whose name and display text come from a two-entry string table.
 * The static initializer fills that table once, before any instance method can read it.
 */
package unnamed;

class BooleanValueType implements Option {
   private static final String[] strings;

   @Override
   public ValueType getValueType() {
      return ValueType.BOOLEAN;
   }

   @Override
   public String name() {
      // Returns the second table entry, while toString returns the first.
      return strings[1];
   }

   @Override
   public String toString() {
      return strings[0];
   }

   // Decodes the string table; each part after the first is prefixed by its length.
   static {
      // Sized for exactly two parts, so a third part would overflow the array.
      String[] decoded = new String[2];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      // The first part has a fixed length of 20, and each later length is read from the character
      // that follows the previous part.
      int partLength = 20;
      int pos = -1;

      while(true) {
         // Starting at -1 makes the first part begin at 0; on later passes this step skips the
         // length character.
         ++pos;
         char[] chars = source.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do {
            int key;
            // Cycles through seven keys by position, each combined with 115 before the XOR.
            switch (index % 7) {
               case 0:
                  key = 58;
                  break;
               case 1:
                  key = 66;
                  break;
               case 2:
                  key = 27;
                  break;
               case 3:
                  key = 106;
                  break;
               case 4:
                  key = 23;
                  break;
               case 5:
                  key = 61;
                  break;
               default:
                  key = 19;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (115 ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if ((pos += partLength) >= sourceLength) {
            break;
         }

         partLength = source.charAt(pos);
      }

      strings = decoded;
   }
}

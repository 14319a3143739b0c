/*
 * Holds one row of numbers whose positions match the names in a RowSchema, offers lookup by name
 * or by index, and renders each name with its value as text.
 */
package unnamed;

public class ValueRow {
 /**
  * Sized from schema.names at construction, with null entries until other code fills them; final
  * fixes the array, not its contents.
  */
 final Number[] values;
 final RowSchema schema;
 private static final String[] strings;

 // Decodes the string table.
 static {
  String[] decoded = new String[4];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  int chunkLength = 2;
  int pos = -1;
  boolean secondPart = false;
  while (true) {
   int key = secondPart ? 63 : 83;
   String chunk = packed.substring(++pos, pos + chunkLength);
   char[] chars = chunk.toCharArray();
   int index = 0;
   do {
    int mask;
    switch (index % 7) {
     case 0:
      mask = 15;
      break;
     case 1:
      mask = 68;
      break;
     case 2:
      mask = 92;
      break;
     case 3:
      mask = 123;
      break;
     case 4:
      mask = 59;
      break;
     case 5:
      mask = 10;
      break;
     default:
      mask = 93;
      break;
    }
    chars[index] = (char) (chars[index] ^ (key ^ mask));
    index++;
   } while (index < chars.length);
   decoded[count++] = new String(chars).intern();
   if ((pos += chunkLength) < packedLength) {
    chunkLength = packed.charAt(pos);
    continue;
   }
   if (secondPart) {
    break;
   }
   packed = "";
   packedLength = packed.length();
   chunkLength = 2;
   pos = -1;
   secondPart = true;
  }
  strings = decoded;
 }

 public ValueRow(RowSchema schema){
  this.schema = schema;
  this.values = new Number[schema.names.size()];
 }

 public Number getByName(String name) {
  // A name missing from the schema gives index -1, and the array access then throws
  // ArrayIndexOutOfBoundsException.
  return this.values[this.schema.names.indexOf(name)];
 }

 public Number getByIndex(int index) {
  return this.values[index];
 }

 @Override
 public String toString() {
  Environment[] settings = InputFile.getSettings();
  StringBuffer stringBuffer = new StringBuffer(this.schema.header);
  stringBuffer.append(strings[3]);
  int index = 0;
  // The end is checked against columnCount() only before elements after the first, and before the
  // first as well when settings is non-null; a separator precedes every element but the first.
  boolean checkBounds = settings != null;
  while (true) {
   if (checkBounds) {
    if (index >= this.schema.columnCount()) {
     stringBuffer.append(strings[2]);
     return stringBuffer.toString();
    }
    checkBounds = false;
    continue;
   }
   if (index > 0) {
    stringBuffer.append(strings[0]);
   }
   stringBuffer.append(this.schema.names.get(index));
   stringBuffer.append(strings[1]);
   stringBuffer.append(this.values[index]);
   ++index;
   checkBounds = true;
  }
 }
}

/*
 * Implements Format as an inert entry: every query returns a fixed false, NONE or null answer,
 * both attribute checks refuse, and resolve yields nothing. The kind, the display text and the
 * single error descriptor come from a string table rebuilt once at class load, and export's only
 * effect is to store one key-value pair from that table into the given ExportConfig before
 * reporting false.
 */
package unnamed;

import java.io.File;

public final class ConstantFormat implements Format {
 private static final String[] strings;
 protected static final ErrorMessage[] descriptors;

 // Decodes the string table.
 static {
  String[] decoded = new String[5];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  int chunkLength = ',';
  // Starting at -1 lets the pre-increment inside substring begin the first chunk at 0; after each
  // chunk, the character at pos gives the next chunk's length.
  int pos = -1;
  boolean secondPart = false;
  while (true) {
   int key = secondPart ? 38 : 36;
   String chunk = packed.substring(++pos, pos + chunkLength);
   char[] chars = chunk.toCharArray();
   int index = 0;
   do {
    int mask;
    switch (index % 7) {
     case 0:
      mask = 98;
      break;
     case 1:
      mask = 82;
      break;
     case 2:
      mask = 25;
      break;
     case 3:
      mask = 4;
      break;
     case 4:
      mask = 108;
      break;
     case 5:
      mask = 100;
      break;
     default:
      mask = 36;
      break;
    }
    // Each character is XORed with key ^ mask, and the mask cycles every seven positions; with key
    // 36 at index 0 that is 36 ^ 98 = 70.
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
   chunkLength = '\b';
   pos = -1;
   secondPart = true;
  }
  strings = decoded;
  // Built after strings is assigned because it reads entry 4; getDescriptors hands out this same
  // array.
  descriptors = new ErrorMessage[]{new ErrorMessage(strings[4])};
 }

 @Override
 public LoadMode getMode() {
  return LoadMode.NONE;
 }

 @Override
 public String getLabel() {
  return null;
 }

 @Override
 public boolean isEnabled() {
  return false;
 }

 @Override
 public Messages getProvider() {
  return MESSAGES;
 }

 @Override
 public boolean isHidden() {
  return false;
 }

 @Override
 public ErrorMessage[] getDescriptors() {
  return descriptors;
 }

 @Override
 public String getKind() {
  return strings[3];
 }

 @Override
 public String toString() {
  return strings[2];
 }

 @Override
 public boolean canRead(Attribute attribute) {
  return false;
 }

 @Override
 public boolean canWrite(Attribute attribute) {
  return false;
 }

 @Override
 public Document3 resolve(CacheSession session) {
  return null;
 }

 @Override
 public boolean export(File file, Output output, ExportConfig exportConfig, Context.Reporter reporter) {
  exportConfig.put(strings[1], strings[0]);
  return false;
 }

 @Override
 public boolean isOptional() {
  return false;
 }

}

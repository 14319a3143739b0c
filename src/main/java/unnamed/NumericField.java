/*
 * Turns one XML element describing a numeric field into decoding settings, then uses them to read
 * values from a ByteBuffer. The constructor picks a type from an attribute and fills width,
 * offset, count, scale, bias, flagged and a constant from further attributes and the text.
 * readBuffer reads those fields to return a LazyBuffer whose supplier decodes one value per call,
 * through float or double views, integer views or a BitReader, with applyScale and applyBias
 * applied per value. A non-null InputFile.getSettings() result ends each branch; when it is null,
 * control falls into the following block.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class NumericField {
 private String type;
 private int width;
 double scale;
 long offset;
 long count;
 private double bias;
 private Number constant;
 private boolean flagged;
 String nodeName;
 /**
  * Taken from InputFile's assertion status, not this class's; when that is enabled, readBuffer
  * throws on a floating-point width other than 32 or 64.
  */
 static final boolean assertionsDisabled;
 private static final String[] strings;

 // Decodes the string table.
 static {
  String[] decoded = new String[25];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  int chunkLength = 7;
  int pos = -1;
  boolean secondPart = false;
  while (true) {
   int key = secondPart ? 24 : 110;
   String chunk = packed.substring(++pos, pos + chunkLength);
   char[] chars = chunk.toCharArray();
   int index = 0;
   do {
    int mask;
    switch (index % 7) {
     case 0:
      mask = 41;
      break;
     case 1:
      mask = 69;
      break;
     case 2:
      mask = 117;
      break;
     case 3:
      mask = 47;
      break;
     case 4:
      mask = 69;
      break;
     case 5:
      mask = 114;
      break;
     default:
      mask = 60;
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
   chunkLength = 6;
   pos = -1;
   secondPart = true;
  }
  strings = decoded;
  assertionsDisabled = !InputFile.class.desiredAssertionStatus();
 }

 public NumericField(Element element) {
  Environment[] settings = InputFile.getSettings();
  // Defaults come before the attribute check, so an element without the type attribute leaves
  // width 0, constant 0 and a null type.
  width = 0;
  scale = 1.0;
  offset = 0L;
  count = 0L;
  bias = 0.0;
  flagged = false;
  nodeName = element.getNodeName();
  constant = 0;
  if (!element.hasAttribute(strings[21])) return;
  type = element.getAttribute(strings[18]);
  String textContent = element.getTextContent();
  if (element.hasAttribute(strings[14])) {
   bias = Double.valueOf(element.getAttribute(strings[24]));
  }
  unknownType: {
   scaledType: {
    // Switching on hashCode and then calling equals guards against hash collisions; a mismatch
    // goes to the unknown-type warning. One type jumps to the scale-factor block, one to the
    // offset/count block, and the third reads a floating-point constant.
    switch (type.hashCode()) {
     case -1296765084:
      if (!type.equals(strings[4])) {
       break unknownType;
      }
      break scaledType;
     case -672261858:
      if (!type.equals(strings[3])) {
       break unknownType;
      }
      break;
     case 67973692: {
      if (!type.equals(strings[15])) {
       break unknownType;
      }
      widthChosen: {
       if (element.hasAttribute(strings[8])) {
        String precision = element.getAttribute(strings[17]);
        // A recognised precision keeps 32 or 64 bits only when settings is non-null; otherwise the
        // checks run on, and an unrecognised precision ends at 64 with a warning.
        if (precision.equals(strings[6])) {
         width = 32;
         if (settings != null) break widthChosen;
        }
        if (precision.equals(strings[23])) {
         width = 64;
         if (settings != null) break widthChosen;
        }
        width = 64;
        Log.logger.warn(strings[10] + precision);
        if (settings == null) {
         width = 64;
        }
       } else {
        width = 64;
       }
      }
      // The node name plus a suffix is the context for any parse warning; flagged makes readBuffer
      // count one extra value for packed widths.
      this.constant = InputFile.parseDoubleOrWarn(textContent, this.nodeName + strings[19], false);
      this.flagged = true;
      if (settings == null) break;
      return;
     }
     default:
      break unknownType;
    }
    // Range given by offset and count
    if (element.hasAttribute(strings[11]) && element.hasAttribute(strings[13])) {
     offset = Long.parseLong(element.getAttribute(strings[22]));
     count = Long.parseLong(element.getAttribute(strings[16]));
     width = InputFile.bitLength(offset, count);
     if (Long.parseLong(element.getAttribute(strings[22])) < 0L) {
      flagged = true;
     }
    }
    if (textContent == null || textContent.length() <= 0) return;
    constant = Long.parseLong(textContent);
    if (settings != null) return;
   }
   // Range with a scale factor
   if (element.hasAttribute(strings[22]) && element.hasAttribute(strings[16]) && element.hasAttribute(strings[20])) {
    this.offset = Long.parseLong(element.getAttribute(strings[22]));
    this.count = Long.parseLong(element.getAttribute(strings[16]));
    if (this.offset < 0L) {
     this.flagged = true;
    }
    this.scale = Double.parseDouble(element.getAttribute(strings[5]));
    this.width = InputFile.bitLength(this.offset, this.count);
    if (textContent == null || textContent.length() <= 0) return;
    // Bias multiplies here: bias 2, text 5 and scale 0.5 give 5.0, and with no bias attribute
    // (bias 0) the constant is always 0.0.
    this.constant = this.bias * Long.parseLong(textContent) * this.scale;
    if (settings != null) return;
   }
   Log.logger.warn(strings[7] + element.toString());
   if (settings != null) return;
  }
  Log.logger.warn(strings[2] + this.type);
 }

 public LazyBuffer readBuffer(ByteBuffer source, LazyBuffer previous) throws IOException {
  Environment[] settings = InputFile.getSettings();
  integerType: {
   switch (this.type.hashCode()) {
    case -1296765084:
     if (!this.type.equals(strings[1])) return null;
     break integerType;
    case -672261858:
     if (!this.type.equals(strings[0])) return null;
     break integerType;
    case 67973692:
     if (!this.type.equals(strings[9])) return null;
     break;
    default:
     return null;
   }
   // Float and double views keep the source's current byte order; each get advances the view by
   // one element, and capacity is the value count.
   if (this.width == 32) {
    FloatBuffer floats = source.asFloatBuffer();
    return new LazyBuffer(() -> applyScale(Float.valueOf(floats.get())), floats.capacity());
   }
   if (this.width == 64) {
    DoubleBuffer doubles = source.asDoubleBuffer();
    return new LazyBuffer(() -> applyScale(Double.valueOf(doubles.get())), doubles.capacity());
   }
   if (!assertionsDisabled) {
    throw new AssertionError(strings[12]);
   }
   return null;
  }
  Supplier supplier;
  int limit;
  directRead: {
   bitPacked: {
    read64: {
     read32: {
      // Masking with 0xff or 0xffff and Integer.toUnsignedLong keeps 8, 16 and 32-bit values
      // non-negative, e.g. byte 0xFF gives 255; 64-bit values stay signed.
      switch (this.width) {
       case 8:
        supplier = () -> source.get() & 0xff;
        limit = source.limit();
        if (settings == null) break;
        break directRead;
       case 16:
        break;
       case 32:
        break read32;
       case 64:
        break read64;
       default:
        break bitPacked;
      }
      // order(LITTLE_ENDIAN) changes the source buffer's own order too, so every later view made
      // from source is little-endian.
      ShortBuffer shorts = source.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      supplier = () -> shorts.get() & 0xffff;
      limit = shorts.limit();
      if (settings != null) break directRead;
     }
     IntBuffer ints = source.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
     supplier = () -> Integer.toUnsignedLong(ints.get());
     limit = ints.limit();
     if (settings != null) break directRead;
    }
    LongBuffer longs = source.asLongBuffer();
    supplier = () -> longs.get();
    limit = longs.limit();
    if (settings != null) break directRead;
   }
   // Values packed across words of the next larger size
   Supplier wordSupplier;
   int wordBits;
   wordChosen: {
    // With settings non-null, the word is the smallest of 8, 16, 32 or 64 bits wider than the
    // field, e.g. a 12-bit field reads 16-bit words.
    if (this.width < 8) {
     wordSupplier = () -> source.get() & 0xff;
     wordBits = 8;
     if (settings != null) break wordChosen;
    }
    if (this.width < 16) {
     ShortBuffer shorts = source.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
     wordSupplier = () -> shorts.get() & 0xffff;
     wordBits = 16;
     if (settings != null) break wordChosen;
    }
    if (this.width < 32) {
     IntBuffer ints = source.asIntBuffer();
     // & ~0 leaves the int unchanged, so 32-bit words stay signed, while 64-bit words go through
     // an unsigned string into BigInteger so the top bit is no sign.
     wordSupplier = () -> ints.get() & ~0;
     wordBits = 32;
     if (settings != null) break wordChosen;
    }
    LongBuffer longs = source.asLongBuffer();
    wordSupplier = () -> new BigInteger(Long.toUnsignedString(longs.get()));
    wordBits = 64;
   }
   BitReader previousReader = null;
   int valueCount;
   if (previous instanceof BitReader) {
    previousReader = (BitReader) previous;
    // Integer division drops a trailing partial value: 3 bytes at width 12 give 24 / 12 = 2, and 4
    // pending bits plus 1 byte give (8 + 4) / 12 = 1.
    valueCount = (8 * source.limit() + previousReader.pendingBits) / this.width + (this.flagged ? 1 : 0);
   } else {
    valueCount = 8 * source.limit() / this.width + (this.flagged ? 1 : 0);
   }
   return new BitReader(this.width, wordSupplier, valueCount, wordBits, previousReader, this.offset * this.scale + this.bias, this.scale);
  }
  LazyBuffer result;
  if (strings[1].equals(this.type)) {
   // Copied into final locals because supplier is assigned in several branches and cannot be
   // captured by a lambda directly; only the type in strings[1] also gets applyBias.
   final Supplier biasedSource = supplier;
   result = new LazyBuffer(() -> applyBias(applyScale((Number) biasedSource.get())), limit);
   if (settings != null) {
    return result;
   }
  }
  final Supplier scaledSource = supplier;
  result = new LazyBuffer(() -> applyScale((Number) scaledSource.get()), limit);
  return result;
 }

 public Number applyScale(Number number) {
  // Offset is added before scaling and the result is a Double: offset -40, raw 100 and scale 0.5
  // give 30.0, and applyBias with bias 2 then gives 32.0.
  return ((double)this.offset + number.doubleValue()) * this.scale;
 }

 public Number applyBias(Number number) {
  return number.doubleValue() + this.bias;
 }

 public Number getConstant() {
  return this.constant;
 }

}

/*
 * Describes one field taken from a DOM Element. The constructor reads the type attribute and sets
 * the bit width from a precision attribute or from offset and count through E57Reader.bitsNeeded.
 * It also sets sign, scale, bias and an optional literal value from the element's text. readValues
 * turns a ByteBuffer of raw data into a LazySupplier of numbers. Floats and doubles are read
 * directly, 8, 16, 32 and 64 bit integers through typed views, and other widths through a
 * SizedSeries that carries leftover bits from the previous one. encode applies offset and scale,
 * and decode adds bias.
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

class XmlChannel
{
  String nodeName;
  private int bitWidth = 0;
  /**
   * scale 1 and offset 0 make encode return the raw value unchanged until the constructor sets
   * them.
   */
  double scale = 1;
  long offset = 0;
  long count;
  private double bias;
  private String typeName;
  private boolean signed;

  private Number value;

  public XmlChannel(Element node)
  {
    count = 0;
    bias = 0.0;
    signed = false;
    nodeName = node.getNodeName();
    value = 0;

    // Without this attribute the constructor stops early, leaving value 0, bias 0, bitWidth 0 and
    // typeName null.
    if (!node.hasAttribute(labels[2]))
      return;

    typeName = node.getAttribute(labels[5]);
    String s = node.getTextContent();
    if (node.hasAttribute(labels[13]))
      bias = Double.valueOf(node.getAttribute(labels[8]));
    // Floating branch: the precision attribute picks 32 or 64 bits. An unknown precision is logged
    // and treated as 64, and a missing one also means 64.
    if (typeName.equals(labels[12]))
    {
      if (node.hasAttribute(labels[20]))
      {
        String precision = node.getAttribute(labels[24]);
        if (precision.equals(labels[11]))
          bitWidth = 32;
        else if (precision.equals(labels[10]))
          bitWidth = 64;
        else
        {
          bitWidth = 64;
          Log.logger.warn(labels[9] + precision);
        }
      }
      else
        bitWidth = 64;
      value = E57Reader.parseNumber(s, nodeName + labels[0], false);
      // Floating values are always marked signed.
      signed = true;
    }
    else if (typeName.equals(labels[6]))
    {
      // Integer branch: with both range attributes present, the width is the number of bits
      // bitsNeeded gives for offset and count, and a negative offset marks the field signed.
      if (node.hasAttribute(labels[7]) && node.hasAttribute(labels[15]))
      {
        offset = Long.parseLong(node.getAttribute(labels[14]));
        count = Long.parseLong(node.getAttribute(labels[22]));
        this.bitWidth = E57Reader.bitsNeeded(offset, count);
        if (Long.parseLong(node.getAttribute(labels[14])) < 0)
          signed = true;
      }

      // Null or empty text keeps value at 0.
      if (s == null || s.length() <= 0)
        return;
      value = Long.parseLong(s);
    }
    else if (typeName.equals(labels[21]))
    {
      // Scaled-integer branch: all three attributes are needed, otherwise a warning is logged and
      // the defaults stay.
      if (node.hasAttribute(labels[14]) && node.hasAttribute(labels[22]) && node.hasAttribute(labels[19]))
      {
        offset = Long.parseLong(node.getAttribute(labels[14]));
        count  = Long.parseLong(node.getAttribute(labels[22]));
        if (offset < 0)
          signed = true;
        scale  = Double.parseDouble(node.getAttribute(labels[1]));
        bitWidth  = E57Reader.bitsNeeded(offset, count);
        if (s == null || s.length() <= 0)
          return;
        // For example, bias 2, text 5 and scale 0.5 give 2 * 5 * 0.5 = 5.0.
        value = bias * Long.parseLong(s) * scale;
      }
      else
        Log.logger.warn(labels[16] + node);
    }
    else
      Log.logger.warn(labels[3] + typeName);
  }

  public LazySupplier readValues(ByteBuffer buf, LazySupplier bin) throws IOException
  {
    Supplier<Number> buffRead;
    int limit, bits, needBits;
    // For the floating type, the view's capacity is the number of values: remaining bytes divided
    // by 4 or 8. Each value passes through encode. Any other width raises AssertionError when
    // assertions are on and returns null otherwise.
    if (typeName.equals(labels[23]))
    {
      if (bitWidth == 32)
      {
        FloatBuffer fBuf = buf.asFloatBuffer();
        return new LazySupplier(() -> encode(fBuf.get()), fBuf.capacity());
      }
      else if (bitWidth == 64)
      {
        DoubleBuffer dBuf = buf.asDoubleBuffer();
        return new LazySupplier(() -> encode(dBuf.get()), dBuf.capacity());
      }

      if (!assertionsDisabled)
        throw new AssertionError(labels[17]);
      return null;
    }
    // Only two integer type names go on from here, and every other type gives null.
    if (!typeName.equals(labels[18]) && !typeName.equals(labels[4]))
      return null;

    // Exact widths use typed views, and masking turns 8, 16 and 32 bit words into unsigned values,
    // so byte 0xFF reads as 255 and not -1.
    switch (bitWidth)
    {
    case 8:
      buffRead = () -> buf.get() & 0xff;
      limit = buf.limit();
      break;
    case 16:
      // order() changes the byte order of buf itself, so any later view taken from the same buffer
      // is little-endian too.
      final ShortBuffer s_Buf = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      buffRead = () -> s_Buf.get() & 0xffff;
      limit = s_Buf.limit();
      break;
    case 32:
      final IntBuffer i_Buf = buf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
      buffRead = () -> Integer.toUnsignedLong(i_Buf.get());
      limit = i_Buf.limit();
      break;
    case 64:
      final LongBuffer l_Buf = buf.asLongBuffer();
      buffRead = () -> l_Buf.get();
      limit = l_Buf.limit();
      break;
    default:
      // other bit widths are read from the next larger word size
      if (bitWidth < 8)
      {
        buffRead = () -> buf.get() & 0xff;
        needBits = 8;
      }
      else if (bitWidth < 16)
      {
        final ShortBuffer sp_Buf = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        buffRead = () -> sp_Buf.get() & 0xffff;
        needBits = 16;
      }
      else if (bitWidth < 32)
      {
        final IntBuffer ip_Buf = buf.asIntBuffer();
        // Masking with ~0 keeps every bit, so the int is passed through with its sign.
        buffRead = () -> ip_Buf.get() & ~0;
        needBits = 32;
      }
      else
      {
        final LongBuffer lp_Buf = buf.asLongBuffer();
        // The unsigned string keeps words above Long.MAX_VALUE positive in the BigInteger.
        buffRead = () -> new BigInteger(Long.toUnsignedString(lp_Buf.get()));
        needBits = 64;
      }

      SizedSeries source = null;
      // Leftover bits from the previous SizedSeries are added to this buffer's bits, and that
      // series is passed on as the source.
      if (bin instanceof SizedSeries)
      {
        source = (SizedSeries) bin;
        bits = source.leftoverBits;
      }
      else
        bits = 0;

      // Count = (bytes * 8 + leftover) / bitWidth, plus one when signed. For example, 10 bytes, 4
      // leftover bits and width 12 give 84 / 12 = 7, or 8 if signed.
      return new SizedSeries(bitWidth, buffRead, (8 * buf.limit() + bits) / bitWidth + (signed ? 1 : 0), needBits, source, bias, scale);
    }

    // This type applies encode and then decode. With offset -5, scale 2, bias 1 and raw 7, that is
    // (-5 + 7) * 2 = 4, then 4 + 1 = 5. The other type stops after encode.
    if (labels[18].equals(typeName))
      return new LazySupplier(() -> decode(encode(buffRead.get())), limit);
    return new LazySupplier(() -> encode(buffRead.get()), limit);
  }

  /**
   * The offset is added before scaling, and the result is a boxed Double.
   */
  public Number encode(Number next) { return (offset + next.doubleValue()) * scale; }
  public Number decode(Number next) { return (bias + next.doubleValue()); }

  public Number getValue() { return value; }

  private static final String[] labels;
  static {
    String[] strings = new String[25];
    int stringCount = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\006';
    int pos = -1;
    int key = 98;
    boolean lastBlock = false;
    while (true)
    {
      pos++;
      char[] cs = data.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7)
        {
        case 0:
          mask = 82; break;
        case 1:
          mask = 99; break;
        case 2:
          mask = 60; break;
        case 3:
          mask = 2; break;
        case 4:
          mask = 80; break;
        case 5:
          mask = 26; break;
        default:
          mask = 25; break;
        }
        cs[i] = (char) (cs[i] ^ (key ^ mask));
        i++;
      } while (i < cs.length);
      strings[stringCount++] = new String(cs).intern();

      pos += partLength;
      if (pos < dataLength)
      {
        // the next char holds the length of the following part
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      // the remaining strings come from a second block with another key
      data = "";
      dataLength = data.length();
      partLength = '\005';
      pos = -1;
      key = 20;
      lastBlock = true;
    }

    labels = strings;
    // The flag follows E57Reader's desired assertion status, not this class's own.
    assertionsDisabled = ! E57Reader.class.desiredAssertionStatus();
  }
  static final boolean assertionsDisabled;
}

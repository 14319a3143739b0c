/*
 * Renders SVG documents into ARGB images with Batik. There are two routes. renderUrl parses a
 * document from a URL, may rewrite one element's text depending on the platform, and then draws
 * it. renderStyledSized loads an SVG resource, parses it from memory, sets attributes on one named
 * element, and then draws it. Both routes end in renderDocument, which scales the drawing
 * uniformly to fit the requested size. Every tag name, property key and log message comes from the
 * static strings table, which the static block fills before any method can run.
 */
package unnamed;

import resource.AppConstants;
import resource.FileSource;
import resource.Resources;
import resource.SvgSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgRenderer
{
  /**
   * Built from table entry 9 once the table is filled; renderStyledSized uses it to form the
   * resource path.
   */
  private static final ExtensionFilter resolver;
  /**
   * Holds 31 interned entries that every method looks up by fixed index.
   */
  private static final String[] strings;

  // decodes the string table: two data blocks, each XORed with its own key
  static
  {
    // Holds 31 entries, one for each index from 0 to 30 used below.
    final String[] decoded = new String[31];
    int _index = 0;
    String _data = "";
    int _end = "".length();

    int _start = -1;
    int _len = 5;
    int _key = 55;
    boolean _secondBlock = false;
    while(true)
    {
      _start++;
      // Tokens are length-prefixed: the first one takes chars 0 to 4, the char at 5 gives the next
      // token's length, and that token starts at 6 because of the increment above.
      String _token = _data.substring(_start, _start+_len);
      char[] _chars = _token.toCharArray();
      int _length = _chars.length;
      int _i = 0;
      do
      {
        char c = _chars[_i];
        c ^= _key;
        // Each char is XORed with the block key and then with one of seven constants chosen by its
        // position mod 7, so char 8 takes the case 1 constant.
        switch(_i % 7)
        {
          case 0:
            c ^= 30;
            break;
          case 1:
            c ^= 54;
            break;
          case 2:
            c ^= 73;
            break;
          case 3:
            c ^= 51;
            break;
          case 4:
            c ^= 47;
            break;
          case 5:
            c ^= 121;
            break;
          default:
            c ^= 78;
        }
        _chars[_i++] = c;
      }
      while(_i < _length);
      decoded[_index++] = new String(_chars).intern();
      _start += _len;
      // When the first block runs out, decoding switches once to the second block with its own
      // key; when that one ends too, the loop stops.
      if(_start < _end)
      {
        _len = _data.charAt(_start);
      }
      else if(!_secondBlock)
      {
        _secondBlock = true;
        _data = "";
        _end = "".length();

        _start = -1;
        _len = 5;
        _key = 46;
      }
      else
      {
        break;
      }
    }
    strings = decoded;

    resolver = new ExtensionFilter(strings[9]);
  }

  /**
   * Static-only helper with no instances.
   */
  private SvgRenderer()
  {
  }

  /**
   * Returns null for a null URL, a missing factory or an IOException.
   */
  public static BufferedImage renderUrl(URL url, int width, int height, final Color background, final String replacement)
  {
    if(url == null)
    {
      return null;
    }
    try
    {
      Log.logger.info(strings[22], () -> System.getProperty(strings[12]));
      // Set before the factory is created so that it is in force for this parse.
      System.setProperty(strings[13], strings[4]);
      final SAXSVGDocumentFactory factory = createFactory();
      if(factory == null)
      {
        return null;
      }
      Document document = factory.createDocument(url.toString());
      String contents = "";
      // Only the first matching element counts; when there is none, contents stays empty and
      // nothing is written back at 151.
      final Node taggedNode = document.getElementsByTagName(strings[29]).item(0);
      if(taggedNode != null)
      {
        contents = document.getElementsByTagName(strings[17]).item(0).getTextContent();
      }

      final String platform = PathResolver.getPlatform();
      // Falls back to a fixed table entry when the platform is unknown.
      String target = (platform != null) ? platform : strings[19];
      if(target.contains(strings[14]) || target.contains(strings[27]))
      {
        // The second replace runs on the result of the first, so changing their order can change
        // the output.
        contents = contents.replace(strings[30], strings[7]);
        contents = contents.replace(strings[21], strings[5]);
      }
      else
      {
        contents = contents.replace(strings[23], strings[11]);
        contents = contents.replace(strings[2], strings[28]);
      }
      if(taggedNode != null)
      {
        document.getElementsByTagName(strings[17]).item(0).setTextContent(contents);
      }

      return renderDocument(width, height, background, document);
    }
    catch(final IOException e)
    {
      Log.logger.error(strings[24]+url);
      Log.logger.error(e);
      return null;
    }
  }

  private static SAXSVGDocumentFactory createFactory()
  {
    // Batik's descriptor supplies the XML parser class that the SVG factory uses.
    final String parser = XMLResourceDescriptor.getXMLParserClassName();
    final SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
    return factory;
  }

  private static BufferedImage renderDocument(int width, int height, Color background, Document document)
  {
    final UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
    final BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
    final GVTBuilder gvtBuilder = new GVTBuilder();
    // The tree must be built before the document size below can be read from the bridge context.
    GraphicsNode gvtNode = gvtBuilder.build(bridgeContext, document);

    final double docHeight = bridgeContext.getDocumentSize().getHeight();
    final double docWidth = bridgeContext.getDocumentSize().getWidth();

    final Graphics2D g;
    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    g = (Graphics2D)image.getGraphics();
    // Filled before scaling, so the background covers every device pixel of the image.
    if(background != null)
    {
      g.setColor(background);
      g.fillRect(0, 0, width, height);
    }
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

    // The smaller factor keeps the aspect ratio: a 50x50 document in a 200x100 image gives 4 and
    // 2, so it draws at scale 2 into the top-left 100x100.
    final double scalex = width/docWidth;
    final double scaley = height/docHeight;

    final double imageScale = Math.min(scalex, scaley);

    g.scale(imageScale, imageScale);

    final int x = 0;
    final int y = 0;
    g.translate(x, y);

    gvtNode.paint(g);
    // Releases the graphics context once painting has finished.
    g.dispose();

    return image;
  }

  /**
   * Renders without a background fill, which leaves uncovered areas transparent.
   */
  public static BufferedImage renderUrl(URL url, int width, int height)
  {
    return renderUrl(url, width, height, null, null);
  }

  public static BufferedImage renderUrlSquare(URL url, int dimension)
  {
    return renderUrl(url, dimension, dimension, null, null);
  }

  /**
   * A malformed string is logged and yields null instead of throwing.
   */
  public static BufferedImage renderString(String string, int dimension)
  {
    try
    {
      URL url = new URL(string);
      return renderUrl(url, dimension, dimension, null, null);
    }
    catch(MalformedURLException e)
    {
      Log.logger.error(strings[8]);
      return null;
    }
  }

  /**
   * Defaults to a 200x200 image.
   */
  public static BufferedImage renderStyled(String svgName, Color color, String style)
  {
    return renderStyledSized(svgName, color, style, 200, 200);
  }

  public static BufferedImage renderStyledSized(String svgName, Color color, String style, int width, int height)
  {
    // Read before the try block; if it is null, the fallback attributes at 269 and 277 are forced
    // and an error is logged.
    final int[] iconSize = IconLoader2.loadSizes();
    try
    {
      // The file comes from a fixed table entry; svgName only chooses the element inside it.
      final Path fullPath = Paths.get(resolver.withExtension(strings[16], false));
      final FileSource fileSource = FileSource.open(AppConstants.APP_PACKAGE, fullPath);
      final SvgSource svgSource = Resources.loader.load(fileSource);

      final Document document = parseDocument(svgSource);
      if(document == null)
      {
        Log.logger.error(strings[3], svgSource);
        return null;
      }

      final Element element1 = DomUtil.findElement(document.getDocumentElement(), svgName);

      if(element1 != null)
      {
        // The color and style branches are not exclusive: a non-null color with null sizes sets
        // both 265 and 269.
        element1.setAttribute(strings[6], strings[25]);
        if(color != null)
        {
          element1.setAttribute(strings[18], CollectionUtil.colorToString(color));
        }
        if(color == null || iconSize == null)
        {
          element1.setAttribute(strings[20], strings[15]);
        }
        if(style != null)
        {
          element1.setAttribute(strings[0], style);
        }
        if(style == null || iconSize == null)
        {
          // Sets the attribute to an empty value whenever there is no style or no size data.
          element1.setAttribute(strings[1], "");
          if(iconSize == null)
          {
            Log.logger.error(strings[26], svgName);
          }
        }
      }
      else
      {
        Log.logger.error(strings[26], svgName);
      }

      // Renders even when no element matched, using the unchanged document and no background.
      return renderDocument(width, height, null, document);
    }
    catch(Exception e)
    {
      Log.logger.error(Log.format(e));
      return null;
    }
  }

  private static Document parseDocument(final SvgSource svgSource)
  {
    try
    {
      final SAXSVGDocumentFactory saxsvgDocumentFactory = createFactory();
      // An invalid source returns null without any parsing being attempted.
      if(saxsvgDocumentFactory == null || !svgSource.isValid())
      {
        return null;
      }
      // Parses the source content from memory with no document URI.
      final Document document = saxsvgDocumentFactory.createDocument(null, new StringReader(svgSource.getContent()));
      // Merges adjacent text nodes, as DOM normalization does, before the document is returned.
      document.normalize();
      return document;
    }
    catch(Exception e)
    {
      Log.logger.error(strings[10]);
      Log.logger.error(Log.format(e));
      return null;
    }
  }
}

/*
 * Writes a rotation and a translation into an XML section stored inside a file, then rewrites that
 * section and the file's metadata in place. saveTransform splits a Matrix into its affine and
 * translation parts and passes them to writeTransform. writeTransform reads the metadata through
 * OffsetCalc, parses the XML, and finds or creates the target elements. It replaces their children
 * with quaternion and translation values, then serializes the root back into the byte range the
 * metadata records. Any failure is logged and reported as false rather than thrown.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.AffineMatrix;
import geometry.Matrix;
import geometry.Vector3;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlTransformSaver {
	
	private Path path;

	public XmlTransformSaver(Path path) {
		this.path = path;
	}
	
    /**
     * The matrix is read twice through its get overloads, once into an AffineMatrix and once into
     * a Vector3, and the result is whatever writeTransform returns.
     */
    public boolean saveTransform(Matrix matrix) {
    	AffineMatrix affine = new AffineMatrix();
    	matrix.get(affine);
    	
    	Vector3 translation = new Vector3();
    	matrix.get(translation);
    	
    	return writeTransform(affine, translation);
    }
    
	/**
	 * Returns true only after both the XML and the metadata have been written. A null parse
	 * returns false before anything is touched, and a TransformerException or IOException is
	 * logged and returns false.
	 */
	public boolean writeTransform(AffineMatrix affine, Vector3 translation) {
        try {
			File file = path.toFile();
			// The metadata is read first because its xmlStart and xmlEnd locate the XML section
			// both for reading here and for the later write.
			FileMeta manager = OffsetCalc.readMeta(file);
			Document t = OffsetCalc.parseXml(OffsetCalc.readXml(file, manager));
			
        	if (t == null)return false;
			
            Element rootElement = t.getDocumentElement();
            rootElement.normalize();
            
            // If no matching elements exist, one is created under the first definition element. A
            // missing container or definition throws IOException, which the catch below turns into
            // false.
            List<Element> objects = XmlReader.toElementList(rootElement.getElementsByTagName (STRINGS[8]));
            if (CollectionUtils.isEmpty (objects)) {
            	objects = new ArrayList<Element> (1);
            	Element objectDefs = (Element) rootElement.getElementsByTagName (STRINGS[24]).item(0);
            	if(objectDefs == null)throw new IOException (STRINGS[13]);
            	Element objectDef = (Element) objectDefs.getElementsByTagName (STRINGS[21]).item (0);
            	if(objectDef == null)throw new IOException(STRINGS[1]);
            	objects.add(XmlReader.addChild (objectDef, STRINGS[18], ""));
            }
            
            // The quaternion is computed once from the affine part and reused for every element.
            Quat4f q = new Quat4f ();
            q.set (affine);
            for (Iterator it = objects.iterator(); it.hasNext();) {
                Element o = (Element) it.next();
                o.setAttribute(STRINGS[9], STRINGS[15]);
                Element ot = (Element) o.getElementsByTagName(STRINGS[19]).item(0);
                if (!(ot instanceof Element)) ot = XmlReader.addChild (o, STRINGS[20], "");
                // Clearing the text removes the previous children, so repeated saves replace the
                // values instead of piling them up.
                ot.setTextContent("");
                ot.setAttribute(STRINGS[7], STRINGS[26]);
                XmlReader.addChild(ot, "", String.valueOf(q.x)).setAttribute(STRINGS[7], STRINGS[2]);
                XmlReader.addChild(ot, "", String.valueOf(q.y)).setAttribute(STRINGS[7], STRINGS[17]);
                XmlReader.addChild(ot, "", String.valueOf(q.z)).setAttribute(STRINGS[7], STRINGS[17]);
                XmlReader.addChild(ot, "", String.valueOf(q.w)).setAttribute(STRINGS[7], STRINGS[17]);
                // The translation child is handled like the rotation child, but it receives the
                // three coordinates instead of four quaternion components.
                Element of = (Element) o.getElementsByTagName(STRINGS[4]).item(0);
                if (!(of instanceof Element)) of = XmlReader.addChild (o, STRINGS[5], "");
                of.setAttribute(STRINGS[7], STRINGS[26]);
                of.setTextContent("");
                XmlReader.addChild(of, "", String.valueOf(translation.x)).setAttribute(STRINGS[7], STRINGS[17]);
                XmlReader.addChild(of, "", String.valueOf(translation.y)).setAttribute(STRINGS[7], STRINGS[17]);
                XmlReader.addChild(of, "", String.valueOf(translation.z)).setAttribute(STRINGS[7], STRINGS[17]);
            }
            rootElement.normalize();
            
            // Only the bytes between xmlStart and xmlEnd are rewritten. The counting stream
            // measures the serialized output so that xmlLength matches the new content.
            try (FileSectionOutputStream out = new FileSectionOutputStream (file, manager.xmlStart, manager.xmlEnd);
            		CountingOutputStream countingOutputStream = new CountingOutputStream (out)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(STRINGS[23], STRINGS[10]);
				transformer.setOutputProperty(STRINGS[22], STRINGS[25]);
				transformer.setOutputProperty(STRINGS[0], STRINGS[14]);
				transformer.setOutputProperty(STRINGS[12], STRINGS[16]);
				transformer.setOutputProperty(STRINGS[6], "");
				transformer.transform(new DOMSource (rootElement), 
				new StreamResult (countingOutputStream));
				long previousContentLength = manager.xmlLength;
				manager.xmlLength = countingOutputStream.getByteCount();
            }
            // This runs after both streams have closed, so the length reflects the rewritten file.
            manager.fileLength = file.length();
            OffsetCalc.writeMeta(file, manager);
            return true;
        } catch (TransformerException e) {
            Log2.logger.error(STRINGS[11]);
            Log2.logger.error(Log2.stackTraceOf(e));
        } catch (IOException e) {
            Log2.logger.error(STRINGS[3]);
            Log2.logger.error(Log2.stackTraceOf(e));
        }
        return false;
    }

	/**
	 * Filled once by the static initializer below and indexed by position throughout the class.
	 */
	private static final String[] STRINGS;

	// Decodes the string table from two length-prefixed encoded blocks.
	static {
		String[] strings = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int key = 80;
		int position = -1;
		boolean secondBlock = false;
		while (true) {
			// Position starts at -1 so this increment reaches the first chunk. Later it steps past
			// the length character read at the end of the previous chunk.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 99;
						break;
				}
				// Each character is XORed with the block key combined with a mask chosen by its
				// index modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// After a chunk, position points at the next length character. When it runs past the
			// data, the block is finished.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// The second block restarts with its own data, key and first chunk length. When it
			// ends, the loop breaks.
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			position = -1;
			key = 111;
			secondBlock = true;
		}
		STRINGS = strings;
	}
}

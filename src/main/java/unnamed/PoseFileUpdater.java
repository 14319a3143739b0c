/*
 * Rewrites a pose stored as an XML section inside a larger file. updateFrom pulls a rotation
 * matrix and a translation vector out of a JTransform and hands them to applyPose. applyPose uses
 * OffsetCalc to read the file's metadata, then extracts and parses the XML. It fills each frame
 * element with four quaternion components and three translation components, creating one frame if
 * none exist. It then serializes the DOM back into the same byte range and rewrites the metadata
 * with the new lengths. Tag, attribute and message text all come by index from a string table
 * built when the class loads.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import math.JMatrix;
import math.JTransform;
import math.JVector3;

public class PoseFileUpdater {
	private Path path;
	
	/**
	 * Entries are looked up purely by index, so the order in which the static block appends
	 * decoded chunks fixes what each index means in applyPose.
	 */
	private static final String[] strings;
	
	// Decodes the string table
	static
    {
        String[] table = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Only the first chunk's length is set here. Each later length is read from the character
        // just after the previous chunk, which the pos++ at the loop top then skips. For example,
        // a chunk at 0..5 leaves its successor's length at position 6, and the next chunk starts
        // at 7.
        char chunkLength = '\006';
        int pos = -1;
        int key = 125;
        boolean lastBlock = false;
        do
        {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char chars[] = chunk.toCharArray();
            int idx = 0;
            do
            {
                // The character's position modulo 7 picks one of seven masks, which is XORed
                // together with the block key. Applying the same XOR again restores the input.
                switch(idx % 7)
                {
                case 0: // '\0'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x57);
                    break;

                case 1: // '\001'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x3a);
                    break;

                case 2: // '\002'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x68);
                    break;

                case 3: // '\003'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x2d);
                    break;

                case 4: // '\004'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x53);
                    break;

                case 5: // '\005'
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x3a);
                    break;

                default:
                    chars[idx] = (char)(chars[idx] ^ key ^ 0x39);
                    break;
                }
                idx++;
            } while(idx < chars.length);

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            pos += chunkLength;
            if(pos < encodedLength)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // The loop ends only after the second block has been consumed. The first time the text
            // runs out, it switches to the second block instead.
            if(lastBlock)
                break;
            // The second block of the table uses its own key
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\b';
            pos = -1;
            key = 27;
        } while(true);
        strings = table;
    }
	public PoseFileUpdater(Path path) {
		this.path = path;
	}
	
	/**
	 * Copies the transform's rotation and translation into fresh objects, so applyPose never works
	 * on the transform itself.
	 */
	public boolean updateFrom(JTransform tf) {
		JMatrix m = new JMatrix();
		tf.get(m);
		
		JVector3 t = new JVector3();
		tf.get(t);
		
		return applyPose(m, t);
	}
	
	public boolean applyPose(JMatrix rotation, JVector3 translation) {
		FileMeta meta;
		File file;
		
		try {
			file = this.path.toFile();
		
			// The metadata carries the XML section's start, end and length, which readXml and the
			// later write both depend on.
			meta = OffsetCalc.readMeta(file);
			Document doc = OffsetCalc.parseXml(OffsetCalc.readXml(file, meta));
			
			// A parse result of null ends the call with false, without logging and without
			// touching the file.
			if(doc == null) return false;
			
			Element root = doc.getDocumentElement();
			doc.getDocumentElement().normalize();
			
			List<Element> frames = NodeParser.toElementList(root.getElementsByTagName(strings[5]));
			
			// No frames: add one under the default pose model
			if (CollectionUtils.isEmpty(frames)) // If no frames exist yet
			{
				frames = new ArrayList<Element>(1);
				Element defaultPose = (Element) root.getElementsByTagName(strings[17]).item(0);
				// Missing parent elements are raised as IOException, so they reach the logging
				// catch below and the call returns false.
				if(defaultPose == null) throw new java.io.IOException(strings[1] );
				
				Element defaultPoseModel = (Element) defaultPose.getElementsByTagName(strings[12]).item(0);
				if(defaultPoseModel == null) throw new java.io.IOException(strings[13] );
				
				Node frame = NodeParser.addChild(defaultPoseModel, strings[4],"");
				frames.add((Element)frame);
			}	
			
			// The quaternion is built once, and the same four values are written into every frame.
			org.jogamp.vecmath.Quat4f q = new org.jogamp.vecmath.Quat4f();
			q.set(rotation);
		
			for (Element f: frames) // For each frame to process
			{
				f.setAttribute(strings[9], strings[14]);
				Element frameRotation = null;
				Node pack =  f.getElementsByTagName(strings[16]).item(0);
				if(pack instanceof Element)
					frameRotation = (Element) pack;
				else
					frameRotation = (Element) NodeParser.addChild(f, strings[7], "");
				
				// Clearing the text content removes the old component children, so repeated
				// updates replace the values rather than piling up new ones.
				frameRotation.setTextContent("");
				frameRotation.setAttribute(strings[11], strings[10]);
				
				// The components are written in order x, y, z, w. Only the first one gets the
				// attribute value strings[24]; the rest get strings[19].
				NodeParser.addChild(frameRotation, "", String.valueOf(q.x)).setAttribute(strings[11], strings[24]);
				NodeParser.addChild(frameRotation, "", String.valueOf(q.y)).setAttribute(strings[11], strings[19]);
				NodeParser.addChild(frameRotation, "", String.valueOf(q.z)).setAttribute(strings[11], strings[19]);
				NodeParser.addChild(frameRotation, "", String.valueOf(q.w)).setAttribute(strings[11], strings[19]);		
				
				Element frameTranslation= null;
				
				Node pack2 =  f.getElementsByTagName(strings[6]).item(0);
				// An existing translation element is reused; otherwise one is appended to the
				// frame. Either way its children are then replaced.
				if(pack2 instanceof Element) {
					frameTranslation = (Element) pack2;
				}
				else {
					frameTranslation =  (Element) NodeParser.addChild(f, strings[21], "");
				}
					
				frameTranslation.setAttribute(strings[11], (strings[10]));
				frameTranslation.setTextContent("");
				
				NodeParser.addChild(frameTranslation, "", String.valueOf(translation.x)).setAttribute(strings[11], strings[19]);
				NodeParser.addChild(frameTranslation, "", String.valueOf(translation.y)).setAttribute(strings[11], strings[19]);
				NodeParser.addChild(frameTranslation, "", String.valueOf(translation.z)).setAttribute(strings[11], strings[19]);
		
			}
			doc.getDocumentElement().normalize();
			
			// The output goes only into the file section between xmlStart and xmlEnd. The counting
			// wrapper measures the bytes written, because the new XML can be longer or shorter
			// than before.
			try (FileSectionOutputStream out = new FileSectionOutputStream(file, meta.xmlStart, meta.xmlEnd);
					CountingOutputStream stream = new CountingOutputStream(out)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(strings[3], strings[23]);
				transformer.setOutputProperty(strings[0], strings[8]);
				transformer.setOutputProperty(strings[25], strings[22]);
				transformer.setOutputProperty(strings[2], strings[15]);
				transformer.setOutputProperty(strings[18], "");
				transformer.transform(new DOMSource(root), new StreamResult(stream));
				long previousLength = meta.xmlLength;
				meta.xmlLength = stream.getByteCount();
			}
			
			// The length is read after the try-with-resources block has closed the streams, so it
			// includes everything written. writeMeta then stores both updated lengths.
			meta.fileLength = file.length();
			OffsetCalc.writeMeta(file, meta);
			return true;
			
		} catch (TransformerException e) {
			// Both failure kinds are logged with their stack trace and fall through to return
			// false.
			Log.logger.error(strings[20]);
			Log.logger.error(Log.stackTraceOf(e));
		} catch (java.io.IOException e) {
			Log.logger.error(strings[26]);
			Log.logger.error(Log.stackTraceOf(e));
		}
		
		return false;
	}
}

/*
 * Rewrites the rotation and translation stored in a file made of a header and an XML body.
 * writeTransform reads the header and body through FileCodec, finds every component element (or
 * adds one), replaces each one's rotation children with a quaternion and its translation children
 * with x, y, z values, and serializes the tree back through an AtomicFileWriter. The header's
 * length and file size are then updated and written back after the body. Parse failures and I/O or
 * transformer errors yield false and are logged.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTransformUpdater {

	private Path path;
	/**
	 * Filled once by the static initializer and read by fixed index in writeTransform for tag
	 * names, attribute names and values, transformer output properties and log messages.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table: each part is a run of length-prefixed
	// segments, XOR-ed with a per-part seed and a repeating 7-step mask.
	static {
		String[] decoded = new String[27];
		int count = 0;
		for (int part = 0; part < 2; part++) {
			String data = "";
			int seed = part == 0 ? 56 : 93;
			int length = data.length();
			int segmentLength = 3;
			int position = -1;
			while (true) {
				position++;
				// Each segment is XOR-ed with seed ^ mask, the mask cycling through seven values
				// by character index. The length of the next segment is read from the character
				// right after the current one, and the loop ends once position reaches the end of
				// the data.
				char[] chars = data.substring(position, position + segmentLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 11;
							break;
						case 1:
							mask = 4;
							break;
						case 2:
							mask = 117;
							break;
						case 3:
							mask = 36;
							break;
						case 4:
							mask = 114;
							break;
						case 5:
							mask = 104;
							break;
						default:
							mask = 87;
							break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= length) {
					break;
				}
				segmentLength = data.charAt(position);
			}
		}
		strings = decoded;
	}

	public XmlTransformUpdater(Path path) {
		this.path = path;
	}

	/**
	 * Splits the matrix into a Matrix3 and a Vector3 through its get overloads and writes them
	 * with writeTransform, returning its result.
	 */
	public boolean updateFromSource(Matrix4 matrix) {
		Matrix3 rotateMatrix = new Matrix3();
		matrix.get(rotateMatrix);
		Vector3 translateVector = new Vector3();
		matrix.get(translateVector);
		return writeTransform(rotateMatrix, translateVector);
	}

	/**
	 * Returns false if the body does not parse or an IOException or TransformerException occurs;
	 * other runtime exceptions propagate to the caller.
	 */
	public boolean writeTransform(Matrix3 rotateMatrix, Vector3 translateVector) {
		Settings2[] settings = Settings4.load();
		try {
			File file = path.toFile();
			FileHeader header = FileCodec.readHeader(file);
			String xml = FileCodec.readBody(file, header);
			Document doc = FileCodec.parse(xml);
			if (doc == null) {
				return false;
			}
			Element scene = doc.getDocumentElement();
			scene.normalize();
			List<Node> componentList = XmlUtil.toList(scene.getElementsByTagName(strings[20]));
			// With no component elements, one is appended inside a nested container found by two
			// tag lookups. If either level is missing, the IOException thrown here is caught below
			// and the method returns false.
			if (CollectionUtils.isEmpty(componentList)) {
				componentList = new ArrayList<>(1);
				Element node = (Element) scene.getElementsByTagName(strings[13]).item(0);
				if (node == null) {
					throw new IOException(strings[3]);
				}
				Element componentsNode = (Element) node.getElementsByTagName(strings[23]).item(0);
				if (componentsNode == null) {
					throw new IOException(strings[22]);
				}
				Element newNode = XmlUtil.appendElement(componentsNode, strings[5], "");
				componentList.add(newNode);
			}
			// The quaternion is computed once and the same values go to every component.
			Quat4f quat4f = new Quat4f();
			quat4f.set(rotateMatrix);
			for (Node component : componentList) {
				Element instanceNode = (Element) component;
				instanceNode.setAttribute(strings[2], strings[18]);
				Element transformNode = (Element) instanceNode.getElementsByTagName(strings[12]).item(0);
				if (transformNode == null) {
					transformNode = (Element) XmlUtil.appendElement(instanceNode, strings[21], "");
				}
				// Clearing the text content removes any earlier value children, so repeated writes
				// replace the rotation rather than add to it. Four children follow in x, y, z, w
				// order.
				transformNode.setTextContent("");
				transformNode.setAttribute(strings[11], strings[17]);
				Element rNode;
				rNode = XmlUtil.appendElement(transformNode, "", String.valueOf(quat4f.x));
				rNode.setAttribute(strings[11], strings[10]);
				rNode = XmlUtil.appendElement(transformNode, "", String.valueOf(quat4f.y));
				rNode.setAttribute(strings[11], strings[16]);
				rNode = XmlUtil.appendElement(transformNode, "", String.valueOf(quat4f.z));
				rNode.setAttribute(strings[11], strings[16]);
				rNode = XmlUtil.appendElement(transformNode, "", String.valueOf(quat4f.w));
				rNode.setAttribute(strings[11], strings[16]);
				Element translateNode = (Element) instanceNode.getElementsByTagName(strings[6]).item(0);
				if (translateNode == null) {
					translateNode = (Element) XmlUtil.appendElement(instanceNode, strings[9], "");
				}
				translateNode.setAttribute(strings[11], strings[17]);
				// Cleared for the same reason as the rotation node, then refilled with x, y and z
				// in that order.
				translateNode.setTextContent("");
				rNode = XmlUtil.appendElement(translateNode, "",
						String.valueOf(translateVector.x));
				rNode.setAttribute(strings[11], strings[16]);
				rNode = XmlUtil.appendElement(translateNode, "",
						String.valueOf(translateVector.y));
				rNode.setAttribute(strings[11], strings[16]);
				rNode = XmlUtil.appendElement(translateNode, "",
						String.valueOf(translateVector.z));
				rNode.setAttribute(strings[11], strings[16]);
			}
			// Merges adjacent text nodes left by the edits before serialization.
			scene.normalize();
			try (AtomicFileWriter atomicFileWriter = new AtomicFileWriter(file, header.offset, header.pageSize)) {
				try (CountingOutputStream countingOutputStream = new CountingOutputStream(atomicFileWriter)) {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(strings[1], strings[0]);
					transformer.setOutputProperty(strings[4], strings[25]);
					transformer.setOutputProperty(strings[24], strings[26]);
					transformer.setOutputProperty(strings[15], strings[19]);
					transformer.setOutputProperty(strings[8], "");
					transformer.transform(new DOMSource(scene), new StreamResult(countingOutputStream));
					long fileSize = header.length;
					// The counted bytes are the size of the serialized body, so the header records
					// the new body length, whether it grew or shrank.
					header.length = countingOutputStream.getByteCount();
				}
			}
			// Read after both writers are closed, so the size includes everything they flushed.
			// The header is written last so that its fields describe the body already on disk.
			header.fileSize = file.length();
			FileCodec.writeHeader(file, header);
			return true;
		} catch (final TransformerException e) {
			Log.logger.error(strings[14]);
			Log.logger.error(Log.stackTrace(e));
		} catch (IOException e) {
			Log.logger.error(strings[7]);
			Log.logger.error(Log.stackTrace(e));
		}
		return false;
	}

}

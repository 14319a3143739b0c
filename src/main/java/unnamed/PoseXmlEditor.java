/*
 * Writes a rotation quaternion and a translation vector into XML held inside a file, then records
 * the new XML size in the file's metadata. savePose pulls both values out of an ErrorInfo and
 * passes them to writePose. writePose reads the metadata, parses the XML, and finds or creates the
 * target elements. It replaces their rotation children (four) and translation children (three),
 * serializes the tree back, and writes the updated metadata. Tag and attribute names come from the
 * xmlNames table, which decodeNames fills once at class initialization.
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

import error.ErrorInfo;
import error.Quaternion;
import error.Vector3;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps only the target path, so each writePose call rereads the file and nothing carries over
 * between calls.
 */
public class PoseXmlEditor {
    private Path path;

    public PoseXmlEditor(Path path) {
        this.path = path;
    }

    /**
     * The ErrorInfo fills fresh Quaternion and Vector3 objects, and the result is whatever
     * writePose returns.
     */
    public boolean savePose(ErrorInfo error) {
        Quaternion quaternion = new Quaternion();
        error.get(quaternion);

        Vector3 vector = new Vector3();
        error.get(vector);

        return writePose(quaternion, vector);
    }

    /**
     * Returns false when parsing yields null, or after logging a TransformerException or
     * IOException. Other runtime exceptions propagate to the caller.
     */
    public boolean writePose(Quaternion quaternion, Vector3 vector) {
        try {
            File poseFile = path.toFile();

            // The metadata is read first because readXml needs it, and it is written back at the
            // end with updated lengths.
            FileMeta backupState = OffsetCalc.readMeta(poseFile);
            Document document = OffsetCalc.parseXml(OffsetCalc.readXml(poseFile, backupState));
            if (document == null) {
                return false;
            }

            Element element = document.getDocumentElement();
            element.normalize();

            List<Node> elementList = DomUtil.asList(element.getElementsByTagName(xmlNames[18]));

            // When no target exists, one is created under the first matching inner element of the
            // first matching container. A missing container or inner element throws IOException,
            // which is caught below and returns false.
            if (CollectionUtils.isEmpty(elementList)) {
                elementList = new ArrayList<>(1);

                NodeList nodeList = element.getElementsByTagName(xmlNames[4]);
                Element containerElement = (Element) nodeList.item(0);
                if (containerElement == null) {
                    throw new IOException(xmlNames[17]);
                }

                NodeList nodeList2 = containerElement.getElementsByTagName(xmlNames[14]);
                Element innerElement = (Element) nodeList2.item(0);
                if (innerElement == null) {
                    throw new IOException(xmlNames[1]);
                }

                Element createdElement = DomUtil.addChild(innerElement, xmlNames[8], "");
                elementList.add(createdElement);
            }

            Quat4f quat4f = new Quat4f();
            quat4f.set(quaternion);

            // Each target is rewritten the same way, so several existing targets all receive
            // identical values.
            for (Node node : elementList) {
                Element element2 = (Element) node;
                element2.setAttribute(xmlNames[2], xmlNames[3]);

                Node rotationNode = element2.getElementsByTagName(xmlNames[5]).item(0);
                if (!(rotationNode instanceof Element)) {
                    rotationNode = DomUtil.addChild(element2, xmlNames[16], "");
                }

                Element rotation2 = (Element) rotationNode;
                // Clearing the text content drops the old children, so saving again does not pile
                // up values. A rotation holding four old children is emptied and then gets four
                // new ones.
                rotation2.setTextContent("");
                rotation2.setAttribute(xmlNames[12], xmlNames[6]);

                // Components are appended in x, y, z, w order from the vecmath copy.
                Element x = DomUtil.addChild(rotation2, "", String.valueOf(quat4f.x));
                x.setAttribute(xmlNames[12], xmlNames[7]);

                Element y = DomUtil.addChild(rotation2, "", String.valueOf(quat4f.y));
                y.setAttribute(xmlNames[12], xmlNames[0]);

                Element z = DomUtil.addChild(rotation2, "", String.valueOf(quat4f.z));
                z.setAttribute(xmlNames[12], xmlNames[0]);

                Element w = DomUtil.addChild(rotation2, "", String.valueOf(quat4f.w));
                w.setAttribute(xmlNames[12], xmlNames[0]);

                Node translationNode = element2.getElementsByTagName(xmlNames[15]).item(0);
                if (!(translationNode instanceof Element)) {
                    translationNode = DomUtil.addChild(element2, xmlNames[10], "");
                }

                Element translation = (Element) translationNode;
                translation.setAttribute(xmlNames[12], xmlNames[6]);
                translation.setTextContent("");

                // Translation receives three children, x, y, z, taken directly from the vector.
                x = DomUtil.addChild(translation, "", String.valueOf(vector.x));
                x.setAttribute(xmlNames[12], xmlNames[0]);

                y = DomUtil.addChild(translation, "", String.valueOf(vector.y));
                y.setAttribute(xmlNames[12], xmlNames[0]);

                z = DomUtil.addChild(translation, "", String.valueOf(vector.z));
                z.setAttribute(xmlNames[12], xmlNames[0]);
            }

            // Normalizing again merges adjacent text nodes created by the edits before output.
            element.normalize();

            // The counting stream wraps the section writer, so getByteCount equals the bytes
            // actually serialized. Try-with-resources closes both streams before the metadata is
            // touched.
            try (FileSectionOutputStream backupFileWriter = new FileSectionOutputStream(poseFile, backupState.xmlStart, backupState.xmlEnd); CountingOutputStream countingOutputStream = new CountingOutputStream(backupFileWriter)) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(xmlNames[13], xmlNames[25]);
                transformer.setOutputProperty(xmlNames[22], xmlNames[19]);
                transformer.setOutputProperty(xmlNames[23], xmlNames[26]);
                transformer.setOutputProperty(xmlNames[11], xmlNames[20]);
                transformer.setOutputProperty(xmlNames[24], "");

                DOMSource domSource = new DOMSource(element);
                StreamResult streamResult = new StreamResult(countingOutputStream);
                transformer.transform(domSource, streamResult);

                long incSWritten = backupState.xmlLength;
                // If the XML grows from 1000 to 1040 bytes, the metadata now records 1040.
                backupState.xmlLength = countingOutputStream.getByteCount();
            }

            // The file length is read after the streams close, so it reflects the rewritten file.
            backupState.fileLength = poseFile.length();
            OffsetCalc.writeMeta(poseFile, backupState);

            return true;
        } catch (TransformerException e) {
            Log.LOGGER.error(xmlNames[9]);
            Log.LOGGER.error(Log.stackTraceOf(e));
        } catch (IOException e) {
            Log.LOGGER.error(xmlNames[21]);
            Log.LOGGER.error(Log.stackTraceOf(e));
        }

        return false;
    }

    private static final String[] xmlNames;

    static {
        // There are 27 slots. The first call returns the next free index, so the second call fills
        // the slots right after it.
        String[] names = new String[27];
        int index = 0;
        index = decodeNames(names, index, "", 5, 71);
        decodeNames(names, index, "", 3, 57);
        xmlNames = names;
    }

    // Each part is followed by a char holding the length of the next part; chars are XOR-masked.
    private static int decodeNames(String[] target, int index, String data, int partLength, int key) {
        int[] mask = {106, 87, 109, 7, 24, 50, 65};
        int length = data.length();
        int i = -1;
        while (true) {
            ++i;
            char[] value = data.substring(i, i + partLength).toCharArray();
            for (int offset = 0; offset < value.length; offset++) {
                // Each char is XORed with the key and with mask[offset % 7]; offset 8, for
                // example, uses mask[1].
                value[offset] ^= key ^ mask[offset % 7];
            }
            target[index++] = new String(value).intern();

            // After this step, i points at the length char. The loop's ++i skips it before the
            // next substring is taken.
            i += partLength;
            if (i >= length) {
                return index;
            }
            partLength = data.charAt(i);
        }
    }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlValuesTest {

	@TempDir
	Path dir;

	private File write(final String xml) throws Exception {
		final Path file = dir.resolve("image.xml");
		Files.writeString(file, xml);
		return file.toFile();
	}

	@Test
	void imageValuesComeFromAttributesThenDirectChildren() throws Exception {
		final Document doc = XmlUtil.parse(write("<image name='a' width='12.5'><title>T</title><order> 3 </order>"
				+ "<height>x</height><part><title>deep</title></part><size>40</size></image>"));
		final Element image = doc.getDocumentElement();
		assertEquals("a", XmlUtil.getString(image, "name"));
		assertEquals("T", XmlUtil.getString(image, "title"));
		assertEquals(3, XmlUtil.getInt(image, "order"));
		assertEquals(0, XmlUtil.getInt(image, "missing"));
		assertEquals(12.5, XmlUtil.getDouble(image, "width", Double.NaN));
		assertEquals(-1.0, XmlUtil.getDouble(image, "height", -1.0));
		assertNull(XmlUtil.getChildText((Element) image.getElementsByTagName("part").item(0), "size"));
	}

	@Test
	void documentsWithADoctypeAreRefused() throws Exception {
		final File file = write("<!DOCTYPE a [<!ENTITY e SYSTEM 'file:///etc/passwd'>]><a>&e;</a>");
		assertNull(XmlUtil.parse(file));
		assertThrows(IllegalStateException.class, () -> XmlReader.readDocument(file));
	}

	@Test
	void transformReaderFindsNestedTagsAndAddsChildren() throws Exception {
		final Element root = XmlReader.readDocument(write("<objects><object id='1'><pos><x>1.5</x></pos></object>"
				+ "<!-- note --><object/></objects>")).getDocumentElement();
		assertEquals(2, XmlReader.toElementList(root.getChildNodes()).size());
		final Element first = XmlReader.toElementList(root.getElementsByTagName("object")).get(0);
		assertEquals("1.5", XmlReader.getTagText(first, "x"));
		assertNull(XmlReader.readAttribute(first, "name"));
		assertEquals("", XmlReader.readOptionalAttribute(first, "name"));
		assertEquals("1", XmlReader.readOptionalAttribute(first, "id"));
		XmlReader.addChild(first, "turn", "0.5");
		assertEquals("0.5", XmlReader.getTagText(first, "turn"));
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FieldValueReaderTest {

    static class Sample {
        private final int count = 3;

        public String getTitle() {
            return "T";
        }

        public String greet(String who) {
            return "hi " + who;
        }
    }

    @Test
    void readsGettersFieldsAndCallsNamedMethods() {
        Sample s = new Sample();
        assertEquals("T", FieldValueReader.read("title", s));
        assertEquals(3, FieldValueReader.read("count", s));
        assertNull(FieldValueReader.read("missing", s));
        FieldValueReader reader = new FieldValueReader("greet", s);
        reader.findMethod(s, "you");
        assertEquals("hi you", reader.invoke("you"));
    }
}

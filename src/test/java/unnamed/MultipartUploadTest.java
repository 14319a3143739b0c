package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class MultipartUploadTest {

	@Test
	void thePageContentIsPostedAsAFileOfAForm() throws Exception {
		final AtomicReference<String> body = new AtomicReference<>();
		final AtomicReference<String> type = new AtomicReference<>();
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/share", exchange -> {
			type.set(exchange.getRequestHeaders().getFirst("Content-Type"));
			body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
		try {
			final String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/share";
			assertEquals(201, new MultipartUploader().upload(address, "../../notes/view.json", "{\"zoom\":2}"));
			final String boundary = type.get().substring(type.get().indexOf("boundary=") + 9);
			assertTrue(type.get().startsWith("multipart/form-data"));
			assertTrue(body.get().startsWith("--" + boundary + "\r\n"));
			assertTrue(body.get().contains("name=\"file\"; filename=\"view.json\"\r\n"));
			assertTrue(body.get().endsWith("\r\n\r\n{\"zoom\":2}\r\n--" + boundary + "--\r\n"));
		} finally {
			server.stop(0);
		}
		assertThrows(IOException.class, () -> new MultipartUploader().upload("http://127.0.0.1:1/none", "a.txt", "x"));
	}
}

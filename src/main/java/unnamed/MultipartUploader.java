package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Sends what the web page gives it to a server as a multipart form; the page calls it by the name under which
 * the host registers it. Each upload is kept in a folder of its own until the program ends.
 */
public class MultipartUploader {

    private final Path folder;

    public MultipartUploader() throws IOException {
        folder = Files.createTempDirectory("upload");
        folder.toFile().deleteOnExit();
    }

    /** Posts the content as the file name to the address; returns the HTTP status of the answer. */
    public int upload(final String address, final String fileName, final String content) throws IOException {
        final Path file = folder.resolve(Path.of(fileName).getFileName());
        Files.writeString(file, content);
        file.toFile().deleteOnExit();
        final String boundary = UUID.randomUUID().toString();
        final HttpURLConnection c = (HttpURLConnection) URI.create(address).toURL().openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getFileName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            Files.copy(file, out);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }
}

package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Util {

    /**
     * Fetches the page at url over HTTP and returns its body. An error status such as 404 is an
     * IOException too.
     */
    public static String getWebsite(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

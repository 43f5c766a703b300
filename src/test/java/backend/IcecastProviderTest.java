package backend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class IcecastProviderTest {

    @Test
    void selfCheckPrintsGroupCountAndSampleListeners() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IcecastProvider.main(new String[0]);
        }
        finally {
            System.setOut(original);
        }
        assertEquals(List.of("1", "156"), out.toString().lines().toList());
    }
}

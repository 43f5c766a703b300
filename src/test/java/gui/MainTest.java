/*
 * Starts the whole program through Main.main and inspects the window and chart it opens. Window
 * bounds go through the Preferences node "window", so the tests can seed, reset and read them
 * back. Each test starts with stream_url pointing at a closed port, so a poll fails and charts 404
 * unless a test serves a page. Every frame is disposed after each test, and start picks the first
 * frame that is still displayable.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import backend.IcecastProviderTest;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the program through Main.main; needs a display (xvfb-run).
 */
class MainTest {

    private final Preferences nodeWindow = Preferences.userNodeForPackage(Main.class).node("window");

    @BeforeEach
    void pointAtClosedPort() {
        // Nothing listens on port 1, so the connection fails and the provider reports 404.
        System.setProperty("stream_url", "http://127.0.0.1:1/");
    }

    @AfterEach
    void disposeFrames() {
        Arrays.stream(Frame.getFrames()).forEach(Frame::dispose);
    }

    static JFrame start(String... args) {
        Main.main(args);
        // Disposed frames are no longer displayable, so frames left over from earlier starts are
        // skipped.
        return (JFrame) Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).findFirst().orElseThrow();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds, and then fails through the assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static Chart2D chart(JFrame frame) {
        // Relies on the chart being the first component in the content pane.
        return (Chart2D) frame.getContentPane().getComponent(0);
    }

    @Test
    void clearStorageResetsBoundsAndChangedBoundsComeBack() throws Exception {
        nodeWindow.putInt("x", 300);
        nodeWindow.putInt("width", 500);
        // The seeded x of 300 and width of 500 would be used otherwise; clearStorage makes the
        // window open at the default 100, 100, 800, 300 instead.
        JFrame frame = start("clearStorage");
        // lets the window system's own events for the new frame pass first
        Robot robot = new Robot();
        robot.waitForIdle();
        assertEquals(new Rectangle(100, 100, 800, 300), frame.getBounds());

        frame.setBounds(200, 150, 640, 280);
        // The move and resize events must reach the frame's listeners before the stored values are
        // read.
        robot.waitForIdle();
        assertEquals(200, nodeWindow.getInt("x", 0));
        assertEquals(150, nodeWindow.getInt("y", 0));
        assertEquals(640, nodeWindow.getInt("width", 0));
        assertEquals(280, nodeWindow.getInt("height", 0));
        frame.dispose();

        // A start without clearStorage reads the bounds stored by the previous frame.
        assertEquals(new Rectangle(200, 150, 640, 280), start().getBounds());
    }

    @Test
    void listenerAxisStartsAtZero() throws Exception {
        // the failed fetch charts 404, so the chart's minimum is above 0
        IAxis<?> axisY = chart(start()).getAxisY();
        waitFor(() -> axisY.getMaxValue() == 404);
        assertEquals(0, axisY.getMin());
        assertEquals(404, axisY.getMax());
    }

    @Test
    void chartsPolledListenersInStreamTrace() throws Exception {
        // Serving the page sets stream_url again, replacing the closed-port URL from the setup.
        HttpServer server = IcecastProviderTest.serve(IcecastProviderTest.TWO_MOUNTS);
        long before = System.currentTimeMillis();
        ITrace2D trace = chart(start()).getTraces().stream()
                .filter(t -> t.getName().equals("Stream")).findFirst().orElseThrow();
        try {
            waitFor(() -> trace.getSize() > 0);
        }
        finally {
            // Stopping the server in finally frees its port even when the wait times out.
            server.stop(0);
        }
        ITracePoint2D point = trace.iterator().next();
        // The first charted point is the sum of 156 and 8, and its x value is the poll time in
        // milliseconds.
        assertEquals(164, point.getY());
        assertTrue(point.getX() >= before && point.getX() <= System.currentTimeMillis());
    }
}

/*
 * Builds a Swing window with a time-based chart of listener counts and keeps the window's size and
 * position in java.util.prefs. It starts a background collector that polls the Icecast provider
 * every five seconds and appends each result to the chart's trace. Passing clearStorage as the
 * first argument wipes the stored geometry before the window reads it, so the defaults apply.
 */
package gui;

import backend.IcecastProvider;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.io.ADataCollector;
import info.monitorenter.gui.chart.labelformatters.LabelFormatterDate;
import info.monitorenter.gui.chart.traces.Trace2DLtd;
import info.monitorenter.gui.chart.traces.painters.TracePainterFill;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class Main {

    /**
     * Milliseconds between polls, passed to the collector as its latency.
     */
    private static final int pollInterval = 5000;
    /**
     * Upper limit on points the trace keeps. At 5000 ms per poll, 360 points cover 30 minutes
     * before the oldest ones drop off.
     */
    private static final int maxDataPoints = 360;

    public static void main(String[] args) {
        System.out.println("Wenn irgendwas schiefgeht (Fensterposition), das Programm mit dem Parameter 'clearStorage' starten.");

        // store Window size and position
        final Preferences prefs = Preferences.userNodeForPackage(Main.class);
        final Preferences nodeWindow = prefs.node("window");

        // This has to run before the frame reads the node below. Otherwise the stale values would
        // still be applied in this run.
        if (args.length > 0 && args[0].equals("clearStorage")) {
            try {
                nodeWindow.clear();
            }
            catch (BackingStoreException e) {
                e.printStackTrace();
                System.err.println("Konnte die Fenstergroesse und -position nicht zuruecksetzen.");
            }

            System.out.println("Storage cleared.");
        }

        Chart2D chart = new Chart2D();

        // adjust X axis
        chart.getAxisX().setFormatter(new LabelFormatterDate(new java.text.SimpleDateFormat("HH:mm:ss")));
        IAxis.AxisTitle xAxisTitle = chart.getAxisX().getAxisTitle();
        xAxisTitle.setTitle("Uhrzeit");
        xAxisTitle.setTitleFont(new java.awt.Font("sansserif", java.awt.Font.PLAIN, 12));
        chart.getAxisX().setPaintGrid(true);

        chart.setUseAntialiasing(true);
        chart.setPaintLabels(false);

        // adjust Y axis
        IAxis.AxisTitle yAxisTitle = chart.getAxisY().getAxisTitle();
        yAxisTitle.setTitle("Zuhörer");
        yAxisTitle.setTitleFont(new java.awt.Font("sansserif", java.awt.Font.PLAIN, 12));
        chart.getAxisY().setRangePolicy(new ListenerRangePolicy());
        chart.getAxisY().setPaintGrid(true);

        // the trace which keeps the input data
        ITrace2D trace = new Trace2DLtd(maxDataPoints);
        trace.setColor(new Color(0xaa22));
        trace.setName("Stream");

        // paint shadow under graph
        trace.setTracePainter(new TracePainterFill(chart));

        // display chart
        chart.addTrace(trace);

        JFrame frame = new JFrame("TRCC Live Zuhörer Statistik");
        frame.getContentPane().add(chart);
        // Falls back to 800x300 at position 100,100 when nothing is stored, including after
        // clearStorage.
        frame.setSize(nodeWindow.getInt("width", 800), nodeWindow.getInt("height", 300));
        frame.setLocation(nodeWindow.getInt("x", 100), nodeWindow.getInt("y", 100));
        save(nodeWindow);

        // exit the JVM when the frame is closed
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // A JFrame only hides on close by default. Exiting the JVM also ends the polling
                // collector.
                System.exit(0);
            }
        });

        // save Window size and position
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Each resize or move writes and flushes at once, so the last geometry survives
                // even an abrupt exit.
                nodeWindow.putInt("width", frame.getWidth());
                nodeWindow.putInt("height", frame.getHeight());
                save(nodeWindow);
            }
            @Override
            public void componentMoved(ComponentEvent e) {
                nodeWindow.putInt("x", frame.getX());
                nodeWindow.putInt("y", frame.getY());
                save(nodeWindow);
            }
        });

        frame.setVisible(true);


        // Start filing data
        // This thread reads server data and puts them into the trace
        final ADataCollector collector = new RadioDataCollector(trace, Main.pollInterval, new IcecastProvider());
        // Polling starts only after the window is visible. From here on the collector fills trace
        // on its own thread.
        collector.start();
    }

    /**
     * Writes pending preference changes to the backing store. A failure is only logged, so the
     * program keeps running with the geometry unsaved.
     */
    public static void save(Preferences node) {
        try {
            node.flush();
        }
        catch (BackingStoreException e) {
            e.printStackTrace();
            System.err.println("Konnte die Fenstergroesse und -position nicht speichern.");
        }
    }
}

/*
 * Adapts a stream data provider to the chart library's collector. On each poll it asks the
 * provider for current stats and turns them into one chart point.
 */
package gui;

import backend.IStreamDataProvider;
import backend.StatDataset;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.gui.chart.TracePoint2D;
import info.monitorenter.gui.chart.io.ADataCollector;

public class RadioDataCollector extends ADataCollector {

    private final IStreamDataProvider provider;

    public RadioDataCollector(ITrace2D trace, long latency, IStreamDataProvider provider) {
        super(trace, latency);
        this.provider = provider;
    }

    @Override
    public ITracePoint2D collectData() {
        StatDataset currentStats = provider.getCurrentStats();

        // X is the timestamp in epoch milliseconds and Y the listener count, so a failed fetch
        // shows up as 404.
        return new TracePoint2D(currentStats.timestamp.getTime(), currentStats.listener.intValue());
    }

}

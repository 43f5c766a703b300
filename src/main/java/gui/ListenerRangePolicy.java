package gui;

import info.monitorenter.gui.chart.rangepolicies.ARangePolicy;

/**
 * Y axis range for listener counts: they are never negative, so the axis always starts at 0 and
 * goes up to the highest value in the chart.
 */
public class ListenerRangePolicy extends ARangePolicy {

    @Override
    public double getMin(double chartMin, double chartMax) {
        return 0;
    }

    @Override
    public double getMax(double chartMin, double chartMax) {
        return chartMax;
    }
}

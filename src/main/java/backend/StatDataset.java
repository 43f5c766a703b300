package backend;

import java.util.Date;

/**
 * The result of one poll: when it was taken and how many listeners there were.
 */
public class StatDataset {

    public final Date timestamp;
    public final String info;
    public final Integer listener;

    public StatDataset(Date timestamp, String info, Integer listener) {
        this.timestamp = timestamp;
        this.info = info;
        this.listener = listener;
    }
}

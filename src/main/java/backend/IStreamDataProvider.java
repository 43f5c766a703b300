package backend;

/**
 * A source of listener statistics for a stream, asked once per poll.
 */
public interface IStreamDataProvider {

    StatDataset getCurrentStats();
}

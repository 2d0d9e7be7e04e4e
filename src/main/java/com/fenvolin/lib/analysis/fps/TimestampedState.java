package com.fenvolin.lib.analysis.fps;

/**
 * Base state class that contains a timestamp so we know when the state was created.
 */
public class TimestampedState
{
    /**
     * The timestamp in milliseconds.
     */
    public long timestamp;

    /**
     * Constructor that sets the timestamp to the current time.
     */
    public TimestampedState()
    {
        // Wall-clock milliseconds at construction; the value is not refreshed afterwards.
        timestamp = System.currentTimeMillis();
    }
}

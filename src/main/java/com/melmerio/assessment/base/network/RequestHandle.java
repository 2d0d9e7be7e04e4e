package com.melmerio.assessment.base.network;

/**
 * Returned by the send methods to query a request's state.
 */
public interface RequestHandle {
    /**
     * to identify whether this request has been cancelled
     * 
     * @return true to indicate this request has been cancelled. false - otherwise
     */
    public boolean isCancelled();

    public boolean isFinished();

    public void cancel();
}

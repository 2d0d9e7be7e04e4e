package com.fenvolin.net;

import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.request.IRequest;

/**
 * A hook for defining resend behavior of requests.
 */
public interface IRetryPolicy {

	/**
	 * Gets the failed request and its error; may throw NetException.
	 */
	public void retry(IRequest req, NetException error) throws NetException;

	public void prepareRetry(IRequest req);
}

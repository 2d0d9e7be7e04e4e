package com.fenvolin.weishop.network;

/**
 * Handle returned for an async request.
 */
public interface CancelableEntity {
}

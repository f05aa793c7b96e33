package com.selnenix.core.service;

/**
 * Receives the result of a service call: the reply, or null when the call failed.
 */
public interface ServiceListener<T> {

    void onResponse(T response);
}

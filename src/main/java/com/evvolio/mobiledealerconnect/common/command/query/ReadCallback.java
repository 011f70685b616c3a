package com.evvolio.mobiledealerconnect.common.command.query;

/**
 * Receives the result of a read command.
 */
public interface ReadCallback<T> {

    void readCommandPerformed(T result);
}

package com.galmevex.minterface;

/**
 * Callback that hands a single string message to its implementer.
 */
public interface PassInterface {
    public void send(String msg);
}

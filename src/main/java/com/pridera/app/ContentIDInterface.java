/*
 * Lets an adapter pull one string from its host screen on demand.
 */
package com.pridera.app;

/**
 * Gives an adapter the content ID of the screen that holds it.
 */
public interface ContentIDInterface {
    String onMethodCallbackContentID();
}

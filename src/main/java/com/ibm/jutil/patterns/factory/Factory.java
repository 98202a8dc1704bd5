package com.ibm.jutil.patterns.factory;

/**
 * Marker interface of the factories.
 */
public interface Factory{
}//end-Factory

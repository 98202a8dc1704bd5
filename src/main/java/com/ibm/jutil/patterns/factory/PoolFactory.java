package com.ibm.jutil.patterns.factory;

/**
 * A RecycleFactory that keeps recycled objects in a Pool.
 */
public interface PoolFactory extends RecycleFactory{
}//end-PoolFactory

package com.velderen.posj.tools.config;

/**
 * The device configurations of a store, one per device address. Callers use the implementation,
 * DeviceConfigRegistryImp, directly.
 */
public interface DeviceConfigRegistry
{
}

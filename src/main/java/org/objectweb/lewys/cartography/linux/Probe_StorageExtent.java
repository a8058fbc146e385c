/*
 * Abstract base for storage-extent probes, adding nothing to Probe_LogicalDevice.
 */
package org.objectweb.lewys.cartography.linux;

public abstract class Probe_StorageExtent extends Probe_LogicalDevice {

}

/*
 * Abstract network-port probe adding nothing to Probe_LogicalDevice; subclasses supply get.
 */
package org.objectweb.lewys.cartography.linux;

public abstract class Probe_NetworkPort extends Probe_LogicalDevice {

}

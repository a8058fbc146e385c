package org.objectweb.lewys.cartography.linux;

/**
 * Groups controller probes, which read the PCI listing, and adds nothing to Probe_LogicalDevice.
 */
public abstract class Probe_Controller extends Probe_LogicalDevice {

}

package org.objectweb.lewys.cartography.linux;

/**
 * Common base for logical device probes such as processors, controllers and ports.
 */
public abstract class Probe_LogicalDevice extends Probe_ManagedSystemElement {

}

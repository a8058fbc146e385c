package org.objectweb.lewys.cartography.linux;

/**
 * Groups computer system probes and declares nothing beyond Probe_ManagedSystemElement.
 */
public abstract class Probe_ComputerSystem extends Probe_ManagedSystemElement {

}

/*
 * Abstract base for software probes, adding nothing to Probe_ManagedSystemElement.
 */
package org.objectweb.lewys.cartography.linux;

public abstract class Probe_SoftwareElement extends Probe_ManagedSystemElement {

}

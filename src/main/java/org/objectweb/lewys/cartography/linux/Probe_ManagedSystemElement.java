package org.objectweb.lewys.cartography.linux;

import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Common base of every probe: a probe reads the linux system and builds its CIM elements.
 */
public abstract class Probe_ManagedSystemElement {

	/**
	* Get the elements of this kind from linux system.
	*   
	* @return an array of elements 
	*/
	public abstract CIM_ManagedSystemElement [] get();
}

/*
 * Network-port probe whose get returns null instead of an array of elements.
 */
package org.objectweb.lewys.cartography.linux;

import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

public class Probe_SCIPort extends Probe_NetworkPort {

	/**
	* Not implemented.
	*   
	* @return always null 
	*/
	public CIM_ManagedSystemElement [] get() {
		return null;	
	}
}

package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem;

/**
 * computer system
 * facility: get the current computer system with its host and domain names
 */


public class Probe_UnitaryComputerSystem extends Probe_ComputerSystem {

	private static Logger logger=Logger.getLogger(Probe_UnitaryComputerSystem.class);


	/**
	 * get the current computer system
	 *
	 * @return current computer system
	 */
	public CIM_ManagedSystemElement[] get()
	{
		// Always exactly one element, the local machine.
		CIM_UnitaryComputerSystem[] node =new CIM_UnitaryComputerSystem[1];

		node[0]=new CIM_UnitaryComputerSystem();
		node[0].HostName=Sys.getHostname();
		node[0].DomainName=Sys.getDomainname();
		
		for (int i=0;i<node.length;i++) {
			logger.debug("Current node: \n"+node[i].toString());
		}
		// The runtime type stays CIM_UnitaryComputerSystem[], so storing another element subtype
		// into the result throws ArrayStoreException.
		return node;
	}
}

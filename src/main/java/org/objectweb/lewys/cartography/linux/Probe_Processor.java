/*
 * Maps each row from CpuInfo.fetch, in order, to a CIM_Processor holding vendor, family, model
 * name, clock speed and cache size from columns 0 to 4. Each processor is logged at debug level
 * and all of them are returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.CpuInfo;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_Processor;

public class Probe_Processor extends Probe_LogicalDevice {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_Processor.class);
	
	
	/**
	* Get the processors values from linux system.
	*   
	* @return an array of processor elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listProcessors = CpuInfo.fetch();
		CIM_Processor []  processors=  new CIM_Processor[listProcessors.length];

		for (int i=0; i< listProcessors.length; i++) {
			processors[i] = new CIM_Processor();
			// The id is the row position, so the third row gets ProcessorID 2 rather than a value
			// read from the system.
			processors[i].ProcessorID = i;		
			processors[i].VendorID = listProcessors[i][0];		
			processors[i].Family = listProcessors[i][1];
			processors[i].ModelName = listProcessors[i][2];
			processors[i].ClockSpeedMhz = listProcessors[i][3];
			processors[i].CacheSizeKB = listProcessors[i][4];		
		}

	
	
		for (int i=0; i< listProcessors.length; i++) 
			logger.debug("Processor "+i+": \n"+processors[i].toString());
		return processors;
	} //end get 
}

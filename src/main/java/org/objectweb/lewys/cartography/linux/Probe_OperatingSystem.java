/*
 * Describes operating systems as one element per row from Grub.fetch, or as a single element read
 * from Version and Sys when Grub.fetch returns null. Each Grub entry whose version equals the
 * running system's version also takes its release and type from Sys.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.etc.Grub;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Version;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_OperatingSystem;

public class Probe_OperatingSystem extends Probe_SoftwareElement {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_OperatingSystem.class);
	
	
	/**
	* Get the operating system values from linux system.
	*   
	* @return an array of operating system elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listOS = Grub.fetch();
		CIM_OperatingSystem []  OS = null;
		String [] temp = null;

		if (listOS == null) {
			OS = new CIM_OperatingSystem[1];
			OS[0] = new CIM_OperatingSystem();
			OS[0].Name = Version.getOsName();
			OS[0].Release = Sys.getOsRelease();
			OS[0].Version = Sys.getOsVersion();	
			OS[0].OSType = Sys.getOsType();
		}else{

			OS = new CIM_OperatingSystem [listOS.length];
			for (int i=0; i< listOS.length; i++) {
				OS[i] = new CIM_OperatingSystem();
				OS[i].Name = listOS[i][0];
				OS[i].Version = listOS[i][1];			
				OS[i].Root = listOS[i][2];
				OS[i].Kernel = listOS[i][3];
				temp = Tools.listOfTokens (listOS[i][0], " ");
				// OSType defaults to the last space-separated token of the entry name, e.g. "Foo
				// Bar" gives "Bar". Entries that do not match the running version keep this value
				// and get no Release.
				OS[i].OSType = temp[temp.length-1];

				if (Sys.getOsVersion().equals(OS[i].Version)) {				
					OS[i].Release = Sys.getOsRelease();
					OS[i].OSType = Sys.getOsType();
				}
			}
		}
		for (int i=0; i< OS.length; i++) 
			logger.debug("Operating system "+i+": \n"+OS[i].toString());
		return OS;
	} //end get 
}

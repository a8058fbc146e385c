/*
 * Builds one CIM_NetworkController for each PCI device whose type column reads "Network
 * controller" or "Ethernet controller". The name, type and numeric id come from the Pci.fetch row,
 * and the physical address comes from a matching IfConfig.fetch row. Matches are packed into an
 * oversized scratch array, then copied into an array of exact length, so the caller gets a
 * zero-length array, not null, when nothing matches.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.command.IfConfig;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_NetworkController;

public class Probe_NetworkController extends Probe_Controller {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_NetworkController.class);
	
	
	/**
	* Get the networkcontroller values from linux system.
	*   
	* @return an array of network controller elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listControllers = Pci.fetch();
		String [][] listIfConfig = IfConfig.fetch();		
		CIM_NetworkController []  temp_Networkcontrollers = new CIM_NetworkController[listControllers.length];
		CIM_NetworkController []  Networkcontrollers = null; 
		int ligne=0 ;

		//listControllers	
		for (int i=0; i< listControllers.length; i++) {
			if ((listControllers[i][3].equals("Network controller"))||(listControllers[i][3].equals("Ethernet controller"))){	
				temp_Networkcontrollers[ligne]= new CIM_NetworkController(); 	
				temp_Networkcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
				temp_Networkcontrollers[ligne].Type = listControllers[i][3];	
				temp_Networkcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
				//listIfConfig
				for (int j=0;j<listIfConfig.length;j++) {
					// The first ifconfig row whose column 6 equals PCI column 7, or whose column 7
					// equals PCI column 8, supplies the address. The null checks cover only the
					// ifconfig side, and with no match PhysicalAddress stays unset.
					if ( ((listIfConfig[j][6] !=null) && (listIfConfig[j][6].equals(listControllers[i][7]))) ||
						 ((listIfConfig[j][7] !=null) && (listIfConfig[j][7].equals(listControllers[i][8]))) ) {
						temp_Networkcontrollers[ligne].PhysicalAddress = listIfConfig[j][2]; 
						break;
					} //end if
				}//end for	
				ligne++;
			}	//end if	
		}//end for 
						
						
		Networkcontrollers = new CIM_NetworkController[ligne];
		for (int i=0; i<ligne; i++) 
			Networkcontrollers[i] = temp_Networkcontrollers[i];		
		
		for (int i=0; i< Networkcontrollers.length; i++) 
			logger.debug("Network controller "+i+": \n"+Networkcontrollers[i].toString());
		return Networkcontrollers;
	} //end get 
}

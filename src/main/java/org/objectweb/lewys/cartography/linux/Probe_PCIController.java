/*
 * Turns every PCI row whose type column is "PCI bridge" into a CIM_PCIController with a cleaned
 * name, the type, and an integer id from column 6.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_PCIController;

public class Probe_PCIController extends Probe_Controller {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_PCIController.class);
	
	
	/**
	* Get the PCIcontroller values from linux system.
	*   
	* @return an array of PCI controller elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listControllers = Pci.fetch();
		// Scratch array sized for the worst case where every row matches; ligne counts matches and
		// is also the next free slot.
		CIM_PCIController []  temp_PCIcontrollers = new CIM_PCIController[listControllers.length];
		CIM_PCIController []  PCIcontrollers = null; 
		int ligne=0 ;

		//listControllers	
		for (int i=0; i< listControllers.length; i++) {
			if (listControllers[i][3].equals("PCI bridge")) {	
				temp_PCIcontrollers[ligne]= new CIM_PCIController(); 	
				temp_PCIcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
				temp_PCIcontrollers[ligne].Type = listControllers[i][3];	
				temp_PCIcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
				ligne++;
			}	//end if	
		}//end for 

		// Copies into an exact-length array, e.g. 5 rows with 2 bridges give length 2; with no
		// bridges the result is empty, not null.
		PCIcontrollers = new CIM_PCIController[ligne];
		for (int i=0; i<ligne; i++) 
			PCIcontrollers[i] = temp_PCIcontrollers[i];		
		
		for (int i=0; i< PCIcontrollers.length; i++) 
			logger.debug("PCI controller "+i+": \n"+PCIcontrollers[i].toString());
		return PCIcontrollers;
	} //end get 
}

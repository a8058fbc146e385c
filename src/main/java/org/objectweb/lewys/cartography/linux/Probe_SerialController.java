/*
 * Turns every PCI row whose type column is "Serial controller" into a CIM_SerialController,
 * copying the cleaned column 4 name, the type, and the column 6 id parsed as an int.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_SerialController;

public class Probe_SerialController extends Probe_Controller {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_SerialController.class);
	
	
	/**
	* Get the Serialcontroller values from linux system.
	*   
	* @return an array of serial controller elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listControllers = Pci.fetch();
		// Scratch array sized for the case where every PCI row matches; ligne counts matches and
		// is the next slot to fill.
		CIM_SerialController []  temp_Serialcontrollers = new CIM_SerialController[listControllers.length];
		CIM_SerialController []  Serialcontrollers = null; 
		int ligne=0 ;

		//listControllers	
		for (int i=0; i< listControllers.length; i++) {
			if (listControllers[i][3].equals("Serial controller")) {	
				temp_Serialcontrollers[ligne]= new CIM_SerialController(); 	
				temp_Serialcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
				temp_Serialcontrollers[ligne].Type = listControllers[i][3];	
				temp_Serialcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
				ligne++;
			}	//end if	
		}//end for 
						
						
		// Only the first ligne slots are filled, so copying them gives an exact-length result. For
		// example, 6 rows with 3 serial devices give length 3, and zero matches give an empty
		// array.
		Serialcontrollers = new CIM_SerialController[ligne];
		for (int i=0; i<ligne; i++) 
			Serialcontrollers[i] = temp_Serialcontrollers[i];		
		
		for (int i=0; i< Serialcontrollers.length; i++) 
			logger.debug("Serial controller "+i+": \n"+Serialcontrollers[i].toString());
		return Serialcontrollers;
	} //end get 
}

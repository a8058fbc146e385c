/*
 * Turns every PCI row whose type column is "SCSI storage controller" into a CIM_SCSIController
 * with a cleaned name, the type, and an integer id from column 6, then logs each one.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_SCSIController;

public class Probe_SCSIController extends Probe_Controller {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_SCSIController.class);
	
	
	/**
	* Get the SCSIcontroller values from linux system.
	*   
	* @return an array of SCSI controller elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [][] listControllers = Pci.fetch();
		// Worst-case scratch array; ligne both counts matches and marks the next free slot, so
		// matches stay packed at the front.
		CIM_SCSIController []  temp_SCSIcontrollers = new CIM_SCSIController[listControllers.length];
		CIM_SCSIController []  SCSIcontrollers = null; 
		int ligne=0 ;

		//listControllers	
		for (int i=0; i< listControllers.length; i++) {
			if (listControllers[i][3].equals("SCSI storage controller")) {	
				temp_SCSIcontrollers[ligne]= new CIM_SCSIController(); 	
				temp_SCSIcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
				temp_SCSIcontrollers[ligne].Type = listControllers[i][3];	
				// Column 6 must parse as an int; otherwise a NumberFormatException leaves get.
				temp_SCSIcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
				ligne++;
			}	//end if	
		}//end for 
						
						
		// Trims to ligne entries, e.g. 4 rows with 1 match give a one-element array, and no
		// matches give an empty array.
		SCSIcontrollers = new CIM_SCSIController[ligne];
		for (int i=0; i<ligne; i++) 
			SCSIcontrollers[i] = temp_SCSIcontrollers[i];		
		
		for (int i=0; i< SCSIcontrollers.length; i++) 
			logger.debug("SCSI controller "+i+": \n"+SCSIcontrollers[i].toString());
		return SCSIcontrollers;
	} //end get 
}

/*
 * Lists the video controllers on the PCI bus as CIM objects. It scans the rows from Pci.fetch()
 * and keeps only those whose column 3 is exactly "VGA compatible controller". Each kept row
 * becomes a CIM_VideoController, which is collected in a buffer, copied to an exact-size array,
 * logged and returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_VideoController;

/**
 * list of controllers from PCI bus
 * facility: get the list of video controllers from the PCI bus
 * used commands: none
 */


public class Probe_VideoController extends Probe_Controller  {

    private static Logger logger=Logger.getLogger(Probe_VideoController.class);
    
    public CIM_ManagedSystemElement[] get() {

	String[][] listControllers=Pci.fetch();

	// The buffer has one slot per PCI row because the match count is unknown until the loop ends,
	// and ligne tracks both the count and the next slot.
	CIM_VideoController[] temp_Videocontrollers=new CIM_VideoController[listControllers.length];
	CIM_VideoController[] Videocontrollers=null;

	int ligne=0;
	for (int i=0;i<listControllers.length;i++) {
	    if (listControllers[i][3].equals("VGA compatible controller")) {
		temp_Videocontrollers[ligne]=new CIM_VideoController();
		temp_Videocontrollers[ligne].Name=Tools.clean(listControllers[i][4]);
		temp_Videocontrollers[ligne].Type=listControllers[i][3];
		// Unlike the USB probe, this also fills SizeB from column 5; a non-integer there or in
		// column 6 throws NumberFormatException out of get().
		temp_Videocontrollers[ligne].SizeB=Integer.parseInt(listControllers[i][5]);
		temp_Videocontrollers[ligne].ControllerId=Integer.parseInt(listControllers[i][6]);
		ligne++;
	    }
	} // fin de la boucle

	// Trimming to ligne entries leaves no null slots: 8 rows with 1 match give a length-1 array,
	// and none give an empty array.
	Videocontrollers=new CIM_VideoController[ligne];
	for (int i=0;i<ligne;i++) {
		Videocontrollers[i]=temp_Videocontrollers[i];
	}
	
	for (int i=0;i<Videocontrollers.length;i++) {
	    logger.debug("Video controller "+i+": \n"+Videocontrollers[i].toString());
        } 

	return Videocontrollers;
    }

}

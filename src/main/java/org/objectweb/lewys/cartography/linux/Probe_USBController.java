/*
 * Lists the USB controllers on the PCI bus as CIM objects. The rows come from Pci.fetch(), and
 * only rows whose column 3 is exactly "USB Controller" are kept. Each kept row becomes a
 * CIM_USBController, which is collected in an oversized buffer, copied to an exact-size array,
 * logged at debug level and returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_USBController;

/**
 * list of controllers from PCI bus
 * facility: get the list of USB controllers from the PCI bus
 * used commands: none
 */


public class Probe_USBController extends Probe_Controller  {

    private static Logger logger=Logger.getLogger(Probe_USBController.class);
    
    public CIM_ManagedSystemElement[] get() {

	String[][] listControllers=Pci.fetch();

	// The number of matches is unknown until the scan ends, so the buffer gets one slot per row,
	// and ligne is both the match count and the next free slot.
	CIM_USBController[] temp_USBcontrollers=new CIM_USBController[listControllers.length];
	CIM_USBController[] USBcontrollers=null;

	int ligne=0;
	for (int i=0;i<listControllers.length;i++) {
	    if (listControllers[i][3].equals("USB Controller")) {
		temp_USBcontrollers[ligne]=new CIM_USBController();
		temp_USBcontrollers[ligne].Name=Tools.clean(listControllers[i][4]);
		temp_USBcontrollers[ligne].Type=listControllers[i][3];
		// If column 6 is not a decimal integer, the NumberFormatException leaves get() and no
		// array is returned.
		temp_USBcontrollers[ligne].ControllerId=Integer.parseInt(listControllers[i][6]);
		ligne++;
	    }
	} // fin de la boucle

        // The copy drops the unused slots, so callers see no nulls: 10 rows with 2 USB matches
        // give an array of length 2, and no match gives an empty array rather than null.
        USBcontrollers=new CIM_USBController[ligne];
        for (int i=0;i<ligne;i++) {
                USBcontrollers[i]=temp_USBcontrollers[i];
        }
		
	for (int i=0;i<USBcontrollers.length;i++) {
	    logger.debug("USB controller "+i+": \n"+USBcontrollers[i].toString());
        } 

	return USBcontrollers;
    }

}

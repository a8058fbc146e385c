package org.objectweb.lewys.repository.cim;

/**
 * A controller read from the PCI listing. The tests find it in CIM_C_Controller by Class, linked
 * through CIM_AG_ComputerSystemController.
 */
public abstract class CIM_Controller extends CIM_LogicalDevice
{
	/**
	 * Name of the controller, as the PCI listing gives it.
	 */
	public String Name;
	/**
	 * Class text of the controller, e.g. "PCI bridge".
	 */
	public String Type;
	/**
	 * Position of the controller in the PCI listing.
	 */
	public int ControllerId;

	/**
	 * One "field: value" line per field. Subclasses append theirs after this.
	 */
	public String toString()
	{
		String temp = null;

		temp = "Name: " + Name + "\n";
		temp += "Type: " + Type + "\n";
		temp += "ControllerId: " + ControllerId + "\n";

		return temp;
	}
}

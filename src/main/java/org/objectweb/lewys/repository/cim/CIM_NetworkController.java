package org.objectweb.lewys.repository.cim;

/**
 * A PCI network controller. PhysicalAddress stays null when no ifconfig interface matches it.
 */
public class CIM_NetworkController extends CIM_Controller
{
	/**
	 * Hardware address of the matching interface; null when none matches.
	 */
	public String PhysicalAddress;

	public String toString()
	{
		String temp = super.toString();

		temp += "PhysicalAddress: " + PhysicalAddress + "\n";

		return temp;
	}
}

package org.objectweb.lewys.repository.cim;

/**
 * A PCI video controller. SizeB is the inclusive size of its first memory range, 0 when it has
 * none.
 */
public class CIM_VideoController extends CIM_Controller
{
	/**
	 * Size in bytes of the first memory range of the controller.
	 */
	public int SizeB;

	public String toString()
	{
		String temp = super.toString();

		temp += "SizeB: " + SizeB + "\n";

		return temp;
	}
}

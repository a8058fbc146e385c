/*
 * Abstract logical device for network ports, holding one status string that toString prints.
 */
package org.objectweb.lewys.repository.cim;

public abstract class CIM_NetworkPort extends CIM_LogicalDevice
{
	/**
	 * Status of the port.
	 */
	public String Status;

	public String toString()
	{
		String temp = null;

		temp = "Status: " + Status + "\n";

		return temp;
	}
}

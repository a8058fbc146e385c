package org.objectweb.lewys.repository.cim;

public abstract class CIM_SoftwareElement extends CIM_ManagedSystemElement
{
	/**
	 * Name of the software element.
	 */
	public String Name;
	/**
	 * Version of the software element.
	 */
	public String Version;
	/**
	 * Release of the software element.
	 */
	public String Release;

	/**
	 * Null fields appear as "null".
	 */
	public String toString()
	{
		String temp = null;

		temp = "Name : " + Name + "\n";
		temp += "Version : " + Version + "\n";
		temp += "Release : " + Release + "\n";

		return temp;
	}
}

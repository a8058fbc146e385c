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
	public String Version_2;
	/**
	 * Release of the software element.
	 */
	public String Release;

	/**
	 * Version_2 is printed under the label "Version". Null fields appear as "null".
	 */
	public String toString()
	{
		String temp = null;

		temp = "Name : " + Name + "\n";
		temp += "Version : " + Version_2 + "\n";
		temp += "Release : " + Release + "\n";

		return temp;
	}
}

package org.objectweb.lewys.repository.cim;

public abstract class CIM_StorageExtent extends CIM_LogicalDevice
{
	/**
	 * The size of this StorageExtent, expressed in Kilobytes.
	 */
	public long SizeKB;
	
	/**
	 * Prints only SizeKB. No superclass fields are included.
	 */
	public String toString()
	{
		String temp = null;

		temp = "SizeKB: " + SizeKB + "\n";
		
		return temp;	
	}
}

package org.objectweb.lewys.repository.cim;

/**
 * One grub boot entry, or only the running kernel when grub.conf is missing. Name, Version and
 * Release are inherited.
 */
public class CIM_OperatingSystem extends CIM_SoftwareElement
{
	/**
	 * Root device of the boot entry, e.g. "(hd0,0)".
	 */
	public String Root;
	/**
	 * Kernel image of the boot entry, e.g. "/vmlinuz-2.4.20-8".
	 */
	public String Kernel;
	/**
	 * Type of the operating system, e.g. "Linux".
	 */
	public String OSType;

	public String toString()
	{
		String temp = super.toString();

		temp += "Root: " + Root + "\n";
		temp += "Kernel: " + Kernel + "\n";
		temp += "OSType: " + OSType + "\n";

		return temp;
	}
}

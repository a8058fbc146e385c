package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Kernel values from /proc/sys/kernel.
 * used files: /proc/sys/kernel/hostname, domainname, ostype, osrelease and version
 */


public class Sys {

	/**
	 * Every getter reads one file under proc/sys/kernel through Tools.openSystemFile. getOsVersion
	 * reads osrelease and getOsRelease reads version.
	 */
	private static String read(String file) {
		return Tools.openSystemFile("proc/sys/kernel",file);
	}

	/** @return the host name */
	public static String getHostname() {
		return read("hostname");
	}

	/** @return the domain name */
	public static String getDomainname() {
		return read("domainname");
	}

	/** @return the type of the system, e.g. "Linux" */
	public static String getOsType() {
		return read("ostype");
	}

	/** @return the version of the running kernel, e.g. "2.4.20-8" (osrelease) */
	public static String getOsVersion() {
		return read("osrelease");
	}

	/** @return the build of the running kernel, e.g. "#1 Thu Mar 13 17:54:28 EST 2003" (version) */
	public static String getOsRelease() {
		return read("version");
	}
}

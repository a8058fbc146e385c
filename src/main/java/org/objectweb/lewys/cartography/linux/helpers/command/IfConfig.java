package org.objectweb.lewys.cartography.linux.helpers.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Network interfaces from the output of "ifconfig -a" (net-tools).
 * facility: one row per interface
 * used commands: ifconfig
 */


public class IfConfig {

	/**
	 * Shared by every call; only a failure to start ifconfig is logged.
	 */
	private static Logger logger=Logger.getLogger(IfConfig.class);

	/**
	 * Run "ifconfig -a" and read its output.
	 *
	 * @return one row per interface: name, link encapsulation, hardware address, inet address,
	 * broadcast, netmask, interrupt and base address, null where absent; an empty table when
	 * ifconfig cannot run
	 */
	public static String[][] fetch() {

		// One row per interface header line. Indented detail lines fill the row opened last.
		List<String[]> interfaces=new ArrayList<String[]>();
		String[] current=null;

		try {
			Process proc=Runtime.getRuntime().exec("ifconfig -a");
			BufferedReader resultat=new BufferedReader(new InputStreamReader(proc.getInputStream()));

			for (String line=resultat.readLine();line!=null;line=resultat.readLine()) {
				// A blank line yields no words and is skipped before charAt(0) could be reached on
				// it.
				String[] words=Tools.listOfTokens(line," ");
				if (words.length==0)
					continue;
				// An interface header starts at column 0 and detail lines are indented. Detail
				// lines seen before any header are ignored.
				if (!Character.isWhitespace(line.charAt(0))) {
					// "eth0: flags=4163<UP,BROADCAST,RUNNING,MULTICAST>  mtu 1500"
					current=new String[8];
					// Drops the last character of the first word, e.g. "eth0:" gives "eth0".
					current[0]=words[0].substring(0,words[0].length()-1);
					interfaces.add(current);
				}
				else if (current==null)
					continue;
				else if (words[0].equals("inet")) {
					// "inet 192.168.1.2  netmask 255.255.255.0  broadcast 192.168.1.255"
					current[3]=words[1];
					// Netmask and broadcast stay null when their keyword is absent, as on a
					// loopback line.
					current[5]=valueAfter(words,"netmask");
					current[4]=valueAfter(words,"broadcast");
				}
				else if (words[0].equals("device")) {
					// "device interrupt 11  base 0x1400"
					current[6]=valueAfter(words,"interrupt");
					current[7]=valueAfter(words,"base");
				}
				else if (line.trim().endsWith(")") && line.contains("txqueuelen")) {
					// "ether 00:0c:29:6b:2a:4e  txqueuelen 1000  (Ethernet)"
					current[1]=line.substring(line.lastIndexOf('(')+1,line.lastIndexOf(')'));
					// Only an "ether" line gives a hardware address; other encapsulations keep
					// column 2 null. "(Ethernet)" gives "Ethernet" in column 1.
					if (words[0].equals("ether"))
						current[2]=words[1];
				}
			}
			resultat.close();
			// The process is destroyed only after its whole output has been read.
			proc.destroy();
		}
		catch (IOException e) {
			logger.warn("ifconfig cannot be run: "+e);
		}
		// Interfaces keep the order in which ifconfig lists them.
		return interfaces.toArray(new String[interfaces.size()][]);
	}

	// the word that follows name, or null
	private static String valueAfter(String[] words,String name) {
		// Stops before the last word, so a name at the end of the line with no value gives null
		// rather than an index error.
		for (int i=0;i<words.length-1;i++)
			if (words[i].equals(name))
				return words[i+1];
		return null;
	}
}

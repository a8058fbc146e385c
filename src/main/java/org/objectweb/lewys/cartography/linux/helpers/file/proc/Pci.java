package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * PCI devices from /proc/pci, the listing of the 2.4 kernels.
 * facility: one row per device
 * used files: /proc/pci
 */


public class Pci {

	/**
	 * Read the PCI listing.
	 *
	 * @return one row per device: bus, device, function, class text, device name, size in bytes
	 * of its first memory range ("0" when none), position in the listing, IRQ (or null) and
	 * first I/O address (or null); an empty table without /proc/pci
	 */
	public static String[][] fetch() {

		String content=Tools.openSystemFile("proc","pci");
		List<String[]> devices=new ArrayList<String[]>();
		String[] device=null;

		if (content==null)
			return new String[0][];
		String[] lines=Tools.listOfTokens(content,"\n");
		// Only the first "I/O at" address and the first memory range of a device are kept. "IRQ
		// 11." gives "11". "I/O at 0x1400 [0x141f]." gives "0x1400".
		for (int i=0;i<lines.length;i++) {
			if (lines[i].startsWith("Bus ")) {
				// "Bus  0, device  15, function  0:"
				String[] numbers=Tools.listOfTokens(lines[i]," ,:");
				// "Bus  0, device  15, function  0:" gives tokens Bus, 0, device, 15, function, 0.
				// The position is the zero-based index across all classes.
				device=new String[] {numbers[1],numbers[3],numbers[5],null,null,"0",String.valueOf(devices.size()),null,null};
				devices.add(device);
				// "VGA compatible controller: VMWare Inc [VMware SVGA II] PCI Display Adapter (rev 0)."
				i++;
				int colon=lines[i].indexOf(": ");
				device[3]=lines[i].substring(0,colon);
				// The line after "Bus" holds the class text before ": " and the name after it,
				// without the final '.'.
				device[4]=lines[i].substring(colon+2,lines[i].length()-1);
			}
			else if (device==null)
				continue;
			else if (lines[i].startsWith("IRQ "))
				device[7]=Tools.listOfTokens(lines[i]," .")[1];
			else if (lines[i].startsWith("I/O at ") && device[8]==null)
				device[8]=Tools.listOfTokens(lines[i]," [].")[2];
			else if (lines[i].contains("memory at ") && device[5].equals("0")) {
				// "Non-prefetchable 32 bit memory at 0xf4000000 [0xf7ffffff]."
				String[] range=Tools.listOfTokens(lines[i].substring(lines[i].indexOf("memory at ")+10)," [].");
				// substring(2) strips the "0x" prefix before conversion.
				long start=Tools.convertHexaTolong(range[0].substring(2));
				long end=Tools.convertHexaTolong(range[1].substring(2));
				// The range is inclusive. For example, 0xf4000000 to 0xf7ffffff gives 0x4000000,
				// which is 67108864 bytes.
				device[5]=String.valueOf(end-start+1);
			}
		}
		return devices.toArray(new String[devices.size()][]);
	}
}

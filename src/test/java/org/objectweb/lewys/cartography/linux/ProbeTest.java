/*
 * Runs each probe with cartography.root pointing at stubs/root and checks the CIM elements it
 * builds, field by field. Controller probes are checked through assertController, and their
 * ControllerId values, 1 to 15, are positions in one shared PCI listing. The RPM test builds and
 * records real packages through installPackages, which SynchroTest also calls.
 * missingFilesAreHarmless points the root at an empty or partial folder instead.
 */
package org.objectweb.lewys.cartography.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.lewys.repository.cim.CIM_Controller;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_NetworkController;
import org.objectweb.lewys.repository.cim.CIM_OperatingSystem;
import org.objectweb.lewys.repository.cim.CIM_Processor;
import org.objectweb.lewys.repository.cim.CIM_RPMPackage;
import org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem;
import org.objectweb.lewys.repository.cim.CIM_VideoController;

/**
 * The probes on the stand-in host stubs/root.
 */
public class ProbeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set before each test so that every probe runs with the stubs/root tree as its root.
	 */
	@Before
	public void standInHost() {
		System.setProperty("cartography.root", "stubs/root");
	}

	/**
	 * Cleared so the property does not leak into later tests in the same JVM.
	 */
	@After
	public void realHost() {
		System.clearProperty("cartography.root");
	}

	/**
	 * Builds two small packages with rpmbuild and records them in $HOME/.rpmdb; a second call
	 * builds them again with the release given.
	 */
	public static void installPackages(String release) throws Exception {
		// This is the build tree under target; rpmbuild writes the package into RPMS/noarch below
		// it, which is the path the rpm -i call uses.
		String top = new File("target/rpmbuild").getAbsolutePath();
		for (String name : new String[] { "alpha", "beta" }) {
			File spec = new File(top, "cartotest-" + name + ".spec");
			spec.getParentFile().mkdirs();
			// The spec installs /opt/<name>.dat holding name.length()*1000 zero bytes, so alpha
			// gives 5000 bytes and beta 4000. Version is fixed at 1.2 and Release is the argument.
			Files.write(spec.toPath(), ("Name: cartotest-" + name + "\nVersion: 1.2\nRelease: " + release
					+ "\nSummary: The " + name + " test package\nGroup: Applications/" + name
					+ "\nLicense: GPL\nBuildArch: noarch\n%description\nFirst line of " + name
					+ ".\nSecond line.\n%install\nmkdir -p %{buildroot}/opt\nhead -c " + name.length()
					+ "000 /dev/zero > %{buildroot}/opt/" + name + ".dat\n%files\n/opt/" + name + ".dat\n").getBytes());
			// Erases any earlier record of the package from the database only. Its exit code is
			// ignored because the package may not be recorded yet.
			run("rpm", "-e", "--nodeps", "--justdb", "cartotest-" + name);
			assertEquals(0, run("rpmbuild", "--define", "_topdir " + top, "-bb", spec.getPath()));
			// --justdb records the package without writing the /opt files; the file name follows
			// name-version-release.noarch.rpm from the spec.
			assertEquals(0, run("rpm", "-i", "--nodeps", "--justdb",
					top + "/RPMS/noarch/cartotest-" + name + "-1.2-" + release + ".noarch.rpm"));
		}
	}

	/**
	 * Runs a command, waits for it and returns its exit code; stdout and stderr both go to
	 * target/rpm.log, which each call rewrites.
	 */
	private static int run(String... command) throws IOException, InterruptedException {
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/rpm.log")).start().waitFor();
	}

	/**
	 * The cast fails with ClassCastException if the probe builds something other than a
	 * controller.
	 */
	private static void assertController(CIM_ManagedSystemElement element, String name, String type, int id) {
		CIM_Controller controller = (CIM_Controller) element;
		assertEquals(name, controller.Name);
		assertEquals(type, controller.Type);
		assertEquals(id, controller.ControllerId);
	}

	@Test
	public void computerSystemHasHostAndDomainNames() {
		// The probe returns one system holding the host name and domain name of the stubs.
		CIM_ManagedSystemElement[] systems = new Probe_UnitaryComputerSystem().get();
		assertEquals(1, systems.length);
		assertEquals("cartonode", ((CIM_UnitaryComputerSystem) systems[0]).HostName);
		assertEquals("lab.example.org", ((CIM_UnitaryComputerSystem) systems[0]).DomainName);
	}

	@Test
	public void operatingSystemsComeFromTheGrubEntries() {
		// Two grub entries give two systems in file order. systems[0] carries the running kernel's
		// version and build string, while the other entry's Release stays null.
		CIM_ManagedSystemElement[] systems = new Probe_OperatingSystem().get();
		assertEquals(2, systems.length);
		CIM_OperatingSystem running = (CIM_OperatingSystem) systems[0];
		CIM_OperatingSystem other = (CIM_OperatingSystem) systems[1];
		assertEquals("Red Hat Linux", running.Name);
		assertEquals("2.4.20-8", running.Version);
		assertEquals("#1 Thu Mar 13 17:54:28 EST 2003", running.Release);
		assertEquals("(hd0,0)", running.Root);
		assertEquals("/vmlinuz-2.4.20-8", running.Kernel);
		assertEquals("Linux", running.OSType);
		assertEquals("2.4.18-14", other.Version);
		assertEquals("(hd0,1)", other.Root);
		assertEquals("/vmlinuz-2.4.18-14", other.Kernel);
		assertNull(other.Release);
	}

	@Test
	public void processorsComeFromCpuInfo() {
		CIM_ManagedSystemElement[] processors = new Probe_Processor().get();
		assertEquals(2, processors.length);
		CIM_Processor intel = (CIM_Processor) processors[0];
		CIM_Processor amd = (CIM_Processor) processors[1];
		assertEquals("GenuineIntel", intel.VendorID);
		assertEquals("6", intel.Family);
		assertEquals("Pentium III (Coppermine)", intel.ModelName);
		assertEquals("996.769", intel.ClockSpeedMhz);
		assertEquals("256 KB", intel.CacheSizeKB);
		// ProcessorID counts the blocks from 0, so the second block gets 1.
		assertEquals(1, amd.ProcessorID);
		assertEquals("AuthenticAMD", amd.VendorID);
		assertEquals("AMD Athlon(tm) MP 1800+", amd.ModelName);
	}

	@Test
	public void pciBridgesComeFromThePciListing() {
		CIM_ManagedSystemElement[] bridges = new Probe_PCIController().get();
		assertEquals(2, bridges.length);
		// Ids 1 and 2 are the bridges' positions in the listing, counted from 0.
		assertController(bridges[0], "Intel Corp. 440BX/ZX - 82443BX/ZX AGP bridge (rev 1)", "PCI bridge", 1);
		assertController(bridges[1], "Digital Equipment Corporation DECchip 21152 (rev 3)", "PCI bridge", 2);
	}

	@Test
	public void scsiControllersComeFromThePciListing() {
		CIM_ManagedSystemElement[] controllers = new Probe_SCSIController().get();
		assertEquals(2, controllers.length);
		assertController(controllers[0], "BusLogic BT-946C (BA80C30) [MultiMaster 10] (rev 1)", "SCSI storage controller", 8);
		assertController(controllers[1], "Adaptec AIC-7892A U160/m (rev 2)", "SCSI storage controller", 9);
	}

	@Test
	public void serialControllersComeFromThePciListing() {
		CIM_ManagedSystemElement[] controllers = new Probe_SerialController().get();
		assertEquals(2, controllers.length);
		assertController(controllers[0], "US Robotics/3Com 56K FaxModem Model 5610 (rev 1)", "Serial controller", 10);
		assertController(controllers[1], "Lava Computer mfg Inc Lava DSerial PCI (rev 0)", "Serial controller", 11);
	}

	@Test
	public void usbControllersComeFromThePciListing() {
		CIM_ManagedSystemElement[] controllers = new Probe_USBController().get();
		assertEquals(2, controllers.length);
		assertController(controllers[0], "Intel Corp. 82371AB PIIX4 USB (rev 1)", "USB Controller", 4);
		assertController(controllers[1], "NEC Corporation USB (rev 65)", "USB Controller", 5);
	}

	@Test
	public void videoControllersHaveTheSizeOfTheirFirstMemoryRange() {
		CIM_ManagedSystemElement[] controllers = new Probe_VideoController().get();
		assertEquals(2, controllers.length);
		assertController(controllers[0], "VMWare Inc [VMware SVGA II] PCI Display Adapter (rev 0)", "VGA compatible controller", 6);
		// SizeB is end minus start plus one of the first memory range: 0x8000000 is 134217728
		// bytes, a 128 MiB range.
		assertEquals(0x8000000, ((CIM_VideoController) controllers[0]).SizeB);
		assertController(controllers[1], "ATI Technologies Inc Rage Mobility P/M AGP 2x (rev 100)", "VGA compatible controller", 7);
		assertEquals(0x1000000, ((CIM_VideoController) controllers[1]).SizeB);
	}

	@Test
	public void networkControllersTakeTheAddressOfTheMatchingInterface() {
		// src/test/bin/ifconfig, first on the PATH, shows eth0 on IRQ 11 and I/O 0x1400, and wlan0
		// on IRQ 5 and I/O 0x3500.
		CIM_ManagedSystemElement[] controllers = new Probe_NetworkController().get();
		// Every network or Ethernet controller in the listing appears, matched or not; those with
		// no matching interface keep PhysicalAddress null.
		assertEquals(4, controllers.length);
		assertController(controllers[0], "Advanced Micro Devices [AMD] 79c970 [PCnet32 LANCE] (rev 16)", "Ethernet controller", 12);
		assertEquals("00:0c:29:6b:2a:4e", ((CIM_NetworkController) controllers[0]).PhysicalAddress);
		assertController(controllers[1], "Intel Corp. 82557/8/9 [Ethernet Pro 100] (rev 8)", "Ethernet controller", 13);
		assertNull(((CIM_NetworkController) controllers[1]).PhysicalAddress);
		assertController(controllers[2], "Intersil Corporation Prism 2.5 Wavelan chipset (rev 1)", "Network controller", 14);
		assertEquals("00:09:5b:1c:7e:a2", ((CIM_NetworkController) controllers[2]).PhysicalAddress);
		assertController(controllers[3], "Texas Instruments ACX 111 54Mbps Wireless Interface (rev 0)", "Network controller", 15);
		assertNull(((CIM_NetworkController) controllers[3]).PhysicalAddress);
	}

	@Test
	public void rpmPackagesAreFilledFromRpmQueries() throws Exception {
		installPackages("3");
		CIM_ManagedSystemElement[] packages = new Probe_RPMPackage().get();
		assertEquals(2, packages.length);
		CIM_RPMPackage alpha = (CIM_RPMPackage) packages[0];
		CIM_RPMPackage beta = (CIM_RPMPackage) packages[1];
		// rpm -qa gives no fixed order, so the two are swapped when beta comes first.
		if (alpha.Name.equals("cartotest-beta")) {
			alpha = beta;
			beta = (CIM_RPMPackage) packages[0];
		}
		assertEquals("cartotest-alpha", alpha.Name);
		assertEquals("1.2", alpha.Version);
		assertEquals("3", alpha.Release);
		// Groups and Caption are expected with a trailing space.
		assertEquals("Applications/alpha ", alpha.Groups);
		// 5000 is the byte count of /opt/alpha.dat from installPackages: head -c 5000, since alpha
		// has five letters; the four letters of beta give 4000.
		assertEquals(5000, alpha.SizeKB);
		assertEquals("The alpha test package ", alpha.Caption);
		assertEquals("First line of alpha.\nSecond line.\n", alpha.Description);
		assertEquals("cartotest-beta", beta.Name);
		assertEquals(4000, beta.SizeKB);
	}

	@Test
	public void missingFilesAreHarmless() throws IOException {
		// With an empty temporary folder as the root, the probes that need the PCI listing return
		// empty arrays rather than null or an exception.
		System.setProperty("cartography.root", folder.getRoot().getPath());
		assertEquals(0, new Probe_PCIController().get().length);
		assertEquals(0, new Probe_NetworkController().get().length);
		assertEquals(0, new Probe_VideoController().get().length);

		// without etc/grub.conf, the one system of the running kernel
		Files.createSymbolicLink(new File(folder.getRoot(), "proc").toPath(), new File("stubs/root/proc").getAbsoluteFile().toPath());
		// With proc linked to the stubs but no etc/grub.conf, one system is built from the running
		// kernel alone, named from /proc/version.
		CIM_ManagedSystemElement[] systems = new Probe_OperatingSystem().get();
		assertEquals(1, systems.length);
		CIM_OperatingSystem running = (CIM_OperatingSystem) systems[0];
		assertEquals("Linux", running.Name);
		assertEquals("2.4.20-8", running.Version);
		assertEquals("#1 Thu Mar 13 17:54:28 EST 2003", running.Release);
		assertEquals("Linux", running.OSType);

		// a processor block without the x86 fields gives "", which the next synchro compares
		File proc = folder.newFolder("arm", "proc");
		// This block has only processor and BogoMIPS lines, and none of the five fields that
		// CpuInfo reads.
		Files.write(new File(proc, "cpuinfo").toPath(), "processor\t: 0\nBogoMIPS\t: 243.75\n".getBytes());
		// This is the parent of arm/proc, so the file lies at proc/cpuinfo below the new root.
		System.setProperty("cartography.root", proc.getParent());
		CIM_Processor processor = (CIM_Processor) new Probe_Processor().get()[0];
		assertEquals(Arrays.asList("", "", "", "", ""), Arrays.asList(processor.VendorID, processor.Family, processor.ModelName,
				processor.ClockSpeedMhz, processor.CacheSizeKB));
	}
}

/*
 * Checks each CIM synchro against a MariaDB database that is rebuilt from
 * src/main/sql/cartography.sql before every test, with the probes run on the stubs/root tree. Most
 * tests first store the computer system through storeSystem, because its Id is the PartComponent
 * that every device row links to. Each test then synchronises a first array, changes one element,
 * replaces another and synchronises again. It expects the changed row updated, the replaced one
 * deleted and the new one inserted. rows flattens result sets into '|'-joined strings so whole
 * tables compare as lists.
 */
package org.objectweb.lewys.repository.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.objectweb.lewys.cartography.linux.ProbeTest;
import org.objectweb.lewys.cartography.linux.Probe_PCIController;
import org.objectweb.lewys.cartography.linux.Probe_Processor;
import org.objectweb.lewys.cartography.linux.Probe_RPMPackage;
import org.objectweb.lewys.cartography.linux.Probe_SCSIController;
import org.objectweb.lewys.cartography.linux.Probe_SerialController;
import org.objectweb.lewys.cartography.linux.Probe_USBController;
import org.objectweb.lewys.cartography.linux.Probe_UnitaryComputerSystem;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Each synchro against the local MariaDB, in the tests' own database, which every test creates
 * again from the shipped schema; the probes read the stand-in host stubs/root.
 */
public class SynchroTest {

	/**
	 * createDatabaseIfNotExist lets the connection open on a server where cartography_test does
	 * not exist yet; CartographyTest reuses this URL.
	 */
	public static final String URL = "jdbc:mariadb://localhost:3306/cartography_test?createDatabaseIfNotExist=true";

	/**
	 * Opened in createDatabase and closed in close, one connection per test.
	 */
	private Connection connexion;

	@Before
	public void createDatabase() {
		// Set before any probe runs, and cleared in close.
		System.setProperty("cartography.root", "stubs/root");
		connexion = DatabaseConnection.connectToDatabase("org.mariadb.jdbc.Driver", URL, "root", "");
		// Rebuilding the database here gives each test empty tables, so Id values and counts do
		// not depend on earlier tests.
		DatabaseConnection.initDatabase(connexion, "src/main/sql/cartography.sql", "cartography_test");
	}

	@After
	public void close() throws SQLException {
		connexion.close();
		System.clearProperty("cartography.root");
	}

	/** Each row of the query as its columns joined by '|'. */
	private List<String> rows(String sql, Object... parameters) throws SQLException {
		PreparedStatement stmt = connexion.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++)
			stmt.setObject(i + 1, parameters[i]);
		ResultSet rset = stmt.executeQuery();
		List<String> res = new ArrayList<String>();
		while (rset.next()) {
			// A SQL NULL comes back as null and is concatenated as the text null, e.g.
			// x2|null|null|OK. A NULL alone in a single-column result stays a null element.
			String row = rset.getString(1);
			for (int i = 2; i <= rset.getMetaData().getColumnCount(); i++)
				row += "|" + rset.getString(i);
			res.add(row);
		}
		stmt.close();
		return res;
	}

	/**
	 * Synchronises the probed system, then reads its Id back by host name; a result of 0 means no
	 * matching row was stored.
	 */
	private int storeSystem() {
		CIM_UnitaryComputerSystem.synchro(connexion, (CIM_UnitaryComputerSystem[]) new Probe_UnitaryComputerSystem().get());
		return CIM_ManagedSystemElement.getIdUnitaryComputerSystem(connexion);
	}

	/** The logical devices of a class: n in the base tables, each linked to the system. */
	private void assertDevices(String cls, int system, int n) throws SQLException {
		// Makes three checks of the same count n: rows in the root table, rows in
		// CIM_C_LogicalDevice, and link rows tying each device to this system as a
		// CIM_UnitaryComputerSystem. A deleted device must therefore leave all three tables.
		assertEquals(Arrays.asList(String.valueOf(n)), rows("SELECT COUNT(*) FROM CIM_C_ManagedSystemElement WHERE Class = ?", cls));
		assertEquals(Arrays.asList(String.valueOf(n)), rows("SELECT COUNT(*) FROM CIM_C_LogicalDevice WHERE Class = ?", cls));
		assertEquals(Arrays.asList(String.valueOf(n)), rows("SELECT COUNT(*) FROM CIM_C_LogicalDevice, CIM_AG_ComputerSystemLogicalDevice WHERE Id = GroupComponentId "
				+ "AND Class = GroupComponentClass AND Class = ? AND PartComponent = ? AND PartComponentClass = 'CIM_UnitaryComputerSystem'", cls, system));
	}

	@Test
	public void databaseIsCreatedFromTheSchema() throws SQLException {
		// a database that does not exist yet is created too
		connexion.createStatement().executeUpdate("DROP DATABASE cartography_test");
		// Recreates the dropped database, and the next check shows the connection is switched to
		// it.
		DatabaseConnection.initDatabase(connexion, "src/main/sql/cartography.sql", "cartography_test");
		assertEquals("cartography_test", connexion.getCatalog());
		// 25 is the number of tables the schema creates.
		assertEquals(Arrays.asList("25"), rows("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = 'cartography_test'"));
		// With empty tables no system matches the host name, so the lookup gives 0.
		assertEquals(0, CIM_ManagedSystemElement.getIdUnitaryComputerSystem(connexion));
		int id = storeSystem();
		assertEquals(Arrays.asList(String.valueOf(id)), rows("SELECT Id FROM CIM_C_UnitaryComputerSystem WHERE HostName = 'cartonode'"));
		assertTrue(id != 0);
	}

	@Test
	public void computerSystemIsInsertedThenUpdated() throws SQLException {
		int id = storeSystem();
		// The first insert leaves Status NULL, which rows prints as null.
		assertEquals(Arrays.asList(id + "|cartonode|lab.example.org|null"), rows("SELECT Id, HostName, DomainName, Status FROM CIM_C_UnitaryComputerSystem"));
		assertEquals(Arrays.asList(id + "|CIM_UnitaryComputerSystem"), rows("SELECT * FROM CIM_C_ComputerSystem"));
		// The root row receives a Date when the system is stored.
		assertEquals(Arrays.asList(id + "|CIM_UnitaryComputerSystem"), rows("SELECT Id, Class FROM CIM_C_ManagedSystemElement WHERE Date IS NOT NULL"));

		// It has the same HostName as the stored system, so the synchro must update that row and
		// keep its Id, not add a second one.
		CIM_UnitaryComputerSystem moved = new CIM_UnitaryComputerSystem();
		moved.HostName = "cartonode";
		moved.DomainName = "other.example.org";
		CIM_UnitaryComputerSystem.synchro(connexion, new CIM_UnitaryComputerSystem[] { moved });
		// The update also sets Status to UP.
		assertEquals(Arrays.asList(id + "|cartonode|other.example.org|UP"), rows("SELECT Id, HostName, DomainName, Status FROM CIM_C_UnitaryComputerSystem"));
	}

	@Test
	public void processorsAreUpdatedDeletedAndInserted() throws SQLException {
		int system = storeSystem();
		CIM_Processor[] found = (CIM_Processor[]) new Probe_Processor().get();
		// ProcessorID 0 and 1 are the two stub blocks, in order.
		CIM_Processor.synchro(connexion, found);
		String select = "SELECT ProcessorID, VendorID, ModelName, CacheSizeKB FROM CIM_C_Processor, CIM_AG_ComputerSystemProcessor "
				+ "WHERE Id = GroupComponent AND PartComponent = ? ORDER BY ProcessorID";
		assertEquals(Arrays.asList("0|GenuineIntel|Pentium III (Coppermine)|256 KB", "1|AuthenticAMD|AMD Athlon(tm) MP 1800+|256 KB"), rows(select, system));

		// Processor 0 changes its cache and processor 1 is replaced by processor 2. The next
		// synchro must update the first, delete processor 1 and insert processor 2 with a NULL
		// cache size.
		found[0].CacheSizeKB = "512 KB";
		found[1] = new CIM_Processor();
		found[1].ProcessorID = 2;
		found[1].VendorID = "GenuineIntel";
		found[1].ModelName = "Pentium 4";
		CIM_Processor.synchro(connexion, found);
		assertEquals(Arrays.asList("0|GenuineIntel|Pentium III (Coppermine)|512 KB", "2|GenuineIntel|Pentium 4|null"), rows(select, system));
		assertDevices("CIM_Processor", system, 2);

		// a stored NULL is compared too
		found[1].CacheSizeKB = "1024 KB";
		// Processor 2 was stored with a NULL CacheSizeKB. The change to 1024 KB must still be
		// written, although a plain SQL = gives unknown when one side is NULL.
		CIM_Processor.synchro(connexion, found);
		assertEquals(Arrays.asList("0|GenuineIntel|Pentium III (Coppermine)|512 KB", "2|GenuineIntel|Pentium 4|1024 KB"), rows(select, system));
	}

	/**
	 * The synchro of a controller class: the probe's controllers are inserted; then the first one
	 * changed, the second gone and a new one without a type are synchronised again, and once more.
	 */
	private <T extends CIM_Controller> void controllersAreSynchronised(String cls, T[] found, T added, Consumer<T[]> synchro) throws SQLException {
		int system = storeSystem();
		String select = "SELECT Name, Type, ControllerId FROM CIM_C_Controller, CIM_AG_ComputerSystemController "
				+ "WHERE Id = GroupComponentId AND Class = GroupComponentClass AND Class = ? AND PartComponent = ? ORDER BY ControllerId";
		// The probe's ControllerIds grow with listing position, so ORDER BY ControllerId lists
		// found[0] first.
		synchro.accept(found);
		assertEquals(Arrays.asList(found[0].Name + "|" + found[0].Type + "|" + found[0].ControllerId,
				found[1].Name + "|" + found[1].Type + "|" + found[1].ControllerId), rows(select, cls, system));
		// Assumes ids grow with insert order, so the smallest Id belongs to the row of found[0].
		int first = Integer.parseInt(rows("SELECT MIN(Id) FROM CIM_C_Controller WHERE Class = ?", cls).get(0));

		// Only ControllerId changes on the first controller; added has a null Type and replaces
		// the second.
		found[0].ControllerId = 40;
		added.Name = "New controller";
		added.Type = null;
		added.ControllerId = 41;
		found[1] = added;
		synchro.accept(found);
		assertEquals(Arrays.asList(found[0].Name + "|" + found[0].Type + "|40", "New controller|null|41"), rows(select, cls, system));
		// A second identical synchro must leave the same two rows, with no duplicate of the
		// null-typed one.
		synchro.accept(found);
		assertEquals(Arrays.asList(found[0].Name + "|" + found[0].Type + "|40", "New controller|null|41"), rows(select, cls, system));
		// The row now at ControllerId 40 still has the first Id, so a changed ControllerId updates
		// the row in place instead of replacing it.
		assertEquals(String.valueOf(first), rows("SELECT Id FROM CIM_C_Controller WHERE Class = ? AND ControllerId = 40", cls).get(0));
		assertDevices(cls, system, 2);
	}

	@Test
	public void pciControllersAreSynchronised() throws SQLException {
		controllersAreSynchronised("CIM_PCIController", (CIM_PCIController[]) new Probe_PCIController().get(), new CIM_PCIController(),
				elements -> CIM_PCIController.synchro(connexion, elements));
		// The class's own table keeps only two rows, with no row left for the removed controller.
		assertEquals(Arrays.asList("2"), rows("SELECT COUNT(*) FROM CIM_C_PCIController"));
	}

	@Test
	public void scsiControllersAreSynchronised() throws SQLException {
		controllersAreSynchronised("CIM_SCSIController", (CIM_SCSIController[]) new Probe_SCSIController().get(), new CIM_SCSIController(),
				elements -> CIM_SCSIController.synchro(connexion, elements));
		assertEquals(Arrays.asList("2"), rows("SELECT COUNT(*) FROM CIM_C_SCSIController"));
	}

	@Test
	public void serialControllersAreSynchronised() throws SQLException {
		controllersAreSynchronised("CIM_SerialController", (CIM_SerialController[]) new Probe_SerialController().get(), new CIM_SerialController(),
				elements -> CIM_SerialController.synchro(connexion, elements));
		assertEquals(Arrays.asList("2"), rows("SELECT COUNT(*) FROM CIM_C_SerialController"));
	}

	@Test
	public void usbControllersAreSynchronised() throws SQLException {
		controllersAreSynchronised("CIM_USBController", (CIM_USBController[]) new Probe_USBController().get(), new CIM_USBController(),
				elements -> CIM_USBController.synchro(connexion, elements));
		assertEquals(Arrays.asList("2"), rows("SELECT COUNT(*) FROM CIM_C_USBController"));
	}

	@Test
	public void rpmPackagesAreSynchronisedWithTheirRelease() throws Exception {
		int system = storeSystem();
		// Records cartotest-alpha and cartotest-beta, release 3, before the probe reads them.
		ProbeTest.installPackages("3");
		CIM_RPMPackage[] found = (CIM_RPMPackage[]) new Probe_RPMPackage().get();
		// Sorted by Name because rpm gives no fixed order, so found[0] is alpha and found[1] is
		// beta.
		Arrays.sort(found, (a, b) -> a.Name.compareTo(b.Name));
		// Release is in backquotes because RELEASE is a reserved word in MariaDB.
		String select = "SELECT Name, Version, `Release`, Groups, SizeKB, Caption, Description FROM CIM_C_SoftwareElement, CIM_C_PackageRPM, CIM_AG_InstalledOn "
				+ "WHERE CIM_C_SoftwareElement.Id = CIM_C_PackageRPM.Id AND CIM_C_PackageRPM.Id = GroupComponentId "
				+ "AND Class = GroupComponentClass AND Class = 'CIM_RPMPackage' AND PartComponent = ? ORDER BY Name";
		CIM_RPMPackage.synchro(connexion, found);
		assertEquals(Arrays.asList("cartotest-alpha|1.2|3|Applications/alpha |5000|The alpha test package |First line of alpha.\nSecond line.\n",
				"cartotest-beta|1.2|3|Applications/beta |4000|The beta test package |First line of beta.\nSecond line.\n"), rows(select, system));

		found[0].Release = "4";
		// The apostrophe must reach the database intact.
		found[0].Caption = "It's changed";
		// gamma sets only name, version and release, so Groups, Caption and Description come back
		// null and SizeKB comes back as the int default 0.
		found[1] = new CIM_RPMPackage();
		found[1].Name = "cartotest-gamma";
		found[1].Version = "2.0";
		found[1].Release = "1";
		CIM_RPMPackage.synchro(connexion, found);
		assertEquals(Arrays.asList("cartotest-alpha|1.2|4|Applications/alpha |5000|It's changed|First line of alpha.\nSecond line.\n",
				"cartotest-gamma|2.0|1|null|0|null|null"), rows(select, system));
		// There are two root rows, so the row of beta was deleted rather than left behind.
		assertEquals(Arrays.asList("2"), rows("SELECT COUNT(*) FROM CIM_C_ManagedSystemElement WHERE Class = 'CIM_RPMPackage'"));
	}

	@Test
	public void sciPortsAreSynchronised() throws SQLException {
		int system = storeSystem();
		// Each port gets x, y and z addresses numbered by its index, all with Status OK.
		CIM_SCIPort[] ports = new CIM_SCIPort[] { new CIM_SCIPort(), new CIM_SCIPort() };
		for (int i = 0; i < ports.length; i++) {
			ports[i].SCIXAddress = "x" + i;
			ports[i].SCIYAddress = "y" + i;
			ports[i].SCIZAddress = "z" + i;
			ports[i].Status = "OK";
		}
		String select = "SELECT SCIXAddress, SCIYAddress, SCIZAddress, Status FROM CIM_C_SCIPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort "
				+ "WHERE CIM_C_SCIPort.Id = CIM_C_NetworkPort.Id AND CIM_C_SCIPort.Id = GroupComponentId AND Class = GroupComponentClass "
				+ "AND Class = 'CIM_SCIPort' AND PartComponent = ? ORDER BY SCIXAddress";
		// Unlike the other classes, CIM_SCIPort and CIM_MyrinetPort synchronise through an
		// instance method.
		new CIM_SCIPort().synchro(connexion, ports);
		assertEquals(Arrays.asList("x0|y0|z0|OK", "x1|y1|z1|OK"), rows(select, system));

		ports[0].Status = "Degraded";
		// x1 is replaced by x2, whose unset Y and Z addresses come back null.
		ports[1] = new CIM_SCIPort();
		ports[1].SCIXAddress = "x2";
		ports[1].Status = "OK";
		new CIM_SCIPort().synchro(connexion, ports);
		assertEquals(Arrays.asList("x0|y0|z0|Degraded", "x2|null|null|OK"), rows(select, system));
		assertDevices("CIM_SCIPort", system, 2);
	}

	@Test
	public void myrinetPortsAreSynchronised() throws SQLException {
		int system = storeSystem();
		CIM_MyrinetPort[] ports = new CIM_MyrinetPort[] { new CIM_MyrinetPort(), new CIM_MyrinetPort() };
		for (int i = 0; i < ports.length; i++) {
			// Gives addresses ending in :00 and :01.
			ports[i].MyrinetAddress = "00:60:dd:00:00:0" + i;
			ports[i].Status = "OK";
		}
		String select = "SELECT MyrinetAddress, Status FROM CIM_C_MyrinetPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort "
				+ "WHERE CIM_C_MyrinetPort.Id = CIM_C_NetworkPort.Id AND CIM_C_MyrinetPort.Id = GroupComponentId AND Class = GroupComponentClass "
				+ "AND Class = 'CIM_MyrinetPort' AND PartComponent = ? ORDER BY MyrinetAddress";
		new CIM_MyrinetPort().synchro(connexion, ports);
		assertEquals(Arrays.asList("00:60:dd:00:00:00|OK", "00:60:dd:00:00:01|OK"), rows(select, system));

		ports[0].Status = "Stopped";
		ports[1] = new CIM_MyrinetPort();
		ports[1].MyrinetAddress = "00:60:dd:00:00:02";
		ports[1].Status = "OK";
		new CIM_MyrinetPort().synchro(connexion, ports);
		// The kept port's Status is updated, and the new :02 port replaces :01.
		assertEquals(Arrays.asList("00:60:dd:00:00:00|Stopped", "00:60:dd:00:00:02|OK"), rows(select, system));
		assertDevices("CIM_MyrinetPort", system, 2);
	}

	@Test
	public void memoryIsSynchronisedByTypeAndSize() throws SQLException {
		int system = storeSystem();
		CIM_Memory[] memories = new CIM_Memory[] { new CIM_Memory(), new CIM_Memory() };
		memories[0].MemoryType = "DDR";
		memories[0].SizeKB = 1048576;
		memories[1].MemoryType = "SDRAM";
		memories[1].SizeKB = 524288;
		// The third column is 1 when the root row's Date is later than the literal in the query.
		String select = "SELECT MemoryType, SizeKB, Date > '2001-01-01' FROM CIM_C_Memory, CIM_C_StorageExtent, CIM_AG_ComputerSystemStorageExtent, CIM_C_ManagedSystemElement "
				+ "WHERE CIM_C_Memory.Id = CIM_C_StorageExtent.Id AND CIM_C_Memory.Id = GroupComponentId AND CIM_C_StorageExtent.Class = GroupComponentClass "
				+ "AND CIM_C_Memory.Id = CIM_C_ManagedSystemElement.Id AND CIM_C_ManagedSystemElement.Class = GroupComponentClass "
				+ "AND GroupComponentClass = 'CIM_Memory' AND PartComponent = ? ORDER BY MemoryType";
		CIM_Memory.synchro(connexion, memories);
		assertEquals(Arrays.asList("DDR|1048576|1", "SDRAM|524288|1"), rows(select, system));

		// the kept row has its date refreshed, and no other change
		connexion.createStatement().executeUpdate("UPDATE CIM_C_ManagedSystemElement SET Date = '2000-01-01'");
		// Every Date was set back just above, so the DDR row, whose values are unchanged, must
		// show 1 again, proving the synchro refreshed its Date. SDRAM is replaced by RDRAM.
		memories[1] = new CIM_Memory();
		memories[1].MemoryType = "RDRAM";
		memories[1].SizeKB = 2097152;
		CIM_Memory.synchro(connexion, memories);
		assertEquals(Arrays.asList("DDR|1048576|1", "RDRAM|2097152|1"), rows(select, system));
		assertDevices("CIM_Memory", system, 2);
	}

	@Test
	public void mediaAccessDevicesAreSynchronisedByName() throws SQLException {
		int system = storeSystem();
		CIM_MediaAccessDevice[] devices = new CIM_MediaAccessDevice[] { new CIM_MediaAccessDevice(), new CIM_MediaAccessDevice() };
		for (int i = 0; i < devices.length; i++) {
			// (char)('a'+i) gives the names hda and hdb.
			devices[i].Name = "hd" + (char) ('a' + i);
			devices[i].Model = "ST340016A";
			devices[i].Version = "3.10";
			devices[i].Type = "disk";
		}
		String select = "SELECT Name, Model, Version, Type FROM CIM_C_MediaAccessDevice, CIM_AG_ComputerSystemMediaAccessDevice "
				+ "WHERE Id = GroupComponentId AND Class = GroupComponentClass AND PartComponent = ? ORDER BY Name";
		CIM_MediaAccessDevice.synchro(connexion, devices);
		assertEquals(Arrays.asList("hda|ST340016A|3.10|disk", "hdb|ST340016A|3.10|disk"), rows(select, system));

		// hda keeps its Name, so its Model is updated in place, and hdb gives way to the new hdc.
		devices[0].Model = "IC35L060AVV207";
		devices[1] = new CIM_MediaAccessDevice();
		devices[1].Name = "hdc";
		devices[1].Model = "CD-ROM 52X";
		devices[1].Version = "1.0";
		devices[1].Type = "cdrom";
		CIM_MediaAccessDevice.synchro(connexion, devices);
		assertEquals(Arrays.asList("hda|IC35L060AVV207|3.10|disk", "hdc|CD-ROM 52X|1.0|cdrom"), rows(select, system));
		assertDevices("CIM_MediaAccessDevice", system, 2);
	}
}

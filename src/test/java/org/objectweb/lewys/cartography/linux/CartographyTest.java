/*
 * Runs Cartography.main twice against the cartography_test database with cartography.root set to
 * stubs/root. The first run uses -init, so the tables start empty, and its rows are checked
 * through the aggregation tables. The second run, without -init, must leave the row count of every
 * table unchanged.
 */
package org.objectweb.lewys.cartography.linux;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.lewys.repository.cim.SynchroTest;

/**
 * The start, on the stand-in host, into the tests' own database.
 */
public class CartographyTest {

	/**
	 * Holds the settings file, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clears the root property so that later tests in the same JVM do not inherit it.
	 */
	@After
	public void realHost() {
		System.clearProperty("cartography.root");
	}

	/**
	 * Returns column 1 of the first row as a long, so the query must return a row; getLong after a
	 * false next() throws.
	 */
	private static long count(Connection connexion, String sql) throws Exception {
		ResultSet rset = connexion.createStatement().executeQuery(sql);
		rset.next();
		return rset.getLong(1);
	}

	/** The row count of every table. */
	private static List<Long> counts(Connection connexion) throws Exception {
		// The two snapshots compare equal only because SHOW TABLES lists the same tables in the
		// same order each time.
		List<String> tables = new ArrayList<String>();
		ResultSet rset = connexion.createStatement().executeQuery("SHOW TABLES");
		while (rset.next())
			tables.add(rset.getString(1));
		List<Long> res = new ArrayList<Long>();
		for (String table : tables)
			res.add(count(connexion, "SELECT COUNT(*) FROM " + table));
		return res;
	}

	@Test
	public void oneRunStoresTheMachineAndTheNextUpdatesIt() throws Exception {
		File settings = folder.newFile("test.properties");
		// These are the keys main reads; the password is empty and the url is the one SynchroTest
		// uses.
		Files.write(settings.toPath(), ("driver=org.mariadb.jdbc.Driver\nurl=" + SynchroTest.URL
				+ "\nuser=root\npassword=\ndatabase=cartography_test\nschema=src/main/sql/cartography.sql\n").getBytes());
		System.setProperty("cartography.root", "stubs/root");
		Cartography.main(new String[] { settings.getPath(), "-init" });

		Connection connexion = java.sql.DriverManager.getConnection(SynchroTest.URL, "root", "");
		// This is not a count: the query returns the system's Id, which the later queries compare
		// with PartComponent.
		long system = count(connexion, "SELECT Id FROM CIM_C_UnitaryComputerSystem WHERE HostName = 'cartonode'");
		assertEquals(1, count(connexion, "SELECT COUNT(*) FROM CIM_C_UnitaryComputerSystem"));
		assertEquals(2, count(connexion, "SELECT COUNT(*) FROM CIM_AG_ComputerSystemProcessor WHERE PartComponent = " + system));
		for (String cls : new String[] { "CIM_PCIController", "CIM_SCSIController", "CIM_SerialController", "CIM_USBController" })
			assertEquals(cls, 2, count(connexion, "SELECT COUNT(*) FROM CIM_C_Controller, CIM_AG_ComputerSystemController WHERE Id = GroupComponentId "
					+ "AND Class = GroupComponentClass AND Class = '" + cls + "' AND PartComponent = " + system));
		List<Long> first = counts(connexion);

		// Without -init the stored data stays, so equal counts mean the second run updated rows
		// rather than adding or dropping any.
		Cartography.main(new String[] { settings.getPath() });
		assertEquals(first, counts(connexion));
		connexion.close();
	}
}

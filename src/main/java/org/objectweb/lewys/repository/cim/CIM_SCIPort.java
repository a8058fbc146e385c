/*
 * Represents an SCI network port of the local unitary computer system and mirrors a list of such
 * ports into the relational CIM store. synchro reads the stored SCI ports linked to the system and
 * matches each row to a fresh port by its X, Y and Z addresses. It refreshes Status and the Date
 * of matched ports and deletes rows that match nothing. Fresh ports left unmarked are inserted
 * into four class tables sharing one generated Id, plus two link tables. Statements are built
 * through escape and run through DatabaseConnection on the caller's connection.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Adds the three SCI address fields kept in CIM_C_SCIPort to the Status inherited from the
 * network-port parent; the three addresses together are what identifies a port from one run to the
 * next.
 */
public class CIM_SCIPort extends CIM_NetworkPort {

	private static Logger logger = Logger.getLogger(CIM_SCIPort.class);
	/**
	 * SCI X Address
	 */
	public String SCIXAddress;
	/**
	 * SCI Y Address
	 */
	public String SCIYAddress;
	/**
	 * SCI Z Address
	 */
	public String SCIZAddress;

	/**
	 * Appends one line per SCI address to the parent's text, printing null for an unset address.
	 */
	public String toString() {
		String temp = super.toString();

		temp += "SCIXAddress: " + this.SCIXAddress + "\n";
		temp += "SCIYAddress: " + this.SCIYAddress + "\n";
		temp += "SCIZAddress: " + this.SCIZAddress + "\n";

		return temp;

	}

	/**
	 * An empty array runs the read phase with no candidates, so every stored SCI port of the
	 * system is deleted and nothing is inserted.
	 */
	public void synchro(Connection connexion, CIM_SCIPort[] managedElements) {

		/* SQL Request */
		String requete = null;

		/* Result list */
		ResultSet rset = null;

		/* Table of found element */
		String[] markeur = new String[managedElements.length];

		/* Tuple key */
		String key = null;

		/* Elements found */
		boolean find = false;

		// A system id of 0 skips reading and deleting; every port is then inserted with link rows
		// pointing at 0.
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		if (IdUnitaryComputerSystem != 0) {
			/***************************************************************************
			 * SELECT SCI ports of the unitary computer system
			 * ************************************************************************
			 */
			requete = "SELECT CIM_C_NetworkPort.*, CIM_C_SCIPort.* FROM "
					+ "CIM_C_SCIPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort WHERE ";
			// Columns from CIM_C_NetworkPort come first: Id, Class and Status, as the insert below
			// writes them. Then come the SCI table's Id, X, Y and Z, which is why the key reads
			// columns 5, 6 and 7.
			requete += "CIM_C_SCIPort.Id = CIM_AG_ComputerSystemNetworkPort.GroupComponentId AND "
					+ "CIM_C_SCIPort.Id = CIM_C_NetworkPort.Id AND ";
			requete += "CIM_AG_ComputerSystemNetworkPort.GroupComponentClass = 'CIM_SCIPort' AND "
					+ "CIM_C_NetworkPort.Class = 'CIM_SCIPort' ";
			requete += "AND CIM_AG_ComputerSystemNetworkPort.PartComponent = "
					+ IdUnitaryComputerSystem;

			/* Execution */
			rset = DatabaseConnection.requestResultSet(connexion, requete);

			try {
				// The key concatenates the three addresses, so X 1, Y 2 and Z 3 give 123, and is
				// compared with the same concatenation for each fresh port.
				while (rset.next()) {
					/* Key is X + Y + Z address */
					key = rset.getString(5) + rset.getString(6)
							+ rset.getString(7);

					find = false;

					for (int i = 0; i < managedElements.length; i++) {
						/* Tuple has been found */
						if (key.equals(managedElements[i].SCIXAddress
								+ managedElements[i].SCIYAddress
								+ managedElements[i].SCIZAddress)) {

							// An already marked port is passed over, so a second stored row with
							// the same addresses ends up unmatched and is deleted.
							if (markeur[i] == null) {
								/*******************************************************************************
								 * UPDATE TABLE CIM_C_NetworkPort
								 ******************************************************************************/
								requete = "UPDATE CIM_C_NetworkPort SET ";

								// Status is the only column compared. When it differs, the SET
								// clause gains Status = 'value',; when it matches, the text stays
								// equal to the prefix and no UPDATE is sent.
								if (!rset.getString("Status").equals(
										managedElements[i].Status))
									requete += "Status = '"
											+ escape(managedElements[i].Status) + "',";

								if (!requete
										.equals("UPDATE CIM_C_NetworkPort SET ")) {

									// Cuts the trailing comma and scopes the update to this Id and
									// class, giving for example Status = 'OK' WHERE Id = 7 AND
									// Class = 'CIM_SCIPort'.
									requete = requete.substring(0, requete
											.length() - 1)
											+ " WHERE Id = "
											+ rset.getInt(1) + " AND Class = 'CIM_SCIPort'";

									/* Execution */
									DatabaseConnection.request(connexion,
											requete);
								}

								/*******************************************************
								 * CIM ManagedSystemElement (Date modification)
								 ******************************************************/
								requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() "
										+ "WHERE Id = "
										+ rset.getInt(1)
										+ " AND Class = 'CIM_SCIPort'";

								/* Execution */
								DatabaseConnection.request(connexion, requete);

								// Set after the Date refresh, which runs for every match; the
								// marker excludes this port from later rows and from insertion,
								// and the break leaves only the first unmarked match updated.
								markeur[i] = "marqued";
								find = true;

								break;
							}
						}
					}

					// Ports no longer reported are removed from both link tables and from all four
					// class tables.
					if (!find) {
						/*******************************************************************************
						 * DELETE TABLE CIM_AG_ComputerSystemNetworkPort
						 ******************************************************************************/
						requete = "DELETE FROM CIM_AG_ComputerSystemNetworkPort WHERE GroupComponentId = "
								+ rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_SCIPort'"
								+ " AND PartComponent = "
								+ IdUnitaryComputerSystem;

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_AG_ComputerSystemLogicalDevice
						 ******************************************************************************/
						requete = "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_SCIPort' AND PartComponent = ?";

						/* Execution */
						DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_SCIPort
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_SCIPort WHERE Id = "
								+ rset.getInt(1);

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_NetworkPort
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_NetworkPort WHERE Id = "
								+ rset.getInt(1)
								+ " AND Class = 'CIM_SCIPort'";

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_LogicalDevice
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = "
								+ rset.getInt(1)
								+ " AND Class = 'CIM_SCIPort'";

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_ManagedSystemElement
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = "
								+ rset.getInt(1)
								+ " AND Class = 'CIM_SCIPort'";

						/* Execution */
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) {
				// After a failure here the remaining unmarked ports, which may be stored already,
				// are not inserted.
				e.printStackTrace();
				return;
			} finally {
				// Runs after both the normal end and the early return, closing the result set.
				DatabaseConnection.close(rset);
			}
		}
		/*******************************************************************************
		 * INSERT INTO CIM_SCIPort
		 ******************************************************************************/
		for (int i = 0; i < managedElements.length; i++) {
			// Each unmarked port gets six inserts. The SCI row goes first so that LAST_INSERT_ID()
			// holds its generated Id for the five that follow, which must stay on the same
			// connection.
			if (markeur[i] == null) {
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_SCIPort
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_SCIPort VALUES (0,'";
				// Id 0 lets the database assign the SCI row's Id; the three addresses follow in
				// column order.
				requete += escape(managedElements[i].SCIXAddress) + "','";
				requete += escape(managedElements[i].SCIYAddress) + "','";
				requete += escape(managedElements[i].SCIZAddress) + "')";
				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_NetworkPort
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_NetworkPort VALUES (LAST_INSERT_ID(),'CIM_SCIPort','";
				// The network-port row takes only Status after its Id and class, matching the
				// three columns the SELECT reads before the SCI columns.
				requete += escape(managedElements[i].Status) + "')";

				/* Execution */
				DatabaseConnection.request(connexion, requete);

				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_LogicalDevice
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_SCIPort')";

				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_ManagedSystemElement
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_SCIPort')";

				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_AG_ComputerSystemNetworkPort
				 ******************************************************************************/
				requete = "INSERT INTO CIM_AG_ComputerSystemNetworkPort VALUES (LAST_INSERT_ID(),'CIM_SCIPort',"
						+ IdUnitaryComputerSystem + ")";
				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_AG_ComputerSystemLogicalDevice
				 ******************************************************************************/
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_SCIPort',"
						+ IdUnitaryComputerSystem;
				// The logical-device link has a fourth column, filled with the class of the system
				// the port belongs to.
				requete += ",'CIM_UnitaryComputerSystem')";
				/* Execution */
				DatabaseConnection.request(connexion, requete);
			}
		}

	}

	/**
	 * Escapes a value for use inside a quoted SQL string literal.
	 */
	private static String escape(String value) {
		// A null address stays null and is then stored as the text null. For example, X null, Y 2
		// and Z 3 are stored as 'null','2','3', read back as null23, and so still match the same
		// fresh port on the next run.
		if (value == null)
			return null;
		// Doubles backslashes and single quotes, so a'b\c becomes a''b\\c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}

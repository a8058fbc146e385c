/*
 * Synchronises the stored serial controllers of the local computer system with the array given to
 * synchro. It reads the rows already linked to that system and pairs each with the first unmarked
 * element of the same name. A paired row gets its differing Type or ControllerId updated and its
 * Date refreshed, and an unpaired row is removed from all its tables. Every element left unpaired
 * is then added as new rows.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

public class CIM_SerialController extends CIM_Controller {

	/**
	 * Sets the strings on the placeholders in order, starting at index 1, then executes the
	 * update. Failures are only printed, so synchro keeps going, and the statement is closed in
	 * the finally block.
	 */
	private static void executeWithParameters(Connection connexion, String requete, String[] parametres)
	{
		PreparedStatement stmt = null;
		try {
			stmt = connexion.prepareStatement(requete);
			for (int i = 0; i < parametres.length; i++)
				stmt.setString(i + 1, parametres[i]);
			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
	}

	public static void synchro(Connection connexion,CIM_SerialController[] managedElements) 
	{
		String requete = null;
		ResultSet rset = null;
		// A null entry means element i has not yet been paired with a stored row; the insert loop
		// at the end adds exactly those entries.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;

		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);

		// When no computer system Id is found (0), no rows are read and each element is inserted,
		// linked to PartComponent 0.
		if (IdUnitaryComputerSystem != 0)
		{
			// Column positions follow the insert order used below: 1 is Id, 3 is Name, 4 is Type
			// and 5 is ControllerId.
			requete = "SELECT CIM_C_Controller.* FROM CIM_C_SerialController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE "; 
			requete += "CIM_C_SerialController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_SerialController.Id = CIM_C_Controller.Id AND ";
			requete += "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_SerialController' AND CIM_C_Controller.Class = 'CIM_SerialController' ";
			requete += "AND CIM_AG_ComputerSystemController.PartComponent = " + IdUnitaryComputerSystem ;
			rset = DatabaseConnection.requestResultSet(connexion,requete);

			try
			{
				while(rset.next()) {
					key = rset.getString(3);

					find = false;
					for (int i = 0; i < managedElements.length; i++) {
						// The marker check stops one element from pairing with two rows. For
						// example, one element named "ttyS0" and two stored rows with that name
						// leave the second row unpaired, so it is deleted.
						if (Objects.equals(key, managedElements[i].Name)
								&& markeur[i] == null) {
							requete = "UPDATE CIM_C_Controller SET ";
							String[] parametres = new String[0];

							// Each changed column adds "col = value," to the statement. When only
							// ControllerId changes, parametres stays empty, and the trailing comma
							// is removed before the WHERE clause is appended.
							if (!Objects.equals(rset.getString("Type"), managedElements[i].Type)) {
								requete += "Type = ?,";
								parametres = new String[] { managedElements[i].Type };
							}

							if ((managedElements[i].ControllerId != rset.getInt(5))) 
								requete += "ControllerId = '" + managedElements[i].ControllerId + "',";

							// An unchanged prefix means both columns already match, so the update
							// is skipped.
							if (!requete.equals("UPDATE CIM_C_Controller SET ")) {
								requete = requete.substring(0,requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_SerialController'";
								executeWithParameters(connexion, requete, parametres);
							}

							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_SerialController'";
							DatabaseConnection.request(connexion,requete);
							markeur[i] = "marqued";

							find = true;
							break;
						}
					}
					if (!find) {
						// The row matches no element. The link rows are removed first, then each
						// class-table row, ending at CIM_C_ManagedSystemElement.
						requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = " + rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_SerialController' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion,requete);
						requete = "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_SerialController' AND PartComponent = ?";
						DatabaseConnection.request(connexion,requete,rset.getInt(1),IdUnitaryComputerSystem);

						requete = "DELETE FROM CIM_C_SerialController WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion,requete);
						requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_SerialController'";
						DatabaseConnection.request(connexion,requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_SerialController'";
						DatabaseConnection.request(connexion,requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_SerialController'";
						DatabaseConnection.request(connexion,requete);
					}
				}
			} 
			catch (SQLException e) {
				// The synchronisation ends here: unmarked elements may be stored already.
				e.printStackTrace();
				return;
			}
			finally {
				DatabaseConnection.close(rset);
			}
		}

		for (int i = 0; i < managedElements.length; i++)
		{
			if (markeur[i] == null)
			{
				// LAST_INSERT_ID() in the following inserts ties every row of this element to the
				// Id produced here, so this statement must run first.
				requete = "INSERT INTO CIM_C_SerialController VALUES (0)";
				DatabaseConnection.request(connexion,requete);

				requete = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_SerialController',";
				requete += "?,?,'"+ managedElements[i].ControllerId +"')";
				executeWithParameters(connexion, requete, new String[] { managedElements[i].Name, managedElements[i].Type });
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_SerialController')";
				DatabaseConnection.request(connexion,requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_SerialController')";
				DatabaseConnection.request(connexion,requete);


				requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_SerialController',";
				requete += IdUnitaryComputerSystem + ")";
				DatabaseConnection.request(connexion,requete);

				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_SerialController',";
				requete += IdUnitaryComputerSystem;
				requete += ",'CIM_UnitaryComputerSystem')";
				DatabaseConnection.request(connexion,requete);
			}
		}
	}
}

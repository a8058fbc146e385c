package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Keeps the PCI controller rows of the current unitary computer system in line with the given
 * inventory by updating matches, deleting stale rows and inserting new ones.
 */
public class CIM_PCIController extends CIM_Controller {

    private static Logger logger = Logger.getLogger(CIM_PCIController.class);

    public CIM_PCIController() {
        super();
    }

    /**
     * Binds the values in array order to the 1-based placeholders. A SQLException is only printed,
     * so the caller carries on as if the statement ran. The statement is closed in every case.
     */
    private static void executeUpdate(Connection connexion, String requete, Object[] parameters) {
        PreparedStatement statement = null;
        try {
            statement = connexion.prepareStatement(requete);
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An element matches an existing row by Name. Matched rows are updated, unmatched rows are
     * deleted, and unmatched elements are inserted.
     */
    public static void synchro(Connection connexion, CIM_PCIController[] managedElements) {
        String requete = null;
        ResultSet rset = null;
        // A non-null slot means that element already matched a database row. It is then skipped by
        // later rows and by the insert loop.
        String[] markeur = new String[managedElements.length];
        String key = null;
        boolean find = false;

        // Get the ID of the Unitary Computer System
        int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
        // Without a UnitaryComputerSystem in the database there are no
        // existing PCI Controllers linked to it to compare with.

        if (IdUnitaryComputerSystem != 0) {
            // Select the PCI Controllers linked to this UnitaryComputerSystem
            requete = "SELECT CIM_C_Controller.* FROM CIM_C_PCIController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
            requete += "CIM_C_PCIController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_PCIController.Id = CIM_C_Controller.Id AND ";
            requete += "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_PCIController' AND CIM_C_Controller.Class = 'CIM_PCIController' ";
            // This is only reached for a non-zero id. When the id is zero, every element is
            // inserted with zero as its computer system link.
            requete += "AND CIM_AG_ComputerSystemController.PartComponent = " + IdUnitaryComputerSystem;
            rset = DatabaseConnection.requestResultSet(connexion, requete);
            try {
                while (rset.next()) {
                    key = rset.getString(3); //Name
                    find = false;
                    for (int i = 0; i < managedElements.length; i++) {
                        // The markeur check keeps two rows with the same Name from both matching
                        // one element. The second such row falls through to the delete branch.
                        if (Objects.equals(key, managedElements[i].Name) && markeur[i] == null) {
                            // The data is already inserted in the database and has to be verified
                            requete = "UPDATE CIM_C_Controller SET ";
                            List<Object> parameters = new ArrayList<Object>();
                            // Only changed columns enter the SET list, and each value is added in
                            // the same order as its placeholder.
                            if (!Objects.equals(rset.getString("Type"), managedElements[i].Type)) {
                                requete += "Type = ?,";
                                parameters.add(managedElements[i].Type);
                            }
                            if (managedElements[i].ControllerId != rset.getInt(5)) {
                                requete += "ControllerId = ?,";
                                parameters.add(Integer.valueOf(managedElements[i].ControllerId));
                            }
                            if (!requete.equals("UPDATE CIM_C_Controller SET ")) {
                                // For example, "UPDATE CIM_C_Controller SET Type = ?,ControllerId
                                // = ?," loses its trailing comma before the WHERE clause.
                                requete = requete.substring(0, requete.length() - 1); //remove the final ','
                                requete += " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_PCIController'";
                                executeUpdate(connexion, requete, parameters.toArray());
                            }
                            // we put the date of the line to 'now'
                            requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_PCIController'";
                            DatabaseConnection.request(connexion, requete);
                            markeur[i] = "marqued";
                            find = true;
                            break; //don't continue parsing the tree
                        }
                    }
                    // The link rows are removed first, then the same Id from each table of the class
                    // chain, from the most specific table down.
                    if (!find) {
                        /* The data is obsolute for the last inventory */
                        /* remove the links into CIM_AG_ComputerSystemController Table */
                        requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = "
                                + rset.getInt(1);
                        requete += " AND GroupComponentClass = 'CIM_PCIController' AND PartComponent = " + IdUnitaryComputerSystem;
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_PCIController' AND PartComponent = ?";
                        DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);
                        // Remove the data into the tables
                        requete = "DELETE FROM CIM_C_PCIController WHERE Id = " + rset.getInt(1); // remove the line into CIM_C_PCIController
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_PCIController'"; //remove the line into CIM_C_Controller
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_PCIController'"; //remove the line into CIM_C_LogicalDevice
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_PCIController'"; //remove the line into CIM_C_ManagedSystemElement
                        DatabaseConnection.request(connexion, requete);
                    }
                }
            } catch (SQLException e) {
                // An exception here ends the synchronisation. Rows not yet visited are neither
                // updated nor deleted, and unmarked elements, which may be stored already, are not
                // inserted.
                e.printStackTrace();
                return;
            } finally {
                DatabaseConnection.close(rset);
            }
        }
        /* Now let's insert the data not already inserted */
        for (int i = 0; i < managedElements.length; i++) {
            if (markeur[i] == null) { // this data has to be inserted

                // Insert into CIM_C_PCIController
                requete = "INSERT INTO CIM_C_PCIController VALUES (0)";
                DatabaseConnection.request(connexion, requete);
                // Giving LAST_INSERT_ID() as an explicit value leaves the last generated Id
                // unchanged, so all five rows share one Id.
                requete = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_PCIController',?,?,?)";
                executeUpdate(connexion, requete, new Object[] { managedElements[i].Name, managedElements[i].Type,
                        Integer.valueOf(managedElements[i].ControllerId) });
                requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_PCIController')";
                DatabaseConnection.request(connexion, requete);
                requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_PCIController')";
                DatabaseConnection.request(connexion, requete);

                // Insert the associations with the UnitaryComputerSystem into
                // the tables CIM_AG_...
                requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_PCIController',"
                        + IdUnitaryComputerSystem + ")";
                DatabaseConnection.request(connexion, requete);
                requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_PCIController',"
                        + IdUnitaryComputerSystem;
                requete += ",'CIM_UnitaryComputerSystem')";
                DatabaseConnection.request(connexion, requete);
            }
        }

    }

}

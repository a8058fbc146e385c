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
 * Processor entry for the current unitary computer system, with its vendor, family, model, clock
 * speed and cache size kept as strings.
 */
public class CIM_Processor extends CIM_LogicalDevice {

    private static Logger logger = Logger.getLogger(CIM_Processor.class);

    /**
     * Matched against column 2 of CIM_C_Processor when existing rows are compared with the
     * inventory.
     */
    public int ProcessorID; // instance number of processor

    public String VendorID;
    public String Family;
    public String ModelName;
    public String ClockSpeedMhz;
    public String CacheSizeKB;

    public CIM_Processor() {
        super();
    }

    /**
     * Binds the values in array order to the 1-based placeholders. A SQLException is only printed,
     * and the result is then false. The statement is always closed.
     */
    private static boolean executeUpdate(Connection connexion, String requete, Object[] parameters) {
        PreparedStatement statement = null;
        try {
            statement = connexion.prepareStatement(requete);
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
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
     * Gives one "name: value" line per field, and a null field prints as "null".
     */
    public String toString() {
        String temp = null;
        temp = "ProcessorID: " + this.ProcessorID + "\n";
        temp += "VendorID: " + this.VendorID + "\n";
        temp += "Family: " + this.Family + "\n";
        temp += "ModelName: " + this.ModelName + "\n";
        temp += "ClockSpeedMhz: " + this.ClockSpeedMhz + "\n";
        temp += "CacheSizeKB: " + this.CacheSizeKB + "\n";
        return temp;
    }

    /**
     * Keeps the processor rows of the current unitary computer system in line with the given
     * inventory. A match updates its row, a database row without a match is deleted, and an
     * element without a match is inserted.
     */
    public static void synchro(Connection connexion, CIM_Processor[] managedElements) {
        String requete = null;
        ResultSet rset = null;
        String[] markeur = new String[managedElements.length];
        boolean find = false;

        //Get A computer system ID in the DB
        int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);

        // A zero id skips the comparison, so every element is inserted, linked to computer system
        // zero.
        if (IdUnitaryComputerSystem != 0) {
            //Search if I have already a Processor in the DB
            requete = "SELECT CIM_C_Processor.* FROM CIM_C_Processor, CIM_AG_ComputerSystemProcessor ";
            requete += "WHERE CIM_C_Processor.Id = CIM_AG_ComputerSystemProcessor.GroupComponent AND ";
            requete += "CIM_AG_ComputerSystemProcessor.PartComponent = " + IdUnitaryComputerSystem;
            rset = DatabaseConnection.requestResultSet(connexion, requete);
            try {
                while (rset.next()) {
                    find = false;
                    for (int i = 0; i < managedElements.length; i++) {
                        // Processors are matched by ProcessorID, not by name. The markeur check
                        // stops one element from matching two rows.
                        if ((managedElements[i].ProcessorID == rset.getInt(2)) && markeur[i] == null) {
                            //The processor is there and need to be updated
                            requete = "UPDATE CIM_C_Processor SET ";
                            List<Object> parameters = new ArrayList<Object>();
                            // Values are compared as strings, NULL included, and only differing
                            // columns are added, in the same order as their placeholders.
                            if (!Objects.equals(rset.getString("VendorID"), managedElements[i].VendorID)) {
                                requete += "VendorID = ?,";
                                parameters.add(managedElements[i].VendorID);
                            }
                            if (!Objects.equals(rset.getString("Family"), managedElements[i].Family)) {
                                requete += "Family = ?,";
                                parameters.add(managedElements[i].Family);
                            }
                            if (!Objects.equals(rset.getString("ModelName"), managedElements[i].ModelName)) {
                                requete += "ModelName = ?,";
                                parameters.add(managedElements[i].ModelName);
                            }
                            if (!Objects.equals(rset.getString("ClockSpeedMhz"), managedElements[i].ClockSpeedMhz)) {
                                requete += "ClockSpeedMhz = ?,";
                                parameters.add(managedElements[i].ClockSpeedMhz);
                            }
                            if (!Objects.equals(rset.getString("CacheSizeKB"), managedElements[i].CacheSizeKB)) {
                                requete += "CacheSizeKB = ?,";
                                parameters.add(managedElements[i].CacheSizeKB);
                            }
                            // With no changed column the UPDATE is skipped, but the date below is
                            // still refreshed.
                            if (!requete.equals("UPDATE CIM_C_Processor SET ")) {
                                // For example, "UPDATE CIM_C_Processor SET Family = ?,CacheSizeKB
                                // = ?," loses its trailing comma.
                                requete = requete.substring(0, requete.length() - 1);//remove the final ','
                                requete += " WHERE Id = " + rset.getInt(1);
                                executeUpdate(connexion, requete, parameters.toArray());
                            }

                            // we put the date of the line to 'now'
                            requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Processor'";
                            logger.debug(requete);
                            DatabaseConnection.request(connexion, requete);
                            markeur[i] = "marqued";
                            find = true;
                            break; //don't continue parsing the tree
                        }
                    }
                    // The processor is no longer in the inventory. Its link rows go first, then
                    // its rows in the processor, logical device and managed element tables.
                    if (!find) {
                        //Les proc dans la BDD ne sont pas dans l'arbre de la cartographie
                        //je dois les supprimer de la DB
                        /* remove the links into CIM_AG_ComputerSystemProcessor Table */
                        requete = "DELETE FROM CIM_AG_ComputerSystemProcessor WHERE GroupComponent = "
                                + rset.getInt(1);
                        requete += " AND PartComponent = " + IdUnitaryComputerSystem;
                        logger.debug(requete);
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_Processor' AND PartComponent = ?";
                        DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);
                        // Remove the data into the tables
                        requete = "DELETE FROM CIM_C_Processor WHERE Id = " + rset.getInt(1); // remove the line into CIM_C_Processor
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Processor'"; //remove the line into CIM_C_LogicalDevice
                        DatabaseConnection.request(connexion, requete);
                        requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Processor'"; //remove the line into CIM_C_ManagedSystemElement
                        DatabaseConnection.request(connexion, requete);
                    }
                }
            } catch (SQLException e) {
                // An exception ends the synchronisation. Unvisited rows stay as they are, and
                // unmarked elements are not inserted, since they may be stored already.
                e.printStackTrace();
                return;
            } finally {
                DatabaseConnection.close(rset);
            }
        } //end if IdUnitaryComputerSystem != 0

        for (int i = 0; i < managedElements.length; i++) {
            if (markeur[i] == null) {
                //Le Proc n'est pas dans la DB il faut l'inserer,,,
                //insert processor
                requete = "INSERT INTO CIM_C_Processor VALUES (0,?,?,?,?,?,?)";
                logger.debug(requete);
                // Without its row, LAST_INSERT_ID() below would name another processor.
                if (!executeUpdate(connexion, requete, new Object[] { Integer.valueOf(managedElements[i].ProcessorID),
                        managedElements[i].VendorID, managedElements[i].Family, managedElements[i].ModelName,
                        managedElements[i].ClockSpeedMhz, managedElements[i].CacheSizeKB }))
                    continue;

                //And into the CIM_C_LogicalDevice table

                requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Processor')";
                DatabaseConnection.request(connexion, requete);

                //and into the CIM_C_ManagedSystemElement table
                requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_Processor')";
                DatabaseConnection.request(connexion, requete);
                //and now we need to create all the link...
                // Insert the associations with the UnitaryComputerSystem into the tables CIM_AG_...
                requete = "INSERT INTO CIM_AG_ComputerSystemProcessor VALUES (LAST_INSERT_ID(),";
                requete += IdUnitaryComputerSystem + ")";
                DatabaseConnection.request(connexion, requete);

                requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Processor',";
                requete += IdUnitaryComputerSystem + ",'CIM_UnitaryComputerSystem')";
                DatabaseConnection.request(connexion, requete);

            }
        }

    }

}

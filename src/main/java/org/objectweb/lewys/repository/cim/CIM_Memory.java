package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * <p>Description de l'element CIM / Description of the CIM Element: CIM_Memory
 * </p>
 */

public class CIM_Memory extends CIM_StorageExtent {

  /** MemoryType de l'element en cours / Element MemoryType */
  public String MemoryType;

  /** Affichage du CIM_Memory / DisplayName of CIM_Memory
   * @return String : description de l'element / element description
   */
  public String toString() {
    String temp = super.toString();
    temp += "MemoryType: " + MemoryType + "\n";
    return temp;
  }

  /**
   * Echappe une valeur pour un litteral SQL / Escapes a value for an SQL literal
   * @param value Object
   * @return String
   */
  private static String escapeSql(Object value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Metode de synchronisation pour des elements ne permettant pas d'identification directe
   * Non native element synchronisation when no key/id is available
   * @param connexion Connection
   * @param managedElements CIM_Memory[]
   */
  public static void synchro(Connection connexion,CIM_Memory[] managedElements) {
    String requete = null;
    ResultSet rset = null;
    String markeur[] = new String[managedElements.length];
    String key = null;
    boolean find = false;
    int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
    if(IdUnitaryComputerSystem!=0)
    {
      //Synchronisation du deja existant / synchronisation of elements already inserted
      requete =
          "SELECT CIM_C_StorageExtent.*, CIM_C_Memory.* FROM CIM_C_Memory, CIM_C_StorageExtent, CIM_AG_ComputerSystemStorageExtent WHERE ";
      requete +=
          "CIM_C_Memory.Id = CIM_AG_ComputerSystemStorageExtent.GroupComponentId AND CIM_C_Memory.Id = CIM_C_StorageExtent.Id AND ";
      requete +=
          "CIM_AG_ComputerSystemStorageExtent.GroupComponentClass = 'CIM_Memory' AND CIM_C_StorageExtent.Class = 'CIM_Memory' ";
      requete +=
          "AND CIM_AG_ComputerSystemStorageExtent.PartComponent = " +
          IdUnitaryComputerSystem;
      rset = DatabaseConnection.requestResultSet(connexion, requete);
      try {
        while (rset.next()) {
          // The key joins column 5 (the memory type) with column 3 (the size). For example, type
          // "DDR" with size 1024 gives "DDR1024". It must be built the same way as the element key
          // on the next line.
          key = rset.getString(5) + rset.getInt(3);
          find = false;
          for (int i = 0; i < managedElements.length; i++) {
            // Concatenating without a separator allows two different type and size pairs to
            // produce the same key. Matched rows only have their Date refreshed, because a change
            // to either field yields a different key and leads to a delete followed by an insert.
            if (key.equals(managedElements[i].MemoryType + managedElements[i].SizeKB) && markeur[i] == null) {
              requete =
                  "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " +
                  rset.getInt(1) + " AND Class = 'CIM_Memory'";
              DatabaseConnection.request(connexion, requete);
              markeur[i] = "marqued";
              find = true;
              break;
            }
          }
          if (!find) {
            //suppression / deletion
            System.out.println(rset.getInt(1));
            requete =
                "DELETE FROM CIM_AG_ComputerSystemStorageExtent WHERE GroupComponentId = " +
                rset.getInt(1);
            requete += " AND GroupComponentClass = 'CIM_Memory' AND PartComponent = " +
                IdUnitaryComputerSystem;
            DatabaseConnection.request(connexion, requete);
            requete =
                "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_Memory' AND PartComponent = ?";
            DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);
            // CIM_C_Memory is deleted by Id alone, because this table has no Class condition in
            // the queries here.
            requete = "DELETE FROM CIM_C_Memory WHERE Id = " + rset.getInt(1);
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_C_StorageExtent WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_Memory'";
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_Memory'";
            DatabaseConnection.request(connexion, requete);
            requete =
                "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_Memory'";
            DatabaseConnection.request(connexion, requete);
          }
        }
      }
      catch (SQLException e) {
        //gestion de l'exception
        //TreatmentException of the exception
        // The synchronisation ends here: unmarked elements may be stored already.
        e.printStackTrace();
        return;
      }
      finally {
        DatabaseConnection.close(rset);
      }
    }
    //Insertion des non encore presents / insertion of news
    for (int i = 0; i < managedElements.length; i++) {
      if (markeur[i] == null) {
        // The CIM_C_Memory row is inserted first so that it creates the id. The
        // CIM_C_StorageExtent row then reuses that id through LAST_INSERT_ID().
        requete = "INSERT INTO CIM_C_Memory VALUES (0,'";
        requete += escapeSql(managedElements[i].MemoryType) + "')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_StorageExtent VALUES (LAST_INSERT_ID(),'CIM_Memory','";
        // SizeKB is escaped through String.valueOf, so it is stored as a quoted text literal.
        requete += escapeSql(managedElements[i].SizeKB) + "')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Memory')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_Memory')";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemStorageExtent VALUES (LAST_INSERT_ID(),'CIM_Memory',";
        requete += IdUnitaryComputerSystem + ")";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Memory',";
        requete += IdUnitaryComputerSystem + ",'CIM_UnitaryComputerSystem')";
        DatabaseConnection.request(connexion, requete);

      }
    }

  }
}

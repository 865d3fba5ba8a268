package com.norsarel.conveniencego.profile.model.db;

import android.database.SQLException;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CongoTables
{
  private static final String logTag = CongoTables.class.getName();

  // Create one instance
  public static CongoTables instance = null;

  /**
   * Synchronized for reliable singleton creation
   *
   * @return the one instance of the table definitions.
   */
  public static synchronized CongoTables getInstance()
  {
    if (instance == null) {
      instance = new CongoTables();
    }
    return instance;
  }

  // Table versions
  public static final int[] versions = new int[]{1, 2, 3, 4, 5};

  /**
   * All three fields refer to the same array as versions. Changing an element of versions also
   * changes the profile, reward and payment versions.
   */
  private static final int[] profileVersions = CongoTables.versions;
  private static final int[] rewardVersions = CongoTables.versions;
  private static final int[] paymentVersions = CongoTables.versions;

  // Map of table definitions, keyed by table name, then version.
  private Map<String, Map<Integer, CongoTable>> tablesByName;

  /**
   * Construct the table definitions.
   */
  private CongoTables()
  {
    this.initTables();
  }

  /**
   * Generate a Payment table
   *
   * @param tableName The table name
   * @param version   The version
   * @return The table
   */
  private CongoTable createPaymentTable(String tableName, int version)
  {
    // Each version lists its full set of columns instead of only the differences, so a version's
    // definition can be read on its own. The upgrade steps must match the change between
    // neighbouring lists.
    CongoTable table;
    switch (version) {
      case 1: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE)); // Card Name
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE)); // display flag
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
          }
        });
      }
      break;
      case 2: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE)); // Card Name
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number text
            this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE)); // display flag
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            // paymentImage exists only in versions 2 to 4. Version 3 drops displayBarcode, and
            // version 5 drops paymentImage.
            this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE)); // payment image
          }
        });
      }
      break;
      case 3: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE)); // Card Name
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number text
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE)); // payment image
          }
        });
      }
      break;

      case 4: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE)); // Card Name
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number text
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE)); // payment image
          }
        });
      }
      break;

      case 5: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE)); // Card Name
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number text
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
          }
        });
      }
      break;
      // Any version without a case here stops initialisation with SQLException.
      default: {
        throw new SQLException("Unknown version " + version);
      }
    }

    return table;
  }

  /**
   * Generate payment tables for all the versions
   */
  private void addPaymentTables()
  {
    // Add entry for all the payment versions
    tablesByName.put("congo_payment", new TreeMap<Integer, CongoTable>());
    // put replaces an earlier entry, so a version listed twice keeps only its last definition.
    for (int i = 0; i < paymentVersions.length; i++) {
      final int version = paymentVersions[i];
      final CongoTable table = this.createPaymentTable("congo_payment", version);
      tablesByName.get("congo_payment").put(version, table);
    }
  }

  /**
   * Generate a Profile table
   *
   * @param tableName The table name
   * @param version   The version
   * @return The table
   */
  private CongoTable createProfileTable(String tableName, int version)
  {
    CongoTable table;
    switch (version) {
      case 1:
      case 2:
      case 3:
      case 4:
      // Versions 1 to 5 produce identical definitions, so profile needs no upgrade steps.
      case 5: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("email", "TEXT", false, CongoTable.Unique.TRUE)); // email address
            this.add(new CongoTable.Column("autoEmail", "INTEGER", false, CongoTable.Unique.FALSE)); // auto email flag
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.TRUE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
          }
        });
        return table;
      }
      default: {
        throw new SQLException("Unknown version " + version);
      }
    }
  }

  /**
   * Generate profile tables for all the versions
   */
  private void addProfileTables()
  {
    // Add entry for all the profile versions
    tablesByName.put("congo_profile", new TreeMap<Integer, CongoTable>());
    for (int i = 0; i < profileVersions.length; i++) {
      final int version = profileVersions[i];
      final CongoTable table = this.createProfileTable("congo_profile", version);
      tablesByName.get("congo_profile").put(version, table);
    }
  }

  /**
   * Generate a reward table
   *
   * @param tableName The table name
   * @param version   The version
   * @return The table
   */
  private CongoTable createRewardTable(String tableName, int version)
  {
    CongoTable table;
    switch (version) {
      case 1: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty account name
            this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty account int
            this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty ID int
            this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty ID Type
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE)); // Card Setup id
            this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE)); // display flag
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
          }
        });
      }
      break;
      case 2: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty account name
            this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty account int
            this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty ID int
            this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty ID type
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE)); // Card Setup id
            this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE)); // display flag
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE)); // reward image
          }
        });
      }
      break;
      case 3: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty account name
            this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty account int
            this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty ID int
            this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty ID type
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE)); // Card Setup id
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE)); // reward image
          }
        });
      }
      break;
      case 4: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty account name
            this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty account int
            this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty ID int
            this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty ID type
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE)); // Card Setup id
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
            this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE)); // reward image
          }
        });
      }
      break;
      case 5: {
        table = new CongoTable(tableName, version, new LinkedList<CongoTable.Column>() {
          private static final long serialVersionUID = 1L;
          {
            // Create the columns for the table
            this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE)); // Auto generated
            this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE)); // Nickname
            this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty account name
            this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty account int
            this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE)); // Loyalty ID int
            this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE)); // Loyalty ID type
            this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE)); // Card number
            this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE)); // Card Setup id
            this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
            this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE)); // last updated date
          }
        });
        // Only version 5 returns inside its case. The other cases break and return below.
        return table;
      }
      default: {
        throw new SQLException("Unknown version " + version);
      }
    }
    return table;
  }

  /**
   * Generate reward tables for all the versions
   */
  private void addRewardTables()
  {
    // Add entry for all the reward versions
    tablesByName.put("congo_reward", new TreeMap<Integer, CongoTable>());
    for (int i = 0; i < rewardVersions.length; i++) {
      final int version = rewardVersions[i];
      final CongoTable table = this.createRewardTable("congo_reward", version);
      tablesByName.get("congo_reward").put(version, table);
    }
  }

  /**
   * Generate the backup, copy to backup, drop, create, copy from backup, and drop backup statements for transitioning
   * the specified table to the specified version.
   *
   * @param tableName The table name
   * @param version   The target version
   *
   * @return The transition statements
   */
  private List<String> getTransitionStatements(String tableName, final int version)
  {
    List<String> list = new LinkedList<String>();

    // Both versions must already be in the map, because a missing one gives null and the first
    // statement call fails. With version 1 this looks up version 0, which is never registered, so
    // only versions above 1 can use this.
    CongoTable current = tablesByName.get(tableName).get(version - 1);
    CongoTable next = tablesByName.get(tableName).get(version);

    // The order matters. The backup copy is made and filled before the old table is dropped, and
    // the new table is created before rows are copied back. For example, moving payment from 2 to
    // 3 rebuilds the table without displayBarcode while keeping the other rows' data.
    list.add(current.createBackupStatement());
    list.add(current.copyToBackupStatement());
    list.add(current.getDropStatement());
    list.add(next.getCreateStatement());
    list.add(next.copyFromBackupStatement());
    list.add(next.dropBackupStatement());
    return list;
  }

  /**
   * @param version The table version
   *
   * @return The table object matching the version.
   */

  public CongoTable getPaymentTable(int version)
  {
    return tablesByName.get("congo_payment").get(version);
  }

  /**
   * @param version The table version
   *
   * @return The table object matching the version.
   */
  public CongoTable getProfileTable(int version)
  {
    return tablesByName.get("congo_profile").get(version);
  }

  /**
   * @param version The table version
   *
   * @return The table object matching the version.
   */
  public CongoTable getRewardTable(int version)
  {
    return tablesByName.get("congo_reward").get(version);
  }

  /**
   * Generate statements to upgrade the specified table to the specified version
   *
   * @param tableName The name of the table
   * @param version   The version
   *
   * @return The list of commands for the upgrade.
   */
  private List<String> getPaymentUpgradeSteps(final String tableName, int version)
  {
    List<String> list = null;
    switch (version) {
      case 1: {
        // There is nothing to execute in order to upgrade
        // from DB version 0 to 1.
        list = null;
      }
      break;
      case 2: {
        list = new LinkedList<String>() {
          private static final long serialVersionUID = 1L;
          {
            // Version 2 only adds paymentImage, so a plain ALTER keeps the existing rows and their
            // _id values.
            this.add("ALTER TABLE " + tableName + " ADD COLUMN paymentImage BLOB");
          }
        };
      }
      break;
      case 3:
      case 5: {
        // Versions 3 and 5 remove a column (displayBarcode, then paymentImage), so the table is
        // rebuilt through a backup copy instead of altered in place.
        list = getTransitionStatements(tableName, version);
      }
      break;
      // The payment columns for versions 3 and 4 are the same, so nothing is run.
      case 4: {
        // There is nothing to execute in order to upgrade
        // from DB version 3 to 4.
        list = null;
      }
      break;
      default: {
        throw new SQLException("No steps for upgrading to version " + version);
      }
    }
    return list;
  }

  /**
   * Generate statements to upgrade the specified table to the specified version
   *
   * @param tableName The name of the table
   * @param version   The version
   *
   * @return The list of commands for the upgrade.
   */
  private List<String> getRewardUpgradeSteps(final String tableName, int version)
  {
    List<String> list = null;
    switch (version) {
      case 1: {
        // There is nothing to execute in order to upgrade
        // from DB version 0 to 1.
        list = null;
      }
      break;
      case 2: {
        list = new LinkedList<String>() {
          private static final long serialVersionUID = 1L;
          {
            // Version 2 only adds rewardImage, so a plain ALTER keeps the existing rows.
            this.add("ALTER TABLE " + tableName + " ADD COLUMN rewardImage BLOB");
          }
        };
      }
      break;
      case 3: {
        // Version 3 removes displayBarcode, so the reward table is rebuilt through a backup copy.
        list = this.getTransitionStatements(tableName, version);
      }
      break;
      // This converts the stored loyaltyIdType words into code strings, for example 'Barcode'
      // becomes '0'. Rows holding any other value are left as they are. The column stays TEXT, so
      // the codes are stored as text.
      case 4: {
        list = new LinkedList<String>() {
          private static final long serialVersionUID = 1L;
          {
            StringBuffer buf = new StringBuffer();
            buf.setLength(0);
            // The table name is quoted here but not in the ALTER statements. The value comes only
            // from the fixed names passed in getUpgradeStepsByTable.
            buf.append("UPDATE '" + tableName + "' SET ").append("loyaltyIdType = '0'")
                .append(" WHERE ").append("loyaltyIdType = 'Barcode'");
            this.add(buf.toString());

            buf.setLength(0);
            buf.append("UPDATE '" + tableName + "' SET ").append("loyaltyIdType = '1'")
                .append(" WHERE ").append("loyaltyIdType = 'AlternateId'");
            this.add(buf.toString());

            buf.setLength(0);
            buf.append("UPDATE '" + tableName + "' SET ").append("loyaltyIdType = '2'")
                .append(" WHERE ").append("loyaltyIdType = 'AccountNumber'");
            this.add(buf.toString());
          }
        };
      }
      break;
      case 5: {
        // Version 5 removes rewardImage the same way.
        list = getTransitionStatements(tableName, version);
      }
      break;
      default: {
        throw new SQLException("No steps for upgrading to version " + version);
      }
    }
    return list;
  }

  /**
   * @param version The version to upgrade to
   *
   * @return Mapping between table names and upgrade steps.
   */
  public Map<String, List<String>> getUpgradeStepsByTable(final int version)
  {
    // This is an anonymous HashMap subclass with an instance initializer, so each call builds a
    // new map.
    return new HashMap<String, List<String>>() {
      private static final long serialVersionUID = 1L;
      {
        this.put("congo_payment", getPaymentUpgradeSteps("congo_payment", version));
        this.put("congo_reward", getRewardUpgradeSteps("congo_reward", version));
      }
    };
  }

  /**
   * Initialize the table definitions
   */
  private void initTables()
  {
    // The tables are added in the order reward, payment, profile. The first version without a case
    // stops the rest from being added.
    tablesByName = new TreeMap<String, Map<Integer, CongoTable>>();
    try {
      addRewardTables();
      addPaymentTables();
      addProfileTables();
    }
    catch (SQLException e) {
      // The exception is logged and then rethrown, so the failure still reaches getInstance.
      Log.e(logTag, "Exception happened while creating the verions", e);
      throw e;
    }
  }
}

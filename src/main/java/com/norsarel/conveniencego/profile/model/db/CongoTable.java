/*
 * Describes one database table as a name, a version and an ordered list of column definitions, and
 * turns that description into SQL strings. The constructor validates the column list once, and
 * every statement builder then walks the same list in order, so column order is identical across
 * the create, backup and copy statements. A backup cycle uses createBackupStatement, then
 * copyToBackupStatement, then copyFromBackupStatement, then dropBackupStatement, moving rows
 * through a temporary table named backup. Equality and hashing are built from the table name, the
 * version and the columns.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.database.SQLException;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class that takes a simple definition of a table name and a list of columns, and builds the statements to create, drop,
 * back up and restore the table.
 */
public class CongoTable {

    private static final String TAG = CongoTable.class.getName();

    /**
     * Columns marked TRUE are not constrained one by one; buildCreateStatement gathers them all
     * into a single table-level unique clause.
     */
    public static enum Unique {
        TRUE, FALSE
    }

    private String tableName;

    private int version;

    /**
     * Non-empty LinkedList whose order decides column order in every generated statement; each
     * column has a non-empty name and exactly one is flagged as primary key.
     */
    private List<Column> columns;

    /**
     * Name of the single flagged primary key column; in this class it is used only by hashCode.
     */
    private String primaryKey;

    public static class Column {

        private String type;

        private String name;

        private boolean primaryKey;

        private CongoTable.Unique unique;

        /**
         * Sums the hashes of name, type and unique, the same fields equals compares, so equal
         * columns hash alike; a null in any of them throws NullPointerException.
         */
        @Override
        public int hashCode() {
            int hash = 0;
            hash += this.name.hashCode();
            hash += this.type.hashCode();
            hash += this.unique.hashCode();
            return hash;
        }

        @Override
        public boolean equals( final Object object ) {
            boolean result = false;
            if( object != null && object instanceof Column ) {
                final Column that = (Column) object;

                // The primary key flag is not compared, so two columns differing only in that flag
                // are equal.
                if( this.getName().equals(that.getName()) && this.getType().equals(that.getType())
                        && this.getUnique().equals(that.getUnique()) ) {
                    result = true;
                }
            }

            return result;
        }

        public Column( final String name, final String typeValue, final boolean primaryKey, final CongoTable.Unique unique ) {

            this.setName(name);
            this.setType(typeValue);
            this.setUnique(unique);
            this.setPrimaryKey(primaryKey);
        }

        public String getType() {

            return this.type;
        }

        public String getName() {

            return this.name;
        }

        public CongoTable.Unique getUnique() {

            return this.unique;
        }

        public boolean isPrimaryKey() {

            return this.primaryKey;
        }

        public void setType( final String typeValue ) {

            this.type = typeValue;
        }

        public void setName( final String nameValue ) {

            this.name = nameValue;
        }

        public void setPrimaryKey( final boolean primaryKey ) {

            this.primaryKey = primaryKey;
        }

        public void setUnique( final CongoTable.Unique unique ) {

            this.unique = unique;
        }
    }

    public String getTableName() {

        return this.tableName;
    }

    /**
     * The constructor's check guarantees exactly one flagged column, so the first match is the
     * only one.
     */
    private String findPrimaryKey(final List<Column> columns) {

        for( final Column column : columns ) {
            if( column.isPrimaryKey() ) {
                return column.getName();
            }
        }

        return null;
    }

    /**
     * Validation runs before any field is assigned, so a rejected list throws SQLException and no
     * table is built.
     */
    public CongoTable( final String tableName, final int version, final List<Column> columns ) {

        if( columns == null ) {
            throw new SQLException("Can not have a null column list");
        } else if( columns.size() < 1 ) {
            throw new SQLException("Can not have an empty column list");
        } else if( !(columns instanceof LinkedList) ) {
            // Other List types are refused outright, even ones that also keep insertion order.
            throw new SQLException("The list has to be a LinkedList to maintain insertion order");
        } else if( !this.isUniqueConsistent(columns) ) {
            // Despite the message, this check passes only when every column has a non-empty name
            // and exactly one column is the primary key.
            throw new SQLException("Mismatched column start / end uniqueness");
        }

        this.primaryKey = findPrimaryKey(columns);

        this.tableName = tableName;
        this.columns = columns;
        this.version = version;
    }

    /**
     * For example ("id", "INTEGER", false) gives "id INTEGER, ", while the last column gets no
     * trailing separator.
     */
    private String buildColumnDef( final String name, final String type, final boolean last ) {

        final StringBuffer sb = new StringBuffer();

        sb.append(name);
        sb.append(' ');
        sb.append(type);
        if( !last ) {
            sb.append(", ");
        }

        return sb.toString();
    }

    /**
     * Uses the same columns as the real table, so the INSERT ... SELECT statements line up column
     * for column in both directions.
     */
    public String createBackupStatement() {

        return this.buildCreateStatement("backup", true, this.columns);
    }

    public String dropBackupStatement() {

        return "DROP TABLE backup;";
    }

    /**
     * For table reward with columns id and code, copying to backup gives "INSERT INTO backup
     * SELECT id, code FROM reward;". The INSERT names no target columns, so it relies on both
     * tables having the same column order.
     */
    private String buildCopyStatement( final String from, final String to ) {

        final StringBuffer sb = new StringBuffer();

        sb.append("INSERT INTO ").append(to).append(" SELECT ");
        for( final Column column : this.columns ) {
            final boolean last = this.columns.indexOf(column) == (this.columns.size() - 1);
            sb.append(column.getName());
            if( !last ) {
                sb.append(", ");
            }
        }
        sb.append(" FROM ").append(from).append(";");

        return sb.toString();
    }

    public String copyToBackupStatement() {

        return this.buildCopyStatement(this.tableName, "backup");
    }

    public String copyFromBackupStatement() {

        return this.buildCopyStatement("backup", this.tableName);
    }

    @Override
    public boolean equals( final Object object ) {
        boolean result = false;
        if( object != null && object instanceof CongoTable ) {
            final CongoTable that = (CongoTable) object;

            if( this.tableName.equals(that.getTableName()) && this.version == that.getVersion()
                    && this.getColumns().equals(that.getColumns()) ) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {

        int hash = 0;

        hash += this.tableName.hashCode();
        hash += this.version;
        // Safe from a null primaryKey only because the constructor insists on exactly one primary
        // key column.
        hash += this.primaryKey.hashCode();

        for( final Column column : this.columns ) {
            hash += column.hashCode();
        }

        return hash;
    }

    /**
     * Names come out in list order, matching the column order of the create and copy statements.
     */
    public String[] getColumnNames() {
        final String[] columnNames = new String[this.getColumns().size()];
        for( int counter = 0; counter < columnNames.length; counter++ ) {
            columnNames[counter] = this.getColumns().get(counter).getName();
        }
        return columnNames;
    }

    protected List<Column> getColumns() {

        return this.columns;
    }

    public String getCreateStatement() {

        return this.buildCreateStatement(this.tableName, false, this.columns);
    }

    /**
     * For table reward with id INTEGER (not unique) and code TEXT (unique), the result is "CREATE
     * TABLE IF NOT EXISTS reward (id INTEGER, code TEXT, unique (code))". The primary key flag is
     * never written into the SQL.
     */
    private String buildCreateStatement( final String tableName, final boolean temporary, final List<Column> columns ) {

        Log.d(TAG, "Entering getTableCreateStatement()");

        final StringBuffer sb = new StringBuffer();

        // The temporary backup table lasts only for the connection, while IF NOT EXISTS lets the
        // permanent create run again on an existing table without failing.
        if( temporary ) {
            sb.append("CREATE TEMPORARY TABLE");
        } else {
            sb.append("CREATE TABLE IF NOT EXISTS");
        }
        sb.append(" ").append(tableName).append(" (");

        // Loop through the list of columns to build them into the create table statement
        if( (columns != null) && (columns.size() > 0) ) {
            List<String> uniques = new LinkedList<String>();

            for( final Column column : columns ) {
                // The position comes from indexOf, which matches with Column.equals and returns
                // the first equal entry.
                final boolean last = columns.indexOf(column) == (columns.size() - 1);
                // If this column is unique then add the name to the buffer so that we can construct the unique section of the statement
                switch( column.getUnique() ) {
                    case TRUE:
                        uniques.add(column.getName());
                        break;
                    default:
                        // If the column is not unique then nothing to do here
                        break;
                }
                sb.append(buildColumnDef(column.getName(), column.getType(), last));
            }

            // Build the unique escape sequence into the create table statement.
            if( (uniques != null) && (uniques.size() > 0) ) {
                // The unique clause starts with its own comma because the last column definition
                // has no trailing separator.
                sb.append(", unique (").append(StringUtils.join(uniques, ", ")).append(")");
            }
        } else {
            // Both callers pass this.columns, which the constructor has already checked is
            // non-empty.
            throw new SQLException("No columns passed in!");
        }

        sb.append(")");

        return sb.toString();
    }

    public String getDropStatement() {

        return "DROP TABLE " + this.tableName + ";";
    }

    public int getVersion() {

        return this.version;
    }

    /**
     * Stops at the first column with a null or empty name, counting primary key flags along the
     * way.
     */
    private boolean isUniqueConsistent( final List<Column> columns ) {

        boolean result;
        int primaryCount = 0;

        result = true;
        for( final Column column : columns ) {
            if( StringUtils.isEmpty(column.getName()) ) {
                result = false;
                break;
            } else if( column.isPrimaryKey() ) {
                primaryCount++;
            }
        }

        // A count of zero, or of two or more, fails the check.
        if( result == true ) {
            result = ((primaryCount == 1) ? true : false);
        }

        return result;
    }
}

// Stand-in for the SmartTable library: a tapped column and its index from the left (0 = first).
package com.bin.david.form.data.column;

public class ColumnInfo {
    public final Column column;
    public final int left;

    public ColumnInfo(Column column, int left) {
        this.column = column;
        this.left = left;
    }
}

// Stand-in for the SmartTable library: table data built from column-major arrays.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayTableData<T> {
    private final String tableName;
    private final List<Column<T>> columns;

    private ArrayTableData(String tableName, List<Column<T>> columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    /** data[i] holds the cells of column i, top to bottom. */
    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        IDrawFormat<T> format = drawFormat != null ? drawFormat : new TextDrawFormat<T>();
        List<Column<T>> columns = new ArrayList<>();
        int n = Math.max(titleNames == null ? 0 : titleNames.length, data.length);
        for (int i = 0; i < n; i++) {
            String name = titleNames != null && i < titleNames.length ? titleNames[i] : "";
            List<T> cells = i < data.length ? Arrays.asList(data[i]) : new ArrayList<T>();
            columns.add(new Column<>(name, cells, format));
        }
        return new ArrayTableData<>(tableName, columns);
    }

    /** Turns rows into columns: result[j][i] = rows[i][j]. */
    @SuppressWarnings("unchecked")
    public static <T> T[][] transformColumnArray(T[][] rows) {
        int cols = rows.length == 0 ? 0 : rows[0].length;
        Class<?> type = rows.getClass().getComponentType().getComponentType();
        T[][] result = (T[][]) Array.newInstance(type, cols, rows.length);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < cols; j++) result[j][i] = rows[i][j];
        }
        return result;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }
}

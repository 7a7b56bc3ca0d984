// Stand-in for the host SDK's table class, which no registry serves: a plain in-memory table
// with the members that this project and the host runner call.
package com.sl.gmsjrt;

import java.util.ArrayList;

public class GmsTabularData
{
	private ArrayList<String> columnNames = new ArrayList<>();
	private ArrayList<Object[]> rows;

	public GmsTabularData(int numRows)
	{
		rows = new ArrayList<>(numRows);
	}

	/**
	 * The type code is the SDK's; this table keeps whatever value is set.
	 */
	public void addColumn(String name, int type)
	{
		columnNames.add(name);
	}

	public void addRow(String rowName)
	{
		rows.add(new Object[columnNames.size()]);
	}

	public void setCellValue(String value, int row, int col)
	{
		rows.get(row)[col] = value;
	}

	public void setCellValue(boolean value, int row, int col)
	{
		rows.get(row)[col] = value;
	}

	public void setCellValue(int value, int row, int col)
	{
		rows.get(row)[col] = value;
	}

	public void setCellValue(long value, int row, int col)
	{
		rows.get(row)[col] = value;
	}

	public void setCellValue(double value, int row, int col)
	{
		rows.get(row)[col] = value;
	}

	public Object getCellValue(int row, int col)
	{
		return rows.get(row)[col];
	}

	public int getNumRows()
	{
		return rows.size();
	}

	public int getNumColumns()
	{
		return columnNames.size();
	}

	public String getColumnName(int col)
	{
		return columnNames.get(col);
	}

	/**
	 * Copies the rows, so that later writes to this table leave the clone as it was.
	 */
	public Object clone()
	{
		GmsTabularData copy = new GmsTabularData(rows.size());
		copy.columnNames.addAll(columnNames);
		copy.appendRows(this);
		return copy;
	}

	/**
	 * Adds a copy of each of the other table's rows after this table's rows, and returns this table.
	 */
	public GmsTabularData appendData(GmsTabularData other)
	{
		appendRows(other);
		return this;
	}

	private void appendRows(GmsTabularData other)
	{
		for (Object[] row : other.rows)
		{
			rows.add(row.clone());
		}
	}
}

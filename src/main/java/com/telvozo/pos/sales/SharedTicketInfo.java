/*
 * Holds a shared ticket's id, name, cutlery count and color, filled from and written to a data
 * row. Reading and writing use the same column positions, 1 to 4, in the order id, name, cutlery,
 * color.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;

public class SharedTicketInfo implements SerializableRead, SerializableWrite {

	private static final long serialVersionUID = 7640633837719L;

	private String id;
	private String name;
	private Integer color;
	private Integer cutlery;

	@Override
	public void readValues(DataRead dr) throws BasicException {
		// Cutlery is column 3 and color column 4, the reverse of field order; writeValues follows
		// the same mapping.
		id = dr.getString(1);
		name = dr.getString(2);
		cutlery = dr.getInt(3);
		color = dr.getInt(4);
	}

	@Override
	public void writeValues(DataWrite dp) throws BasicException {
		dp.setString(1, id);
		dp.setString(2, name);
		dp.setInt(3, cutlery);
		dp.setInt(4, color);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getColor() {
		return color;
	}

	public Integer getCutlery() {
		return cutlery;
	}
}

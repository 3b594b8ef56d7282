/*
 * Table-cell support for cached index 5 that adds ColumnIndex and RowIndex, computed by
 * TableCellReader and boxed as Integer, ahead of the inherited names: cellIndex via
 * Element.getProperty and align, colSpan, noWrap, rowSpan and valign via Element.getAttributes.
 * Other names fall through to AttributeSupport.getProperty.
 */
package com.web.automation;

import java.util.UUID;

class TableCellSupport extends AttributeSupport {

	private final String	COLUMN_INDEX_PROP	= "ColumnIndex";
	private final String	ROW_INDEX_PROP		= "RowIndex";


	public TableCellSupport() {
		super(UUID.fromString("E50B5A70-792F-4b65-8EB0-C323C22DCF64"), new int[] { 5 }, new String[] { "cellIndex" }, new String[] { "align", "colSpan", "noWrap", "rowSpan", "valign" });
	}

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		Object result;
		if( COLUMN_INDEX_PROP.equalsIgnoreCase(name) )
			result = Integer.valueOf(TableCellReader.getCellIndex(object));
		else if( ROW_INDEX_PROP.equalsIgnoreCase(name) )
			result = Integer.valueOf(TableCellReader.getRowIndex(object));
		else
			result = super.getProperty(name, object);
		return result;
	}

	@Override
	public boolean hasProperty(String propname) {
		return super.hasProperty(propname) || COLUMN_INDEX_PROP.equalsIgnoreCase(propname) || ROW_INDEX_PROP.equalsIgnoreCase(propname);
	}

}

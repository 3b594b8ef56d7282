/*
 * Holds a row and column pair; bounds are checked only when debug tracing is on.
 */
package com.web.automation;

import java.security.InvalidParameterException;

public class GridPosition {

	public int row = 0;
	public int column = 0;
	public GridPosition( int row, int column ){
		if( TraceLog.isDebugEnabled() ){
			// Limits are inclusive: a negative value or one above the maximum throws
			// InvalidParameterException.
			if( row < 0 || row > RowLimit.getMax() ) throw new InvalidParameterException();
			if( column < 0 || column > ColumnLimit.getMax() ) throw new InvalidParameterException();
		}
		this.row = row;
		this.column = column;
	}
	
	public GridPosition() {}
}

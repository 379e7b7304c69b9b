/*
 * Maps Boolean fields to an INTEGER column holding 1, 0 or NULL, and parses Boolean values from
 * cursor cells and from text.
 */
package com.soltelor.ljy.frame.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.soltelor.ljy.frame.db.sqlite.ColumnDbType;

public class  BooleanColumnConverter implements ColumnConverter<Boolean> {
	@Override
	public Boolean getFieldValue(Cursor cursor, int index) {
        // Only 1 reads as true; any other non-null integer reads as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
	}

	@Override
	public Boolean getFieldValue(final String fieldStringValue) {
		Boolean value = null;
		if (!TextUtils.isEmpty(fieldStringValue)) {
			// A single character counts as true only if it is "1", so "0" or "T" give false.
			// Longer text goes through Boolean.valueOf, where "TRUE" is true and "yes" is false.
			// Empty or null text gives null.
			if (fieldStringValue.length() == 1) {
				value = "1".equals(fieldStringValue);
			} else {
				value = Boolean.valueOf(fieldStringValue);
			}
		}
		return value;
	}
    
    @Override
	public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : (fieldValue ? 1 : 0);
    }

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}
}

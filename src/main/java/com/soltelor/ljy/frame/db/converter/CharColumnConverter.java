/*
 * Stores Character fields in an INTEGER column as their char code and converts back, with NULL
 * mapping to null in both directions.
 */
package com.soltelor.ljy.frame.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.soltelor.ljy.frame.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {
	@Override
	public Character getFieldValue(Cursor cursor, int index) {
        // The int is narrowed to char, e.g. 65 reads as 'A'.
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
	}

	@Override
	public Character getFieldValue(final String fieldStringValue) {
		// Only the first character is kept, so "abc" gives 'a'; empty or null text gives null.
		return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
	}

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : (int) fieldValue;
    }

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}
}

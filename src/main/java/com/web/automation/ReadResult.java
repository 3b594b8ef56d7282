/*
 * Outcome of reading one member: either a value with its type name, or an error code and a
 * message.
 */
package com.web.automation;

public class ReadResult {
	/**
	 * Error results carry a null value and an empty type name.
	 */
	public ReadResult(ErrorCode errorCode) {
		this(null, "", errorCode, "");
	}
	
	public ReadResult(ErrorCode errorCode, String message) {
		this(null, "", errorCode,message);
	}

	/**
	 * Value results are marked NoError, so hasError returns false for them.
	 */
	public ReadResult(Object value, String typeName) {
		this(value, typeName, ErrorCode.NoError, "");
	}
	
	public ReadResult(Object value, String typeName, ErrorCode errorCode) {
		this(value, typeName, errorCode, "");
	}

	public ReadResult(Object value, String typeName, ErrorCode errorCode, String message) {
		this.value = value;
		this.typeName = typeName;
		this.errorCode = errorCode;
		this.message = message;
	}
	
	/**
	 * Any code other than NoError counts as an error, even when a value is present.
	 */
	public boolean hasError() { return errorCode != ErrorCode.NoError; }
	
	public Object getValue() { return value; }
	public String getTypeName() { return typeName; }
	public ErrorCode getError() { return errorCode; }
	public String getMessage() { return message; }
	
	private Object value;
	private String typeName;
	private ErrorCode errorCode;
	private String message;
};

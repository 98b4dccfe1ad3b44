/*
 * Builds the JSON envelope that is returned to clients: returnCode, errorNo, errorInfo and a data
 * payload. toString assembles the outer object by hand and uses Jackson only to serialize
 * non-String data. getOut(data) builds a success result. getOut(code, no, info) builds an error
 * result, with a non-zero errorNo forcing returnCode to -1 when it is still 0.
 */
package com.wellebex.jmini.framework.service.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.io.JsonStringEncoder;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Tells Jackson to skip a property named "context" whenever it serializes an Out.
 */
@JsonIgnoreProperties(value="context")
public class Out implements Serializable{

	private static final long serialVersionUID = 1L;
	private ObjectMapper objectMapper = new ObjectMapper();
	
	private Object data;
	private int returnCode = 0;
	private String errorNo = "0";
	private String errorInfo = "";
	
	private Out(){}
	
	private Out(Object data){
		this.data = data;
	}
	
	/**
	 * Copies the fields one by one, so both objects refer to the same data object.
	 */
	public Out(Out o){
		this.data = o.data;
		this.returnCode = o.returnCode;
		this.errorNo = o.errorNo;
		this.errorInfo = o.errorInfo;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		sb.append("\"returnCode\":"+returnCode);
		sb.append(",\"errorNo\":\""+errorNo+"\"");
		// errorInfo is escaped for a JSON string; a null value is written as the text "null".
		sb.append(",\"errorInfo\":\"").append(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(errorInfo)));
		sb.append("\",\"data\":");
		// String data is appended without quotes, so it must already be valid JSON; for example
		// "[1,2]" gives "data":[1,2]. Null data is written as null.
		if( data != null && !(data instanceof String) ){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				objectMapper.writeValue(baos, data);
				sb.append(baos.toString("UTF-8"));
			} catch (JsonGenerationException e) {
				e.printStackTrace();
				// When serialization fails, a separate error envelope is returned instead, with
				// returnCode -1 and the exception message, and the data is dropped.
				return getOut(-1, "", e.getMessage()).toString();
			} catch (JsonMappingException e) {
				e.printStackTrace();
				return getOut(-1, "", e.getMessage()).toString();
			} catch (IOException e) {
				e.printStackTrace();
				return getOut(-1, "", e.getMessage()).toString();
			}
		}else{
			sb.append(data);
		}
		sb.append('}');
		return sb.toString();
	}

	public Object getData() {
		return data;
	}

	public Out setData(Object out) {
		this.data = out;
		return this;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Out setReturnCode(int returnCode) {
		this.returnCode = returnCode;
		return this;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public Out setErrorNo(String errorNo) {
		// A null error number is ignored, so the previous value, "0" by default, stays.
		if( errorNo == null ) return this;
		this.errorNo = errorNo;
		// a non-zero error number marks a still successful result as failed
		if( this.returnCode == 0 && !errorNo.equals("0") ) this.returnCode = -1;
		return this;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public Out setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
		return this;
	}
	
	/**
	 * setReturnCode must run before setErrorNo. For example, (0, "E1", msg) ends with returnCode
	 * -1, while (5, "E1", msg) keeps 5.
	 */
	public static Out getOut( int returnCode, String errorNo, String errorInfo  ){
		Out out = new Out();
		out.setReturnCode(returnCode);
		out.setErrorNo(errorNo);
		out.setErrorInfo(errorInfo);
		return out;
	}
	
	/**
	 * Gives a success envelope: returnCode 0, errorNo "0" and an empty errorInfo.
	 */
	public static Out getOut( Object data ){
		return new Out(data);
	}

}

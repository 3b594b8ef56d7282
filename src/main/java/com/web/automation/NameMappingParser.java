/*
 * Decodes a Base64 patch and reads, in order, the project variables, the property templates and,
 * when a flag is 1, the name-mapping tree. The variables become a ProjectVariableSource, which is
 * also handed to every item read so that mode-1 rules can refer to them. Results are exposed
 * through getRoot, getValueSource and getTemplates.
 */
package com.web.automation;

import android.util.Base64;

import java.nio.BufferUnderflowException;
import java.util.HashMap;
import java.util.Map;

public class NameMappingParser
{
	private VariableScope valueSource;
	private ParamSetList templates = new ParamSetList();
	private NameMappingItem root = null;
	
	private boolean parseBody(BinaryBuffer buf) {
		try {
			int varCount = buf.readInt();
			TraceLog.debugFormat("NameMappingParser", "Project variables count: %d.", varCount);
			Map varMap = new HashMap();
			for(int i = 0; i < varCount; i++) {
				String var_name = buf.readString();
				Variant var_value = buf.readVariant();
				// Stays empty when the value cannot be shown as text; it is used only in the trace
				// line.
				String str_value = "";
				try {
					str_value = var_value.asString();
				}
				catch(EvalException e) {
					
				}
				TraceLog.debugFormat("NameMappingParser", "Readed project variable: [name='%s' type = '%s' value='%s'].", 
									 var_name, 
									 var_value.getType().toString(),
									 str_value);
				varMap.put(var_name, var_value);
			}
			valueSource = new ProjectVariableSource(varMap);
			int templateCount = buf.readInt();
			TraceLog.debugFormat("NameMappingParser", "Template count: %d.", templateCount);
			// Each template is a count followed by that many entries of active flag, stored flag,
			// property name and filter value, collected into one ParamSet.
			for(int i = 0; i < templateCount; i++) {
				int numProps = buf.readInt();
				TraceLog.debugFormat("NameMappingParser", "Template %d props count: %d.", i, numProps);
				ParamSet templateScope = new ParamSet();
				for(int j = 0; j < numProps; j++) {
					int active = buf.readInt();
					int stored = buf.readInt();
					String propName = buf.readString();
					String value = buf.readString();
					ParamItem p = new ParamItem(active, stored, propName, value);
					templateScope.addItem(p);
					TraceLog.debugFormat("NameMappingParser", 
										 "Readed template property: [name='%s' filter_value = '%s' active='%d' stored='%d'].",
										 propName,
										 value,
										 active,
										 stored);
				}
				templates.add(templateScope);
			}
			int isMap = buf.readInt();
			if (isMap == 1) {
				TraceLog.debug("NameMappingParser", "Name mapping has items.");
				root = NameMappingItem.read(valueSource, buf, null);
			}
			else {
				TraceLog.debug("NameMappingParser", "Name mapping has no items.");
			}
			return true;
		}
		catch(BufferUnderflowException e) {
			return false;
		}
	}
	
	public boolean hasItems() {
		return root != null;
	}
	
	public boolean parse(String patch_data_str) {
		// Templates and root are cleared before decoding, so a failed parse never leaves the
		// previous patch's tree. The value source is replaced only once the variables are read.
		templates.clear();
		root = null;
		TraceLog.debugFormat("NameMappingParser", "NameMappingParser parse %d string.", patch_data_str.length());
		// Android's Base64.decode throws IllegalArgumentException on bad input; that is a patch
		// that does not parse.
		byte[] decoded;
		try {
			decoded = Base64.decode(patch_data_str, Base64.DEFAULT);
		}
		catch(IllegalArgumentException e) {
			return false;
		}
		BinaryBuffer buf = new BinaryBuffer(decoded);
		return parseBody(buf);
	}
 
	public NameMappingItem getRoot() {
		return root;
	}

	public VariableScope getValueSource() {
		return valueSource;
	}

	public ParamSetList getTemplates() {
		return templates;
	}
	
}

// Stand-in for the Tingyun APM agent (com.networkbench): hands on to org.json.JSONArray.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}

	public static String toString(JSONArray array) {
		return array.toString();
	}
}

// Stand-in for the maker's SY framework parser base (an in-house library, not served): a parser
// turns a reply's JSON into its model.
package com.zenlanor.fz.syframework.parser;

import org.json.JSONObject;

public abstract class BaseParser<T> {

	public abstract T parseData(JSONObject dataJSON) throws Exception;
}

// Stand-in for the app maker's repackaged fastjson: the features the app names, each handed on to
// com.alibaba.fastjson's feature of the same name (see ../JSON.java).
package com.zenlanor.sdk.json.fastjson.serializer;

public enum SerializerFeature {
	WriteClassName
}

// Stand-in for the app maker's repackaged fastjson (com.zenlanor.sdk.json.fastjson): hands on to the
// served com.alibaba:fastjson. Only the members the app calls; parse accepts the app's beans as
// "@type", so a draft written with WriteClassName comes back as its bean.
package com.zenlanor.sdk.json.fastjson;

import com.alibaba.fastjson.parser.ParserConfig;
import com.zenlanor.sdk.json.fastjson.serializer.SerializerFeature;

public class JSON {

	private static final ParserConfig CONFIG = new ParserConfig();

	static {
		CONFIG.addAccept("com.telnovel.game.bean.");
	}

	public static String toJSONString(Object object, SerializerFeature... features) {
		com.alibaba.fastjson.serializer.SerializerFeature[] served = new com.alibaba.fastjson.serializer.SerializerFeature[features.length];
		for (int i = 0; i < features.length; i++) {
			served[i] = com.alibaba.fastjson.serializer.SerializerFeature.valueOf(features[i].name());
		}
		return com.alibaba.fastjson.JSON.toJSONString(object, served);
	}

	public static Object parse(String text) {
		return com.alibaba.fastjson.JSON.parse(text, CONFIG);
	}
}

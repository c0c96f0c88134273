/*
 * Prepares request text and reshapes JSON responses before they are mapped to model classes. Both
 * rename methods parse the text into a tree with one shared ObjectMapper, rename fields in place
 * through renameKeys, and write the tree back to a string. renameKeys recurses into every nested
 * object and array.
 */
package com.wh.bdsd.quickscore.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 与请求参数的处理
 */
public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 把 ASCII 字母和数字以外的字符（如中文、空格、&）转成 \\uXXXX，便于放在地址里传输
	 */
	public static String toUnicode(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 把所有字段名的首字母改成小写，如 StuId 变成 stuId、ID 变成 iD，与实体类的属性对应
	 */
	public static String dealWithFirstChar(String json) throws IOException {
		JsonNode node = mapper.readTree(json);
		renameKeys(node, null, null);
		return mapper.writeValueAsString(node);
	}

	/**
	 * 把字段名 keyword 换成 replacement，如 Class 换成 Clazz
	 */
	public static String replaceKeyword(String json, String keyword, String replacement) throws IOException {
		JsonNode node = mapper.readTree(json);
		renameKeys(node, keyword, replacement);
		return mapper.writeValueAsString(node);
	}

	/**
	 * keyword 为 null 时把每个字段名的首字母改成小写，否则只把 keyword 换成 replacement
	 */
	private static void renameKeys(JsonNode node, String keyword, String replacement) {
		if (node instanceof ObjectNode) {
			ObjectNode object = (ObjectNode) node;
			// The names are copied first because fields are removed and added again below, which
			// would disturb a live fieldNames iterator.
			ArrayList<String> names = new ArrayList<String>();
			for (Iterator<String> it = object.fieldNames(); it.hasNext();) {
				names.add(it.next());
			}
			for (String name : names) {
				// Each field is removed and set again, which appends it, so after the loop the
				// fields are back in their original order. If two names map to the same new name,
				// such as Id and id, the later one overwrites the earlier.
				JsonNode value = object.remove(name);
				renameKeys(value, keyword, replacement);
				String newName = name;
				if (keyword == null) {
					// Empty names are left as they are.
					if (name.length() > 0) {
						newName = Character.toLowerCase(name.charAt(0)) + name.substring(1);
					}
				} else if (name.equals(keyword)) {
					newName = replacement;
				}
				object.set(newName, value);
			}
		} else if (node instanceof ArrayNode) {
			for (JsonNode child : node) {
				renameKeys(child, keyword, replacement);
			}
		}
	}
}

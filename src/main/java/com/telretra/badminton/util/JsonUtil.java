/*
 * Converts between JSON text, Jackson trees and objects through one shared ObjectMapper. Its
 * setting lets reading ignore fields that the target class does not declare.
 */
package com.telretra.badminton.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * json工具类（Jackson），未知的字段忽略
 */
public class JsonUtil {

	/**
	 * The mapper is configured once at class load and is only read after that.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static JsonNode json2node(String json) throws JsonProcessingException, IOException {

		return mapper.readTree(json);
	}

	public static <T> T node2pojo(JsonNode node, TypeReference<T> valueTypeRef) throws IOException {

		// The TypeReference carries generic types, such as a list of a given element type, that a
		// plain Class cannot express.
		return mapper.readerFor(valueTypeRef).readValue(node);
	}

	public static String pojo2json(Object pojo) throws JsonProcessingException {

		return mapper.writeValueAsString(pojo);
	}
}

/*
 * Reads the server's reply envelope with Gson. checkedData is the shared gate: reply() turns
 * unparsable or non-object text into a WebReqException, and a missing or false success flag throws
 * one with code and message. Otherwise the data member goes to parseJson, parseJsonToList or
 * parseWhetherSuccess. fromJson and fromJsonList skip the envelope.
 */
package com.lanrezo.ppcontrol.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's replies: {"success":..,"code":..,"message":..,"data":..}.
 */
public class JsonParseUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseJson(String response, Class<T> clazz) throws WebReqException {
        JsonElement data = checkedData(response);
        return gson.fromJson(data, clazz);
    }

    public static <T> List<T> parseJsonToList(String response, Class<T> clazz) throws WebReqException {
        JsonElement data = checkedData(response);
        // Null or absent data gives an empty list. Data that is not an array makes getAsJsonArray
        // throw IllegalStateException, not WebReqException.
        return toList(data == null || data.isJsonNull() ? new JsonArray() : data.getAsJsonArray(), clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return toList(JsonParser.parseString(json).getAsJsonArray(), clazz);
    }

    public static void parseWhetherSuccess(String response) throws WebReqException {
        checkedData(response);
    }

    /**
     * The reply's code, whether or not it reports success.
     */
    public static int parseCode(String response) throws WebReqException {
        JsonObject reply = reply(response);
        if (!reply.has("code")) {
            throw new WebReqException("返回数据没有code");
        }
        return reply.get("code").getAsInt();
    }

    private static JsonElement checkedData(String response) throws WebReqException {
        JsonObject reply = reply(response);
        // For example, {"success":false,"code":401} throws with code "401" and an empty message; a
        // null or missing message also becomes empty.
        if (!reply.has("success") || !reply.get("success").getAsBoolean()) {
            String code = reply.has("code") ? reply.get("code").getAsString() : "";
            String message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : "";
            throw new WebReqException(code, message);
        }
        return reply.get("data");
    }

    private static JsonObject reply(String response) throws WebReqException {
        try {
            // Both syntax errors and a non-object root are runtime exceptions, so they all become
            // this one WebReqException.
            return JsonParser.parseString(response).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new WebReqException("返回数据格式错误");
        }
    }

    private static <T> List<T> toList(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}

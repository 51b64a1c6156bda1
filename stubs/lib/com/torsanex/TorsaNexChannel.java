// Stand-in part of the backend client, written for this project (the client's missing parts):
// sends each call to the backend as one HTTP POST of JSON to the URL in the system property
// torsanex.api: {"method": id, "token": token, "args": {...}}. The backend answers
// {"output": {...}} or {"error": code, "message": text}. A message's public fields are its JSON.
package com.torsanex;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TorsaNexChannel {
    static final String DEFAULT_API = "https://api.torsanex.example/api";
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Makes the call on the calling thread and fills output with the answer.
     */
    public <O extends _IProtobufMessage> O call(int methodId, _IProtobufMessage args, O output)
            throws TorsaNexError {
        String api = System.getProperty("torsanex.api", DEFAULT_API);
        JSONObject reply;
        try {
            JSONObject request = new JSONObject();
            request.put("method", methodId);
            request.put("args", toJson(args));
            if (token != null) request.put("token", token);
            HttpURLConnection http = (HttpURLConnection) new URL(api).openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(30000);
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            OutputStream out = http.getOutputStream();
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = http.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; )
                body.write(buffer, 0, read);
            in.close();
            reply = new JSONObject(body.toString("UTF-8"));
            if (!reply.has("error")) {
                fromJson(reply.getJSONObject("output"), output);
                return output;
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new TorsaNexError(ErrorCode.UnknownConnection, "Unable to call " + api + ": " + e);
        }
        throw new TorsaNexError(ErrorCode.get(reply.optInt("error")), reply.optString("message"));
    }

    /**
     * Makes the call on TorsaNex's executor; the callback runs there.
     */
    public <O extends _IProtobufMessage> void call(final int methodId, final _IProtobufMessage args,
            final O output, final Callback<O> callback) {
        TorsaNex.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                O result;
                try {
                    result = call(methodId, args, output);
                } catch (TorsaNexError e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(result);
            }
        });
    }

    /**
     * Nulls are left out, so an absent JSON key means a null or default field.
     */
    static Object toJson(Object value) throws JSONException, IllegalAccessException {
        if (value instanceof byte[]) return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value)
                array.put(item == null ? JSONObject.NULL : toJson(item));
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                if (entry.getValue() != null) object.put((String) entry.getKey(), toJson(entry.getValue()));
            return object;
        }
        if (value instanceof _IProtobufMessage) {
            JSONObject object = new JSONObject();
            for (Field field : value.getClass().getFields()) {
                Object fieldValue = field.get(value);
                if (!Modifier.isStatic(field.getModifiers()) && fieldValue != null)
                    object.put(field.getName(), toJson(fieldValue));
            }
            return object;
        }
        return value;
    }

    static void fromJson(JSONObject json, Object message) throws JSONException, ReflectiveOperationException {
        for (Field field : message.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName()) && !json.isNull(field.getName()))
                field.set(message, fromJson(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJson(Object json, Class<?> type, Type genericType)
            throws JSONException, ReflectiveOperationException {
        if (type == String.class) return json.toString();
        if (type == int.class) return ((Number) json).intValue();
        if (type == long.class) return ((Number) json).longValue();
        if (type == double.class) return ((Number) json).doubleValue();
        if (type == float.class) return ((Number) json).floatValue();
        if (type == boolean.class) return json;
        if (type == byte[].class) return Base64.decode((String) json, Base64.NO_WRAP);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, (String) json);
        if (type == ArrayList.class) {
            Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++)
                list.add(array.isNull(i) ? null : fromJson(array.get(i), itemType, itemType));
            return list;
        }
        Object message = type.getDeclaredConstructor().newInstance();
        fromJson((JSONObject) json, message);
        return message;
    }
}

// Stand-in part of the backend client, written for this project (the client's missing parts):
// string maps and arrays as one string: URL-encoded parts joined by '&', a map's as key=value.
package com.torsanex;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

class StringForm {
    static String encodeStringDictionary(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    static String[] decodeStringArray(String text) {
        if (text == null || text.isEmpty()) return new String[0];
        String[] parts = text.split("&", -1);
        try {
            for (int i = 0; i < parts.length; i++)
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return parts;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Holds one network response: the body text, a header map and a status code, with getters for the
 * body and code. The only constructor leaves inputStream null and responseType 0, and toString
 * prints all five fields.
 */
package com.drabevia.sdk.mdsdk;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 网络请求响应对象
 */
public class PCResponse {
    private InputStream inputStream;
    private int responseType;
    private String response;
    private Map<String, List<String>> headers;
    private int code;

    /** 构造：headers 为 Map */
    public PCResponse(String response, Map<String, List<String>> headers, int code) {
        this.response = response;
        this.headers = headers;
        this.code = code;
    }

    public String getResponse() { return response; }

    public int getCode() { return code; }

    @Override
    public String toString() {
        return "PCResponse{" +
                "response='" + response + '\'' +
                ", headers=" + headers +
                ", code=" + code +
                ", inputStream=" + inputStream +
                ", responseType=" + responseType +
                '}';
    }
}

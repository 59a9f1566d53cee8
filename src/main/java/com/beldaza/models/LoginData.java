/*
 * Holds a signed-in account's user id, session id, nick name and a map of extra string values, and
 * toJSON writes them as one JSON object keyed UserId, SessionId, NickName and ex.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The account a sign-in returned: ids, nick name and extra values (status among them). */
public class LoginData {

    private String userId;
    private String sessionId;
    private String nickName;
    /**
     * Starts empty, so toJSON writes an empty ex object until setEx replaces it; getEx returns the
     * live map, so values added through it appear in the next toJSON.
     */
    private HashMap<String, String> ex = new HashMap<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public HashMap<String, String> getEx() {
        return ex;
    }

    public void setEx(HashMap<String, String> ex) {
        this.ex = ex;
    }

    /**
     * JSONObject.put removes a key whose value is null, so an unset id or name is left out rather
     * than written as null.
     */
    public String toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("UserId", userId);
            o.put("SessionId", sessionId);
            o.put("NickName", nickName);
            o.put("ex", new JSONObject(ex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}

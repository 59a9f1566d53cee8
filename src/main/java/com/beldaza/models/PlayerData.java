/*
 * Holds one game role as plain fields: server number, the role id both as a long and as a string,
 * role name, level and a map of extra string values. It has no checks or serialisation of its own;
 * callers read and set each field.
 */
package com.beldaza.models;

import java.util.HashMap;
import java.util.Map;

/** The game's role: server, ids, name, level and extra values (roleCTime: creation time in seconds). */
public class PlayerData {

    private String serverNo;
    private long roleId;
    private String roleIdStr;
    private String roleName;
    private int level;
    /**
     * Starts empty; getEx returns the live map, so callers may add values to it in place.
     */
    private Map<String, String> ex = new HashMap<>();

    public String getServerNo() {
        return serverNo;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleIdStr() {
        return roleIdStr;
    }

    public void setRoleIdStr(String roleIdStr) {
        this.roleIdStr = roleIdStr;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    public void setEx(Map<String, String> ex) {
        this.ex = ex;
    }
}

/*
 * Value holding one unreachable service, identified by type and IP, with the failure time in epoch
 * milliseconds as ReportsManager compares it with the current time. It serializes to the JSON keys
 * that ReportsManager reads back.
 */
package com.solmeno.movineo2.features.report;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceReport {

    private String type;
    private String ip;
    private long   date;

    public ServiceReport(String type, String ip, long date) {
        this.type = type;
        this.ip = ip;
        this.date = date;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("ip", ip);
        json.put("date", date);
        return json;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public long getDate() {
        return date;
    }

    /**
     * Hashes only ip and type, matching equals, so reports that differ only in date count as one
     * entry in a HashSet.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ip == null) ? 0 : ip.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceReport other = (ServiceReport) obj;
        if (ip == null) {
            if (other.ip != null)
                return false;
        } else if (!ip.equals(other.ip))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}

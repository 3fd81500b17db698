package com.vallavex.xiangyin.been;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures already used, handed between screens: key = local path or picture uri, true = used.
 */
public class SerializableMap implements Serializable {
    private Map<String, Boolean> map = new HashMap<String, Boolean>();

    public Map<String, Boolean> getMap() {
        return map;
    }

    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }
}

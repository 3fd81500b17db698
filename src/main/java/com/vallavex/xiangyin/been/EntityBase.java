package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * Base of the SDK's local tables: the auto-increment row id, stored in column "_id".
 */
public class EntityBase implements Serializable {
    @Id(column = "_id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

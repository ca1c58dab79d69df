package com.lantafen.polish.polishcard.model;

import java.io.Serializable;

/**
 * Base of every content item: its id and the deleted flag an update uses to remove it.
 */
public class IdModel implements Serializable {
    private Integer id;
    private Boolean deleted;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * An item whose JSON has no "deleted" key counts as not deleted.
     */
    public Boolean getDeleted() {
        return deleted != null && deleted;
    }
}

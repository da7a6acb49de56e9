// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.SectionEntity).
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** An item of BaseSectionQuickAdapter: a section header (isHeader, header text) or a plain row. */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}

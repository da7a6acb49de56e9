package com.drabevia.sdk.mdsdk;

/**
 * 标记接口，本身不声明任何方法。
 */
public interface MarkerInterface {
}

package com.drabevia.sdk.mdsdk.shouguan;

/**
 * Marks the presenter of the coin (聚合) tasks.
 */
public interface AdPresenterContract {
}

/*
 * Holds only a presenter reference and defines no callback methods of its own.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class TaskLoaderCallback {
    final ShouGuanAdPresenter presenter;

    TaskLoaderCallback(ShouGuanAdPresenter presenter) {
        this.presenter = presenter;
    }
}

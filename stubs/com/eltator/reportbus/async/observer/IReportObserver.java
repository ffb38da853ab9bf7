/* Stand-in for the report bus library's observer of server replies. */
package com.eltator.reportbus.async.observer;

public interface IReportObserver {
    void onDataArrived(String json);

    void onHeartArrived(String heart);
}

/*
 * Starts X5 core setup for an Activity and reports progress through an X5InitListener. init
 * reports onInitStart, allows downloads without Wi-Fi, and registers a TbsListener that watches
 * core download and install. It then applies TBS settings and starts initX5Environment with a
 * callback that reports success or failure. The isInited flag is shared between init and that
 * later callback.
 */
package com.eltator.x5webview;

import android.app.Activity;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

public class X5Init {

    Activity mActivity;
    /**
     * Set only inside onViewInitFinished, so init returns early only after a view-init result has
     * arrived. It is volatile so that write is seen by later init calls.
     */
    private volatile boolean isInited;

    public X5Init(Activity activity) {
        this.mActivity = activity;
    }

    public X5Init(X5InitBuilder builder) {
        this.mActivity = builder.mActivity;
    }

    /**
     * Each init call builds a listener with its own state. downLoadProgress becomes 100 on
     * DOWNLOAD_SUCCESS, and onX5CoreInstalled fires once, only when a successful install finds
     * that value. For example, download success then install success reports once, while install
     * success alone reports nothing.
     */
    private void setX5coreDownloadlistener(final X5InitListener callback) {
        QbSdk.setTbsListener(new TbsListener() {
            private boolean isInstallFinish = false;
            private int downLoadProgress = 0;

            boolean hasCallbacked = false; // onX5CoreInstalled is reported at most once

            @Override
            public void onDownloadFinish(int errorCode) {
                Log.i("eltator", "X5 core download onDownloadFinish errorCode = " + errorCode);
                if (errorCode == TbsListener.ErrorCode.DOWNLOAD_SUCCESS) {
                    downLoadProgress = 100;
                }
            }

            /**
             * 内核下载过程进度变化通知
             *
             * @param progress 当前进度
             */
            @Override
            public void onDownloadProgress(int progress) {
                Log.i("eltator", "X5 core download onDownloadProgress is " + progress);
                if (!hasCallbacked) {
                    if (isInstallFinish) {
                        // 假设回调过install接口，而且回调的progress是100，意味着下载成功。
                    }
                }
            }

            @Override
            public void onInstallFinish(int errorCode) {
                Log.i("eltator", "X5 core download onInstallFinish");
                isInstallFinish = errorCode == TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS;
                if (!hasCallbacked) {
                    if (isInstallFinish && downLoadProgress == 100 && callback != null) {
                        hasCallbacked = true;
                        callback.onX5CoreInstalled();
                    }
                }
            }
        });
    }

    synchronized public void init(final X5InitListener callback) {
        if (isInited) {
            return;
        }
        // Stops before any callback when the Activity is null, destroyed or finishing, which also
        // keeps the getApplicationContext call below from running on a null Activity.
        if (X5Manager.isGone(mActivity)) {
            return;
        }
        if (callback != null) {
            callback.onInitStart();
        }
        QbSdk.setDownloadWithoutWifi(true);
        setX5coreDownloadlistener(callback);
        Log.i("eltator", "isInited is " + isInited);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("eltator", "X5 QbSdk onCoreInitFinished");

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i("eltator", " onViewInitFinished is " + isX5Core + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                // Reports only the first result: success when isX5Core is true, failure otherwise.
                if (!isInited) {
                    isInited = true;

                    if (isX5Core) {
                        if (callback != null) {
                            Log.i("eltator", "x5內核初始化成功");
                            callback.onInitSuccess();
                        }
                    } else {
                        if (callback != null) {
                            Log.i("eltator", "x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }
                    }
                }
            }
        };
        QbSdk.initX5Environment(mActivity.getApplicationContext(), cb);  // 设置x5内核的初始化监听回调，这里能够监听onCoreInitFinished和onViewInitFinished两个回调。

    }

}

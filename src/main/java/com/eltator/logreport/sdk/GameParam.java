/*
 * Supplies ReportBus with the fixed parameters it adds to reports: app identity, SDK and app
 * versions, channel and agent ids, signing-certificate digests, OS, a request id, a trace id and a
 * media site id. The map is built on the first getGameParams call from static SDK state, manifest
 * data, device details and shared preferences, and that same instance is returned on every later
 * call.
 */
package com.eltator.logreport.sdk;

import android.content.Context;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.reportbus.DeviceParam;
import com.eltator.reportbus.IGameParam;
import com.eltator.reportbus.Inspector;

import java.util.HashMap;
import java.util.Random;

public class GameParam implements IGameParam {

    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {


        // Because of this early return, request_id and trace_id keep the values from the first
        // call.
        if (this.gameParams != null){
            return gameParams;
        }

        // Context comes from the Inspector's application and not from the caller.
        Context mContext = Inspector.getInspector().getApplication();

        gameParams = new HashMap<>();
        gameParams.put("appid", TwBaseInfo.gAppId);
        gameParams.put("app_key",TwBaseInfo.gAppKey);
        gameParams.put("kdVersion",TwVersion.getVersionName());
        gameParams.put("sdk_version",TwVersion.getVersionName());
        gameParams.put("sdk_version_code",String.valueOf(TwVersion.getVersionCode()));
        // The channel id is read as an int from manifest metadata under ELTATOR_CHANNELID and
        // stored as its decimal string.
        gameParams.put  ("mtype",String.valueOf(TWHttpUtils.getIntFromMateData(mContext, "ELTATOR_CHANNELID")));
        gameParams.put  ("agent_id", CommonFunctionUtils.getAgentId(mContext));
        gameParams.put  ("placeid", CommonFunctionUtils.getSiteId(mContext));
        gameParams.put  ("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(mContext));
        gameParams.put  ("assets_placeid", CommonFunctionUtils.getAssetsSiteId(mContext));
        gameParams.put  ("signatureMD5", GetSingInfoUtils.signatureMD5(mContext));
        gameParams.put  ("signatureSHA1", GetSingInfoUtils.signatureSHA1(mContext));
        gameParams.put  ("signatureSHA256", GetSingInfoUtils.signatureSHA256(mContext));
        gameParams.put  ("os", DeviceParam.getOs());

        String version = DeviceParam.getAppVersionName();
        gameParams.put  ("version", version);
        gameParams.put  ("app_version", version);
        gameParams.put  ("app_version_code", DeviceParam.getAppVersionCode());

        // The hash input joins the app key, the current milliseconds and a random number from 0 to
        // 64534+1000=65534... more simply 0 to 65534, as text. For example, key "k", time 1000 and
        // random 7 give MD5 of "k10007".
        gameParams.put  ("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535)));

        gameParams.put  ("trace_id", TwHttpUtils.getInstance().getTraceId());
        // An empty string is stored when the preference has never been saved.
        gameParams.put  ("media_site_id", (String) SPUtils.get(mContext,SPUtils.MEDIA_SITE_ID, ""));


        return gameParams;

    }
}

/*
 * Reports app activation, launches, login, next-day retention and successful payments to the GDT
 * action SDK. initLogReport must run first: it stores the context, saves the package channel,
 * looks up the app id and key in the SDK parameters, decides isGdtSet, initialises GDTAction and
 * installs a privacy controller. Most event methods post to the vendor endpoint through one of the
 * two postEltaTor overloads. Only when that request's callback reaches onNext do they log the
 * matching GDT action with a JSONObject payload. The uname stored by login or retention is reused
 * by the payment posts.
 */
package com.eltator.logreport.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own context, app id, enable flag and last user name, so events must go
 * to the same instance that ran initLogReport.
 */
public final class MediaChannel extends AbstractReporter {
	/**
	 * Sent as ad_id by both postEltaTor overloads.
	 */
	private final String AD_ID_VALUE = "1";// 服务器,需要，固定值
	/**
	 * Used as the request action and also as both the SharedPreferences key and the stored value
	 * that mark activation as already reported.
	 */
	private final String INSTALL_ACTION = "install";
	private final String REGISTER_ACTION = "game_reg";
	private final String RETAINED_ACTION="retained";
	private final String GDTREGPAYNUMS_ACTION = "gdtRegPayNums";

    /***GDT-广点通 app媒体渠道下单 getRegPayMon***/
    private final String GDTREGPAYMON_ACTION = "getRegPayMon";

    /***GDT-广点通 app媒体渠道下单 getRegPayDay***/
    private final String GDTREGPAYDAY_ACTION = "getRegPayDay";

    /**GDT-广点通 app媒体渠道申请 getRegPayNumsDay**/
    private final String GDTREGPAYNUMSDAY_ACTION = "getRegPayNumsDay";

	/***是否可以为广点通进行各种上报***/
	private boolean isGdtSet = false;
	
	/**
	 * Null until initLogReport runs. onResumeReport and the privacy controller read it without a
	 * null check.
	 */
	private Context context;
    /**
     * After initLogReport this holds the looked-up app id, sent as ad_appid on every post.
     */
    private String adAppId;
	/**
	 * Holds the name from the latest onLoginResult or onRetainedReport call and is sent with every
	 * payment post. It is null if neither has run.
	 */
	private String uname;

	public MediaChannel() {
	}

	public void initLogReport(Context context) {
		this.context = context;
		// The channel is saved only when non-null, so a package without one leaves any earlier
		// MEDIA_SITE_ID value in place.
		String gdtChannel = ChannelReaderUtil.getChannel(context);
		if (gdtChannel != null){
			SPUtils.put(context, SPUtils.MEDIA_SITE_ID,gdtChannel);
		}
		Log.e("mediareport", "gdtChannel: " + gdtChannel);
        adAppId = "R0RUX1NFUl9BQ1RJT05fU0VUX0lE";
		String appKey = "R0LUJ7LNUO7IUMKPAROnZ6ZE";
        // Each literal assigned above is only a lookup key. These two lines overwrite it with the
        // value stored under that key in the SDK parameters.
        adAppId = TWSDK.getInstance().getSDKParams().getString(adAppId);
        appKey = TWSDK.getInstance().getSDKParams().getString(appKey);
        Log.e("mediareport","a = " + adAppId);
        // Reporting is enabled only when adAppId is non-empty and neither value is the literal
        // "1000" or "null". Otherwise isGdtSet stays false and every report method below does
        // nothing.
        if (!TextUtils.isEmpty(adAppId) && !adAppId.equals("1000") && !appKey.equals("1000") && !adAppId.equals("null") && !appKey.equals("null")){
            isGdtSet = true;
        }
		if (isGdtSet) {
			// GDTAction gets the site id from CommonFunctionUtils here, not the raw channel read
			// above.
			String channel = CommonFunctionUtils.getSiteId(context);
			GDTAction.init(context, adAppId, appKey, channel);
			Log.e("mediareport","GDTReporter : initLogReport");
		}
        // The controller is installed whether or not isGdtSet is true.
        GDTAction.setPrivateController(new PrivateController() {
            @Override
            public boolean isCanUsePhoneState() {
                // Always tells the GDT SDK that phone state may be used. Whether the id can
                // actually be read is decided in getDevImei.
                return true;
            }

            @Override
            public String getDevImei() {
                try {
                    // The device id is returned only when this process holds READ_PHONE_STATE and
                    // the telephony service exists. A refusal, a missing service or any exception
                    // returns null.
                    int permission = context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid());
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            return telephonyManager.getDeviceId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
		
	}

	@Override
	public void onResumeReport() {
		super.onResumeReport();
        //6.0权限动态的处理 targetSdk  6.0 以上 和 6.0以下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and above, START_APP is logged only for apps targeting below 29 that
            // hold READ_PHONE_STATE. Below 6.0 it is always logged. This path does not check
            // isGdtSet.
            if (context.getApplicationInfo().targetSdkVersion < 29) {
                int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    GDTAction.logAction("START_APP");
                }
            }
        } else {
            GDTAction.logAction("START_APP");
        }
	}

	@Override
	public void onCreateReport(final Context context, Bundle savedInstanceState) {
		// This depends on initLogReport having run first to set isGdtSet. Without it, nothing is
		// reported.
		if (isGdtSet) {//启动
			// An empty or missing flag means no activation has been confirmed by the server yet.
			String installFlag = (String) SPUtils.get(context, INSTALL_ACTION, "");
			if (installFlag == null || installFlag.equals("")) {//启动 激活，走api上报
				String deviceParams = Util.getDeviceParams(context);
				postEltaTor(INSTALL_ACTION, deviceParams, new Callback<BaseData>(BaseData.class) {
					protected void onNext(BaseData baseData) {
						// The flag is written only on server success. After a failed request the
						// next onCreateReport posts activation again, while onError still counts
						// the launch.
						SPUtils.put(context, INSTALL_ACTION, INSTALL_ACTION);
						JSONObject actionParam = new JSONObject();
						try {
							// audience_type 0 is attached only to the first, server-confirmed
							// activation. Later launches log START_APP without parameters.
							actionParam.put("audience_type", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GDTAction.logAction("START_APP", actionParam);//适用于广点通api
						Log.i("mediareport", "GDTReporter: GDT INSTALL_ACTION 激活上报日记 : " + actionParam + ", msg" + baseData.getMsg());
					}

					@Override
					protected void onError(int ret, String msg) {
						GDTAction.logAction("START_APP");
						Log.i("mediareport", "GDTReporter: TW媒体 激活 不上报: " + msg);
					}
				});
			}else{
				Log.i("mediareport", "GDTReporter: TW媒体 启动日记");
				GDTAction.logAction("START_APP");
			}
		}
	}

	@Override
	public void onLoginResult(final String uname,final String userid) {
		super.onLoginResult(uname,userid);
		if (isGdtSet) {
			Log.i("mediareport", "GDTReporter: onRegisterReport");
			long time = 0;
			try {
				// The pattern gives fourteen digits, year through second, which fit in a long. Any
				// failure leaves time at 0.
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				String systemTime = df.format(date);
				time = Long.parseLong(systemTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stored before the request is sent, so payment posts use this name even if
			// registration reporting fails.
			this.uname=uname;//用于支付
			Log.i("mediareport", "GDTReporter: onRegisterReport time " + time + ", uname: "+uname+",userID: "+userid);
			final long finalTime = time;
			postEltaTor(REGISTER_ACTION, uname, new Callback<BaseData>(BaseData.class) {
				protected void onNext(BaseData baseData) {
					JSONObject actionParam = new JSONObject();
					// When time is 0 the REGISTER action is logged with an empty object, so uname
					// and userID are left out as well.
					if (finalTime != 0) {
						try {
                            actionParam.put("registeration_time", finalTime);
							actionParam.put("uname",uname);
							actionParam.put("userID",userid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					GDTAction.logAction("REGISTER", actionParam);//适用于广点通api
					Log.i("mediareport", "GDTReporter: GDT REGISTER 注册成功 日记 : " + actionParam + ", msg:" + baseData.getMsg());
				}

				@Override
				protected void onError(int ret, String msg) {
					Log.i("mediareport", "GDTReporter: TW媒体 注册 不上报: " + msg);
				}
			});
		}
	}

	/**
	 * Not an override: callers invoke it directly. On server success it logs START_APP with
	 * length_of_stay 1, and it overwrites the stored uname like a login does.
	 */
	public void onRetainedReport(String uname,String userid) {
		if (isGdtSet) {
			this.uname=uname;
			Log.i("mediareport", "GDTReporter: TW媒体 次留 uname : " + uname);
			postEltaTor(RETAINED_ACTION, uname, new Callback<BaseData>(BaseData.class) {
				@Override
				protected void onNext(BaseData response) {
					JSONObject actionParam = new JSONObject();
					try {
						actionParam.put("length_of_stay", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GDTAction.logAction("START_APP", actionParam);
					Log.i("mediareport", "GDTReporter: GDT START_APP 留存上报日记 : " + actionParam + ", msg:" + response.getMsg());
				}

				@Override
				protected void onError(int ret, String msg) {
					Log.i("mediareport", "GDTReporter: TW媒体 次留 不上报 : " + msg);
				}
			});
		}
	}

    /**
     * Failed payments return before anything is sent. A successful one issues four posts in turn,
     * each with the order id as ext plus uname and the client price. Each callback logs its own
     * action whatever the others do.
     */
    public void onPayReport(final TWPayParams mPayParams,String payChannel,boolean is_success) {
        if (!is_success) {
            return;
        }
        if (isGdtSet) {
            Log.i("mediareport", "GDTReporter onPayReport TW媒体 ========== 金额：" + mPayParams.getPrice());
            postEltaTor(GDTREGPAYMON_ACTION, mPayParams.getOrderID(),uname,mPayParams.getPrice(), new Callback<TWGDT>(TWGDT.class) {
                @Override
                protected void onNext(TWGDT twgdt) {
                    // The client price is the default. A non-empty, parseable money string from
                    // the server replaces it, so "6.5" gives 650. An unparseable string keeps the
                    // client price.
                    float price = mPayParams.getPrice();
                    TWGDT.Data data = twgdt.getData();
                    if (data != null) {
                        String money = data.getMoney();
                        if (!TextUtils.isEmpty(money)) {
                            try {
                                price = Float.valueOf(money);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("orderID", mPayParams.getOrderID());
                        actionParam.put("name", mPayParams.getProductName());
                        // The float is multiplied by 100 and rounded to whole cents, so 4.99 becomes
                        // 499.
                        actionParam.put("value", Math.round(price * 100));//货币类型 是分单位 乘100
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("PURCHASE", actionParam);
                    Log.i("mediareport", "GDTReporter GDT 购买 PURCHASE 上报日记 : " + actionParam + ", msg :" + twgdt.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.i("mediareport", "GDTReporter TW媒体 购买 PURCHASE 结果 不上报: " + msg);
                }

                @Override
                public void onErrorData(int ret, String msg, String URL, String mParameters) {
                    super.onErrorData(ret, msg, URL, mParameters);
                    // Errors with ret -1 are only handled by the superclass. Any other code is
                    // uploaded with code 101 together with the URL and parameters. Only this
                    // getRegPayMon request has this extra handling.
                    if (ret != -1) {
                        SystemService.getInstance().upInfoToServer(101,"LogReportSDK getRegPayMon getRegPayDay上报onError： ret:"+ ret+", msg: "+msg+", url: "+URL+", mParameters: "+mParameters);
                    }
                }
            });
            // Same price handling as the request above, but success logs COMPLETE_ORDER. Errors
            // are only logged locally.
            postEltaTor(GDTREGPAYDAY_ACTION, mPayParams.getOrderID(),uname,mPayParams.getPrice(), new Callback<TWGDT>(TWGDT.class) {
                @Override
                protected void onNext(TWGDT twgdt) {
                    float price = mPayParams.getPrice();
                    TWGDT.Data data = twgdt.getData();
                    if (data != null) {
                        String money = data.getMoney();
                        if (!TextUtils.isEmpty(money)) {
                            try {
                                price = Float.valueOf(money);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("orderID", mPayParams.getOrderID());
                        actionParam.put("name", mPayParams.getProductName());
                        actionParam.put("value", Math.round(price * 100));//货币类型 是分单位 乘100
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("COMPLETE_ORDER", actionParam);
                    Log.i("mediareport", "GDTReporter GDT 下单 COMPLETE_ORDER 上报日记 : " + actionParam + ", msg :" + twgdt.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.i("mediareport", "GDTReporter TW媒体 下单 COMPLETE_ORDER 结果 不上报 : " + msg);
                }
            });
            //购物车 ADD_TO_CART
            postEltaTor(GDTREGPAYNUMS_ACTION, mPayParams.getOrderID(),uname,mPayParams.getPrice(), new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData baseData) {
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("orderID", mPayParams.getOrderID());
                        actionParam.put("name", mPayParams.getProductName());
                        actionParam.put("value", 1);//传数量
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("ADD_TO_CART", actionParam);
                    Log.i("mediareport", "GDTReporter GDT 购物车 ADD_TO_CART 上报日记 : " + actionParam + ", msg :" + baseData.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.i("mediareport", "GDTReporter TW媒体购物车 ADD_TO_CART 不上报: " + msg);
                }
            });
            //申请  Apply
            postEltaTor(GDTREGPAYNUMSDAY_ACTION, mPayParams.getOrderID(),uname,mPayParams.getPrice(), new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData baseData) {
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("value", 1);//注册申请 传 1
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("APPLY", actionParam);
                    Log.i("mediareport", "GDTReporter GDT 申请 Apply 上报日记 : " + actionParam + ", msg :" + baseData.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.i("mediareport", "GDTReporter TW媒体 申请 Apply  不上报: " + msg);
                }
            });
        }
    }

	/**
	 * Used for the payment actions. Unlike the three-argument form it adds uname and money. The
	 * float is turned into a string by concatenation, so 6.0f is sent as "6.0".
	 */
	private void postEltaTor(String addDo,String ext,String  uname,float price,CommomCallBack callBack) {
		TwHttpUtils.getInstance()
				.post()
				.url("https://gdtapi.vendor.example/api/sdk_up_data.php")
				.addDo(addDo)
				.addParams("ad_id", AD_ID_VALUE)
				.addParams("ad_appid", adAppId)
				.addParams("ext",ext)
				.addParams("uname",uname)
				.addParams("money",""+price)
				.build()
				.execute(callBack);
	}

	/**
	 * Used for install, registration and retention. ext holds the device parameters for install
	 * and the user name for the other two.
	 */
	private void postEltaTor(String addDo,String ext,CommomCallBack callBack) {
		TwHttpUtils.getInstance()
				.post()
				.url("https://gdtapi.vendor.example/api/sdk_up_data.php")
				.addDo(addDo)
				.addParams("ad_id", AD_ID_VALUE)
				.addParams("ad_appid", adAppId)
				.addParams("ext", ext)
				.build()
				.execute(callBack);
	}

	/**
	 * Response type for the two money-bearing payment requests. data carries the amount the server
	 * confirms for the order.
	 */
	public class TWGDT extends BaseData {

		private Data data;

		public Data getData() {
			return data;
		}

		@Override
		public String toString() {
			// Prints 0 for money when the response has no data object, so logging a bare response
			// still works.
			return "{ ret: " + getRet() +", money: " + (data == null ? 0 : data.getMoney()) + ", msg: "+getMsg() +"}";
		}

		public class Data {
			private String money;

			public String getMoney() {
				return money;
			}
		}
	}

}

/*
 * Builds a client-info-update notification carrying hashed device identifiers and collected client
 * info, then passes it to the push sender; run does nothing on a restricted device or when neither
 * an IMEI nor collected info exists.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.ActionType;
import com.xiaomi.push.ClientInfoCollector;
import com.xiaomi.push.CommandType;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.HashHelper;
import com.xiaomi.push.NotificationAction;
import com.xiaomi.push.SystemProps;
import com.xiaomi.push.service.MessageIdGenerator;

import java.util.HashMap;

final class ClientInfoUpdateTask implements Runnable {
	
	@Override
	public void run() {
		// Report only when an IMEI or other collected client info is available
		if (!SystemProps.isRestrictedDevice() && (DeviceInfo.getImei(MiPushClient.sContext) != null || ClientInfoCollector.getInstance(MiPushClient.sContext).hasClientInfo())) {
			NotificationAction jobPushMessage = new NotificationAction();
			jobPushMessage.setAppId(AppInfoStore.getInstance(MiPushClient.sContext).getAppId());
			jobPushMessage.setCommand(CommandType.ClientInfoUpdate.value);
			jobPushMessage.setId(MessageIdGenerator.generate());
			jobPushMessage.setExtra(new HashMap<String, String>());
			// The MEID is joined only after a non-empty IMEI hash, so the value is either "md5" or
			// "md5,meid", never a bare MEID.
			String imeiStr = "";
			String imei = DeviceInfo.getImei(MiPushClient.sContext);
			if (!TextUtils.isEmpty(imei)) {
				imeiStr += HashHelper.md5(imei);
			}
			String meid = DeviceInfo.getMeid(MiPushClient.sContext);
			if (!TextUtils.isEmpty(imeiStr) && !TextUtils.isEmpty(meid)) {
				imeiStr = imeiStr + "," + meid;
			}
			// The key is left out entirely rather than sent with an empty value.
			if (!TextUtils.isEmpty(imeiStr)) {
				jobPushMessage.getExtra().put("imei_md5", imeiStr);
			}
			ClientInfoCollector.getInstance(MiPushClient.sContext).collectInto(jobPushMessage.getExtra());
			DeviceInfo.appendInfo(MiPushClient.sContext, jobPushMessage.payload);
			int spaceId = DeviceInfo.getSpaceId();
			// A negative space id is treated as absent and not reported.
			if (spaceId >= 0) {
				jobPushMessage.getExtra().put("space_id", Integer.toString(spaceId));
			}
			// The message is sent as a Notification action.
			PushMessageSender.getInstance(MiPushClient.sContext).send(jobPushMessage, ActionType.Notification, false, null);
		}
	}
}

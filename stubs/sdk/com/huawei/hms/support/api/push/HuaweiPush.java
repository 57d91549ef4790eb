// Stand-in for Huawei HMS push (plain stand-in): without HMS Core no token is issued or deleted.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
	public static final Object PUSH_API = "HuaweiPush.API";

	public static class HuaweiPushApi {
		public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
			return new PendingResult<TokenResult>(new TokenResult());
		}

		public static void deleteToken(HuaweiApiClient client, String token) {
		}
	}
}

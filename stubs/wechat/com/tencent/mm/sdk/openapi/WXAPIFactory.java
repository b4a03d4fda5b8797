/*
 * Stand-in for the WeChat open SDK (not served by any registry): makes the handle on the WeChat
 * app. This stand-in can reach no WeChat app, so none counts as installed: registering and
 * sending fail (sendReq false), and nothing is paid or shared.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled();
            }
        };
    }
}

package com.galbevel.newconcept.wxpai;

import android.app.Activity;
import android.os.Bundle;

import com.galbevel.newconcept.App;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's replies to a share. WxShareHandler also creates it without starting it, as a
 * bare event handler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, App.WX_APP_ID, true).handleIntent(getIntent(), this);
        // Finishes as soon as the intent is handed on, so it never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a started activity has a window to close.
        if (getBaseContext() != null) {
            finish();
        }
    }
}

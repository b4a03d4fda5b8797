/*
 * Referral sharing screen that shows the logged-in user's telephone as the referral number,
 * together with a QR code of a registration link carrying that number. Its two icons share a fixed
 * web page through the WeChat SDK, one to a chat and one to the timeline. It reads
 * MyApplication.user directly, so it must only be opened while a user is logged in.
 */
package cn.pelveza.csps.activity.set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.QRCodeUtil;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class shareActivity extends BaseActivity{
    private ImageView iv_qr_image;
    private TextView tv_shoujituijiannum;
    private ImageView fun_friend, fun_weixin;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharexml);
        initview();
    }
    private void initview(){
        initActionBar(true,R.string.share_setlianjie,0,null);
        iv_qr_image=(ImageView)findViewById(R.id.iv_qr_image);
        fun_friend=(ImageView)findViewById(R.id.fun_friend);
        fun_weixin=(ImageView)findViewById(R.id.fun_weixin);
        tv_shoujituijiannum=(TextView)findViewById(R.id.tv_shoujituijiannum);
        fun_friend.setOnClickListener(clickListener);
        fun_weixin.setOnClickListener(clickListener);

        MyApplication.user.getUserMsg().getTelephone();

        tv_shoujituijiannum.setText("我的推荐号码：" + MyApplication.user.getUserMsg().getTelephone());

        // The code is drawn at 500 by 500 pixels with the ic_qr_center drawable in its middle, and
        // the telephone goes into the link as the refereeTelephone query value.
        Bitmap Bit= QRCodeUtil.createQRCode(CommonUtil.IPic+"/biz/user/app/register?refereeTelephone="+
                MyApplication.user.getUserMsg().getTelephone(), 500, 500,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_qr_center));
        iv_qr_image.setImageBitmap(Bit);
    }


    private  View.OnClickListener	clickListener=new  View.OnClickListener()
    {

        @Override
        public void  onClick(View view){
            switch (view.getId())
            {
                case R.id.fun_friend:
                    shareWechat(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.fun_weixin:
                    shareWechat(SendMessageToWX.Req.WXSceneTimeline);
                    break;
            }
        }
    };
    private void shareWechat(int scene) {
        // The API object is created and registered with the app id on every tap rather than once
        // per screen.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://share.example/static/app-firends.html?from=singlemessage&isappinstalled=0&nsukey=YOUR_NSUKEY";
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "风快一点通  物流好轻松";
        msg.description = "给你推荐一款方便快捷的产品，我刚在上面发货了，1分钟就有了响应，配送...";
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any scene other than the chat scene falls back to the timeline.
        req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // sendReq returning false is reported as the WeChat client not being installed.
        if (!iwxapi.sendReq(req)) {
            ShowMsgDialog("未安装微信客户端");
        }
    }
}

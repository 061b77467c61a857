// Stand-in for the payment SDKs (Alipay, WeChat): no payment is made; see the class comment.
package com.melnodex.xgplayer.pay;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

/**
 * The payment step of an order, run in the payment app from the paying screen.
 * Stand-in: the payment SDKs (Alipay, WeChat) are not part of this build, so no payment is made
 * and every order stays unpaid; the outcome says so.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    /**
     * The screen the payment app returns to; null when it closes.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public PayEvent pay(OrderVO order, PayTypeEnum payType) {
        return new PayEvent(false, order.getOrderNo(), "未完成支付：本机没有" + payType.getAppName() + "支付");
    }
}

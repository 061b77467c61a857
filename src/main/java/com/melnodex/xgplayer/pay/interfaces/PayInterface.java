package com.melnodex.xgplayer.pay.interfaces;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * What the screens ask of the pay server. Both calls run off the UI thread and answer on the
 * EventBus.
 */
public class PayInterface {

    /**
     * Posts the products on sale as a List&lt;ProductVO&gt;; the list is empty when they can't be had.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getService(CommonApiService.class).productList(new BaseDto());
            List<ProductVO> list = response.success() && response.getData() != null ? response.getData() : new ArrayList<ProductVO>();
            EventBus.getDefault().post(list);
        });
    }

    /**
     * Creates the order on the server, then runs its payment step, and posts the outcome as a
     * PayEvent (its order number is null when no order was made).
     */
    public static void pay(Activity activity, String sku, BigDecimal money, PayTypeEnum payType, String extraJson, String attach) {
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = HttpUtils.getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(sku, money, payType, extraJson, attach));
            if (!response.success()) {
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
                return;
            }
            EventBus.getDefault().post(PayDao.getInstance().pay(response.getData(), payType));
        });
    }
}

package com.melnodex.xgplayer.pay.common;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.DashangVO;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;

import java.util.List;

/**
 * The sign-in and pay server. Through HttpUtils.getService each method is a blocking POST of its
 * argument as JSON to SERVER_URL + "api/" + the method's name; call it off the UI thread.
 */
public interface CommonApiService {
    DataResponse<LoginVO> registerLogin(RegisterUserDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    DataResponse<List<ProductVO>> productList(BaseDto dto);

    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<DashangVO>> dashangList(BaseDto dto);
}

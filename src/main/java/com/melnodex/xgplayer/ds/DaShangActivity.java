/*
 * Shows the reward amounts, sends the chosen amount to a payment, then polls the server for the
 * order's outcome. The product list and the payment result both arrive as EventBus events on the
 * main thread, so the screen registers in onCreate before asking for the list and unregisters in
 * onDestroy. currentBean, set by a tap on an amount, decides both the sku that is sent and whether
 * the typed amount is read.
 */
package com.melnodex.xgplayer.ds;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivityNew;
import com.melnodex.xgplayer.adapter.GiveRewardListAdapter;
import com.melnodex.xgplayer.ds.manager.DsDialogManager;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PhoneSignUtil;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.Linq;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DashangDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.constants.PayStatusEnum;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;
import com.melnodex.xgplayer.pay.interfaces.PayInterface;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 打赏页面: the reward amounts of the product list; the "其他" item takes a typed amount. A paid
 * reward sets the "dashang" preference, which stops the reward reminder.
 */
public class DaShangActivity extends BaseActivityNew implements GiveRewardListAdapter.RewardListAdapterListener {

    private GiveRewardListAdapter adapter;
    private EditText etMoney;
    private EditText etRemark;
    /**
     * Null until an amount is tapped.
     */
    private ProductVO currentBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_da_shang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打赏");
        // Registered before PayInterface.getProductList so that the productList event finds a
        // subscriber.
        EventBus.getDefault().register(this);
        // The progress stays until productList hides it.
        showProgress();
        PayInterface.getProductList();
    }

    @Override
    protected void initView() {
        RecyclerView rvReward = findViewById(R.id.rvReward);
        etMoney = findViewById(R.id.etMoney);
        etRemark = findViewById(R.id.etRemark);
        // Starts empty; productList fills it once the products arrive.
        adapter = new GiveRewardListAdapter(this, new ArrayList<ProductVO>(), this);
        // Three amounts per row.
        rvReward.setLayoutManager(new GridLayoutManager(this, 3));
        rvReward.setAdapter(adapter);
        ((TextView) findViewById(R.id.tvNickName)).setText("昵称：" + PhoneSignUtil.getNickSign());
        findViewById(R.id.btnPay).setOnClickListener(v -> pay());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void productList(List<ProductVO> list) {
        hideProgress();
        // The product list holds the VIP plans (会员) too; this screen offers the reward amounts.
        List<ProductVO> rewards = Linq.of(list.toArray(new ProductVO[0])).where(product -> !product.getDescription().contains("会员")).toList();
        // An empty list still reaches the adapter, leaving the grid empty after the toast.
        if (rewards.isEmpty()) {
            ToastUtil.show(context, "获取打赏金额失败，请重试");
        }
        adapter.setDatas(rewards);
    }

    @Override
    public void onSelect(int position, ProductVO product) {
        // Only the tapped product stays checked, so the grid shows one selection.
        for (ProductVO bean : adapter.getDatas()) {
            bean.setChecked(bean == product);
        }
        currentBean = product;
        // The amount field appears only for the 其他 item, the one item whose amount pay reads from
        // the text.
        etMoney.setVisibility(product.getDescription().contains("其他") ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void pay() {
        // Stays zero when nothing has been tapped, which the check below refuses; so once past
        // that check, currentBean is not null.
        BigDecimal money = BigDecimal.ZERO;
        if (currentBean != null && currentBean.getDescription().contains("其他")) {
            try {
                // For example "12.5" gives 12.5, while "abc" or an empty field throws and falls
                // back to zero.
                money = new BigDecimal(etMoney.getText().toString().trim());
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
        } else if (currentBean != null) {
            money = currentBean.getPrice();
        }
        // No amount chosen, or a zero amount, is refused.
        if (money.compareTo(BigDecimal.ZERO) <= 0) {
            // Also reached for a typed negative amount such as "-3", since compareTo then gives
            // -1.
            ToastUtil.show(context, "请选择打赏金额");
            return;
        }
        DashangDto dashangDto = new DashangDto();
        dashangDto.setNickName(PhoneSignUtil.getNickSign());
        dashangDto.setRemark(etRemark.getText().toString().trim());
        // The sku comes from the tapped item even when the amount was typed; the nickname and
        // remark travel as one json string.
        PayInterface.pay(this, currentBean.getSku(), money, PayTypeEnum.ALIPAY_APP, GsonUtil.toJson(dashangDto), "");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event) {
        if (event.isSucceed()) {
            // Success here starts the status polling; the reward preference is set only once the
            // server reports the order PAID.
            getOrderStatus(event.getOrderNo());
        } else {
            ToastUtil.show(context, event.getMsg());
        }
    }

    /**
     * Asks the server until the order leaves PENDING (or this screen closes).
     */
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService commonApiService = HttpUtils.getService(CommonApiService.class);
            DataResponse<OrderVO> response = commonApiService.orderStatus(new OrderStatusDto(orderNo));
            // Loops every 3 seconds on the network thread while the answer is successful and still
            // PENDING; a failed answer, any other status or a destroyed screen ends the loop, and
            // the last answer is shown.
            while (response.success() && response.getData().getPayStatus() == PayStatusEnum.PENDING && !isDestroyed()) {
                SystemClock.sleep(3000);
                response = commonApiService.orderStatus(new OrderStatusDto(orderNo));
            }
            // A final copy, because the lambda below cannot capture the reassigned response.
            DataResponse<OrderVO> result = response;
            runOnUiThread(() -> showPayResult(result));
        });
    }

    private void showPayResult(DataResponse<OrderVO> response) {
        hideProgress();
        String message;
        if (!response.success()) {
            message = response.getMessage();
        } else if (response.getData().getPayStatus() == PayStatusEnum.PAID) {
            // Only a PAID order writes the preference; a failed answer or another status just
            // shows a message.
            new PreferenceUtils(this).setBooleanPreference(DsDialogManager.SP_DASHANG, true);
            message = "打赏成功，感谢你的支持";
        } else {
            message = "支付未完成";
        }
        // Not cancelable, so the screen closes only through 确定.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        // Clears the activity PayDao holds, so it does not keep this closing screen.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

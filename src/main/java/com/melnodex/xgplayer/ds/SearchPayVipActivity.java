/*
 * Shows the membership plans, lets the user pick one, starts an Alipay payment and then confirms
 * the order with the server. onCreate registers this activity on EventBus and asks PayInterface
 * for products; the list comes back as an event to PayVipBus, which keeps only membership items
 * and builds the SearchItemAdapter. The pay button calls PayInterface.pay, and its outcome comes
 * back as a PayEvent. A successful PayEvent starts getOrderStatus, which polls on a network thread
 * and posts a PayResultEvent; that event closes the screen through a dialog. The list, the
 * selected product and the polling flag are shared across these steps.
 */
package com.melnodex.xgplayer.ds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivityNew;
import com.melnodex.xgplayer.ds.adapter.SearchItemAdapter;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.NetStatusUtils;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.eventbus.PayResultEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.Linq;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DashangDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;
import com.melnodex.xgplayer.pay.interfaces.PayInterface;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开通会员页面
 *
 */
public class SearchPayVipActivity extends BaseActivityNew implements View.OnClickListener {

    private View wechatPay,alipay;
    private Button payButton;
    /**
     * Only ever assigned a non-empty filtered list, so a null value means no products have arrived
     * yet.
     */
    private List<ProductVO> list;
    private SearchItemAdapter searchPayAdapter;
    /**
     * Keeps the background polling loop in getOrderStatus running. It is set true before polling
     * starts and false once a final order status is seen.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);
    private ListView listView;
    /**
     * Starts as an empty ProductVO. initAdapter replaces it with the first product, and each row
     * click replaces it with the clicked product; payVip charges it.
     */
    private ProductVO currentBean = new ProductVO();

    @Override
    protected int layoutId() {
        return R.layout.activity_search_pay_vip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before getPayVipList, so the subscriber methods are in place when the
        // product list is posted.
        EventBus.getDefault().register(this);
        initView();
        getPayVipList();
    }

    @Override
    protected void initView() {
        this.setTitle("开通会员");
        wechatPay = findViewById(R.id.wechatPay);
        alipay = findViewById(R.id.alipay);
        listView = (ListView) findViewById(R.id.recycler);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取普通会员数据
     */
    private void getPayVipList(){
        // The progress indicator stays up until PayVipBus receives the product list and hides it.
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * 初始化订阅信息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void PayVipBus(List<ProductVO> list) {
        hideProgress();
        // The product list holds the reward amounts too; this screen sells the VIP plans (会员).
        list = list == null ? null : Linq.of(list.toArray(new ProductVO[0])).where(product -> product.getDescription().contains("会员")).toList();
        if (list == null || list.size() == 0){
            notDataHint();
        }else {
            // This re-enables the button, which notDataHint may have disabled on an earlier failed
            // load.
            payButton.setClickable(true);
            this.list = list;
            initAdapter();
        }
    }

    /**
     * 获取不到initData弹窗提示
     */
    private void notDataHint(){
        // The button stays unclickable until a non-empty product list arrives; the retry button
        // requests the list again.
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getPayVipList();
                    }
                }).create();
        // The dialog can be closed with back but not by touching outside it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter(){
        searchPayAdapter = new SearchItemAdapter(this, list);
        listView.setAdapter(searchPayAdapter);
        if (list != null && list.size() > 0){
            // setChecked returns the product itself, so the first item is both marked checked and
            // made the current selection. For example, a price of 30 gives the button text "开通会员
            // ￥30".
            currentBean = list.get(0).setChecked(true);
            payButton.setText("开通会员 ￥" + currentBean.getPrice());
        }
        searchPayAdapter.setOnDashangListener(new SearchItemAdapter.OnDashangListener() {
            @Override
            public void onItemClick(ProductVO mCurrentId) {
                for (ProductVO bean : list) {
                    // This compares by reference, so only the clicked instance stays checked;
                    // notifyDataSetChanged then redraws every checkbox from these flags.
                    bean.setChecked(bean == mCurrentId);
                }
                currentBean = mCurrentId;
                 searchPayAdapter.notifyDataSetChanged();
            }
        });
        searchPayAdapter.setMoneyChangListener(new SearchItemAdapter.OnDashangMoneyChangListener() {
            @Override
            public void onChangMoney(BigDecimal money) {
                // The adapter calls this after onItemClick, so the button text always matches the
                // row the user just tapped.
                payButton.setText("开通会员 ￥" + money);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up/home button closes the screen.
        if (android.R.id.home == item.getItemId()){
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_btn) {
            payVip();
        }
    }

    /**
     * 开通会员
     */
    private void payVip() {
        // A network state of 0 is treated as offline, and no order is created.
        if (NetStatusUtils.getNetworkState(this)==0){
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list == null || list.size() == 0){
            notDataHint();
            return;
        }
        // When the adapter's isOtherPay flag is set, the last product in the list is charged.
        // Otherwise the current selection is charged, and the sku is chosen the same way.
        BigDecimal money = searchPayAdapter.isOtherPay() ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1).getPrice() : currentBean.getPrice();
        String sku = searchPayAdapter.isOtherPay() ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1).getSku() : currentBean.getSku();
        // A price of zero or less stops the payment with a prompt to pick a plan.
        if (money.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(this, "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }
       // Pays with the Alipay app type, an empty DashangDto as JSON and an empty last argument.
       // The result returns later as a PayEvent.
       PayInterface.pay(this,sku, money, PayTypeEnum.ALIPAY_APP, GsonUtil.toJson(new DashangDto()), "");
    }

    @Override
    public void onDestroy() {
        // Clears the activity held by the PayDao singleton before this screen is destroyed. The
        // screen then stops receiving bus events.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付回调
     */
    private void showPaySuccessDialog(String title, String cont){
        // The dialog cannot be cancelled. Confirming it sets RESULT_OK and finishes the activity,
        // and every branch of payResultEvent goes through here, failures included.
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(cont)
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event){
        // Only a successful payment starts server confirmation; a failed one just shows its
        // message and leaves the screen open.
        if (event.isSucceed()){
            getOrderStatus(event.getOrderNo());
        }else{
            ToastUtil.show(context, event.getMsg());
        }
    }

    /**
     * 通过服务器回调来判断是否订阅成功
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void  payResultEvent(PayResultEvent payResultEvent) {
        // Hides the progress dialog that getOrderStatus opened.
        hideProgress();
        if (payResultEvent != null) {
            if (payResultEvent.isSuccess()){
                // On success, the boolean preference "searchPay" is stored as true.
                new PreferenceUtils(this).setBooleanPreference("searchPay", true);
                showPaySuccessDialog("提示", "开通成功");
            }else{
                showPaySuccessDialog("提示", payResultEvent.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新打开APP");
        }
    }


    private void getOrderStatus(String orderNo){
        // Runs the polling loop on the network executor, so the blocking service calls and the
        // 3-second sleeps stay off the main thread.
        showProgress("温馨提示", "正在同步支付数据,请稍后...",false);
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService commonApiService = HttpUtils.getService(CommonApiService.class);
            // A PENDING status sleeps 3 seconds and then asks again. PAID, REFUNDED and CLOSED
            // clear the flag and post one PayResultEvent, which is delivered on the main thread.
            while (shouldLoading.get()) {
                OrderStatusDto statusDto = new OrderStatusDto(orderNo);
                DataResponse<OrderVO> response = commonApiService.orderStatus(statusDto);
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            shouldLoading.set(false);
                            // After payment, the user features are fetched again and written into
                            // the cached login data, so later reads of CacheUtils show the new
                            // membership.
                            DataResponse<List<UserFeatureVO>> response1 = commonApiService.userFeatures(new BaseDto());
                            if (response1.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(response1.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            }else {
                                // The payment went through, but refreshing the features failed, so
                                // the user is told to restart the app.
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }

                }
            }
        });
    }

}

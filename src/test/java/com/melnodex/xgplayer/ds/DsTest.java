/*
 * Tests of the VIP purchase, reward, ranking and reminder screens, driven against the local
 * server. The @Before method signs in the same way the welcome screen does, so every screen finds
 * a cached user. For a payment, payAndGetOrder compares the server's order numbers before and
 * after the pay click to find the single new order, and checks that it is still PENDING.
 * payOnServer then marks that order PAID and posts a success PayEvent, and the screen shows its
 * success dialog. Activities opened through start are recorded and torn down in @After, and
 * waitUntil pumps the main looper while the app's own threads work.
 */
package com.melnodex.xgplayer.ds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.ds.manager.DsDialogManager;
import com.melnodex.xgplayer.ds.util.PhoneSignUtil;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP purchase, reward, reward ranking and the daily reward reminder, against the stand-in server.
 * Billing is not rebuilt: every payment ends unpaid. To reach the paid branches a test sets the
 * order paid on the server and stands in for the payment app's success return (a PayEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class DsTest {

    /**
     * The application context, which is also where the tests read the preference flags the screens
     * write.
     */
    private Context context;
    /**
     * Every activity opened through start is kept here so that destroyActivities can take each one
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        TestServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        // What WelcomeActivity.login does.
        String uniqueId = PublicUtil.getUniqueId();
        // This registers or signs in with the device's unique id and a fixed password. The
        // assertion message carries the server's reply, so a failed sign-in shows its reason.
        DataResponse<LoginVO> response = HttpUtils.getService(CommonApiService.class).registerLogin(new RegisterUserDto("XIGUASHIPIN", uniqueId, "123456"));
        assertTrue(response.getMessage(), response.success());
        // The credentials and the login data are cached so the pay screens see a signed-in user
        // without a welcome screen.
        CacheUtils.setUserNamePassword(uniqueId, "123456");
        CacheUtils.setLoginData(response.getData());
    }

    @Test
    public void openVip_unpaidThenPaidTurnsVipOn() {
        SearchPayVipActivity activity = start(SearchPayVipActivity.class);
        ListView listView = activity.findViewById(R.id.recycler);
        // The plan list is filled after a request on the app's own thread, so the test waits until
        // the adapter exists before counting.
        waitUntil(() -> listView.getAdapter() != null);
        assertEquals(2, listView.getAdapter().getCount());
        // The pay button's text carries the price of the plan that is selected at the start.
        assertEquals("开通会员 ￥15", ((TextView) activity.findViewById(R.id.pay_btn)).getText().toString());

        String orderNo = payAndGetOrder(() -> activity.findViewById(R.id.pay_btn).performClick());
        // The server records which product the order was for. The first plan is the monthly VIP.
        assertEquals("VIP_MONTH", TestServer.orders().get(orderNo).get("sku"));
        // While the order is unpaid, the cached VIP flag stays off.
        assertFalse(CacheUtils.isVIP());

        payOnServer(orderNo);
        // The success dialog comes only after the PayEvent has been handled. dialogMessage returns
        // "" until then, so the loop keeps polling.
        waitUntil(() -> dialogMessage().equals("开通成功"));
        assertTrue(CacheUtils.isVIP());
        // A paid VIP also sets SP_SEARCH_PAY, the flag DsDialogManager reads.
        assertTrue(new PreferenceUtils(context).getBooleanPreference(DsDialogManager.SP_SEARCH_PAY, false));
    }

    @Test
    public void reward_typedAmountUnpaidThenPaidStopsReminder() {
        DaShangActivity activity = start(DaShangActivity.class);
        RecyclerView rvReward = activity.findViewById(R.id.rvReward);
        // The reward amounts load asynchronously. Four are expected, and the last one takes a
        // typed amount.
        waitUntil(() -> rvReward.getAdapter().getItemCount() > 0);
        assertEquals(4, rvReward.getAdapter().getItemCount());

        // Position 3 is the "other amount" entry. Clicking it makes the etMoney input the one that
        // counts.
        assertEquals("其他金额", clickReward(rvReward, 3));
        ((EditText) activity.findViewById(R.id.etMoney)).setText("8.8");
        ((EditText) activity.findViewById(R.id.etRemark)).setText("加油");
        String orderNo = payAndGetOrder(() -> activity.findViewById(R.id.btnPay).performClick());
        Map<String, Object> order = TestServer.orders().get(orderNo);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale: "8.8"
        // and "8.80" are compareTo-equal but not equal.
        assertEquals(0, new BigDecimal("8.8").compareTo((BigDecimal) order.get("price")));
        // The order's extra field has to carry both the typed remark and the user's nick sign.
        assertTrue(((String) order.get("extra")).contains("加油") && ((String) order.get("extra")).contains(PhoneSignUtil.getNickSign()));
        // SP_DASHANG stays false until a reward is paid.
        assertFalse(new PreferenceUtils(context).getBooleanPreference(DsDialogManager.SP_DASHANG, false));

        payOnServer(orderNo);
        waitUntil(() -> dialogMessage().equals("打赏成功，感谢你的支持"));
        // Once paid, SP_DASHANG is true. Even with the firstInstall value that makes the reminder
        // appear in reminder_onceADayUntilNotWarn, no reminder dialog is shown.
        assertTrue(new PreferenceUtils(context).getBooleanPreference(DsDialogManager.SP_DASHANG, false));
        new PreferenceUtils(context).setStringPreference("firstInstall", "2001010000");
        DsDialogManager.showDashangDialog(activity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DsDialog);
    }

    @Test
    public void reward_noAmountOrZeroIsRefused() {
        DaShangActivity activity = start(DaShangActivity.class);
        RecyclerView rvReward = activity.findViewById(R.id.rvReward);
        waitUntil(() -> rvReward.getAdapter().getItemCount() > 0);
        // The order count before the clicks. An unchanged count at the end proves that neither
        // refused attempt reached the server.
        int orders = TestServer.orders().size();

        // Pressing pay with no amount chosen only shows a toast.
        activity.findViewById(R.id.btnPay).performClick();
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        clickReward(rvReward, 3);
        ((EditText) activity.findViewById(R.id.etMoney)).setText("0");
        // The toast is reset so the next assertion cannot pass on the toast left by the first
        // refusal.
        ShadowToast.reset();
        activity.findViewById(R.id.btnPay).performClick();
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, TestServer.orders().size());
    }

    @Test
    public void ranking_listsAndSortsByAmountAndTime() {
        DsRankingActivity activity = start(DsRankingActivity.class);
        ListView lvRanking = activity.findViewById(R.id.lvRanking);
        // The ranking rows come from the server. The sort checks need at least three of them to
        // mean anything.
        waitUntil(() -> lvRanking.getAdapter().getCount() >= 3);

        // llRight opens a sort popup. The application shadow returns the latest popup window, and
        // its content view holds the sort choices.
        activity.findViewById(R.id.llRight).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvRewardSort).performClick();
        // After sorting by amount, each row's total must be at least the next row's, which means a
        // non-increasing order.
        for (int i = 1; i < lvRanking.getAdapter().getCount(); i++) {
            assertTrue(money(lvRanking, i - 1).compareTo(money(lvRanking, i)) >= 0);
        }

        activity.findViewById(R.id.llRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvTimeSort).performClick();
        for (int i = 1; i < lvRanking.getAdapter().getCount(); i++) {
            // The tvDate texts are compared as strings, so this checks a descending lexicographic
            // order after the time sort.
            assertTrue(rowText(lvRanking, i - 1, R.id.tvDate).compareTo(rowText(lvRanking, i, R.id.tvDate)) >= 0);
        }
    }

    @Test
    public void reminder_onceADayUntilNotWarn() {
        // A plain Activity is enough here, because the manager only needs one to show its dialog
        // from and to start DaShangActivity.
        Activity activity = start(Activity.class);
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        // Just installed: no reminder.
        DsDialogManager.showDashangDialog(activity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DsDialog);

        // Once firstInstall holds this value, the reminder's install-age check passes and the
        // dialog appears.
        preferenceUtils.setStringPreference("firstInstall", "2001010000");
        DsDialogManager.showDashangDialog(activity);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof DsDialog && reminder.isShowing());
        // Confirming the reminder starts DaShangActivity from the activity it was shown on.
        reminder.findViewById(R.id.tvConfirm).performClick();
        assertEquals(DaShangActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Resetting forgets the dialogs shown so far. A later getLatestDialog can then only return
        // a dialog shown after this point, and on the same day none is.
        ShadowDialog.reset();
        DsDialogManager.showDashangDialog(activity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DsDialog);

        // The next day it shows again; "不再提醒" stops it for this version.
        preferenceUtils.setStringPreference(DsDialogManager.SP_DASHANG_DATE, "20000101");
        DsDialogManager.showDashangDialog(activity);
        // tvNotWarn switches the reminder off. Resetting the date afterwards is not enough to
        // bring it back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNotWarn).performClick();
        ShadowDialog.reset();
        preferenceUtils.setStringPreference(DsDialogManager.SP_DASHANG_DATE, "20000101");
        DsDialogManager.showDashangDialog(activity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DsDialog);
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // The lifecycle calls run in the order a real exit would take: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> activityClass) {
        // setup() runs create, start and resume, so the screen is ready for clicks as soon as this
        // returns.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the pay click, waits for the unpaid outcome, and returns the order it made. */
    private String payAndGetOrder(Runnable click) {
        // The keys are copied into a new set before the click. The set difference after it is then
        // exactly the orders this click created.
        Set<String> before = new HashSet<>(TestServer.orders().keySet());
        ShadowToast.reset();
        click.run();
        // The unpaid outcome arrives as a toast after the payment attempt ends on another thread.
        // Its text has to start with the unpaid message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未完成支付"));
        Set<String> after = new HashSet<>(TestServer.orders().keySet());
        after.removeAll(before);
        // Exactly one new order per click, and it is still PENDING on the server.
        assertEquals(1, after.size());
        String orderNo = after.iterator().next();
        assertEquals("PENDING", TestServer.orders().get(orderNo).get("payStatus"));
        return orderNo;
    }

    /** Test code alone pays: the order on the server, and the payment app's success return. */
    private void payOnServer(String orderNo) {
        // The server marks the order paid first, so that the check the app makes after the
        // PayEvent finds it PAID.
        TestServer.orders().get(orderNo).put("payStatus", "PAID");
        // PayEvent(true, orderNo, "") is the success return a payment app would give. EventBus
        // delivers it to the screen that is waiting for it.
        EventBus.getDefault().post(new PayEvent(true, orderNo, ""));
    }

    /** Clicks the amount at the position and returns the text it showed. */
    private String clickReward(RecyclerView rvReward, int position) {
        // Robolectric does not lay out a RecyclerView until it is measured. Measuring at 1080 wide
        // with up to 1920 high and then laying out creates the view holders. Without this,
        // findViewHolderForAdapterPosition would return null.
        rvReward.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rvReward.layout(0, 0, 1080, rvReward.getMeasuredHeight());
        RecyclerView.ViewHolder holder = rvReward.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        String text = ((TextView) holder.itemView.findViewById(R.id.tvMoney)).getText().toString();
        holder.itemView.findViewById(R.id.itemRoot).performClick();
        return text;
    }

    private static String dialogMessage() {
        // shadowOf needs a non-null dialog. Returning "" when there is no dialog or no message
        // lets the waitUntil conditions call equals without a NullPointerException.
        ShadowAlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog == null || dialog.getMessage() == null ? "" : dialog.getMessage().toString();
    }

    private static String rowText(ListView listView, int position, int id) {
        // getView with a null convertView inflates a fresh row, so any position can be read
        // whether or not the list has laid it out.
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(id)).getText().toString();
    }

    private static BigDecimal money(ListView listView, int position) {
        // The row text is stripped of its "打赏 " prefix and "元" suffix before parsing. For example,
        // "打赏 8.8元" becomes 8.8.
        return new BigDecimal(rowText(listView, position, R.id.tvMoneySum).replace("打赏 ", "").replace("元", ""));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // This fails after 20 s. Each pass runs everything queued on the main looper and yields,
        // so the app's threads can post their results.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.yield();
        }
    }
}

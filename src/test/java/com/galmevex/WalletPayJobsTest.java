package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galmevex.fragment.FirstFragment;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.ConfirmExchange;
import com.galmevex.ui.ConfirmPayActivity;
import com.galmevex.ui.ConfirmScore;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.GoldRiceRedPagActivity;
import com.galmevex.ui.MyIntegarActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.PacketActivity;
import com.galmevex.ui.PaySuccessActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.ui.ScanGoldPayActivity;
import com.galmevex.ui.SendPacketActivity;
import com.galmevex.ui.SpendActivity;
import com.galmevex.ui.StartTransferActivity;
import com.galmevex.ui.StoreActivity;
import com.galmevex.ui.StoreDetailActivity;
import com.galmevex.ui.TransferActivity;
import com.galmevex.ui.TransferFinishActivity;
import com.galmevex.utils.decode.DES;
import com.galmevex.utils.zxing.ScanActivityCopy;

/** M (wallet), N (scan, pay, transfer) and O (red packets): each job as the user runs it, against the stand-in server. */
@Config(qualifiers = "w360dp-h1280dp") // a tall screen, so that the lists show all their rows
public class WalletPayJobsTest extends AppTest {

	// ---- helpers

	/** A merchant QR code's text as the app's QR codes carry it: DES/ECB with the app's key, Base64. */
	static String qr(String plain) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES.defaultEncryptKey2.getBytes("utf-8"), "DES"));
		return Base64.encodeToString(c.doFinal(plain.getBytes("utf-8")), Base64.NO_WRAP);
	}

	/** What the camera path does with a decoded code. */
	static void scan(ScanActivityCopy scanner, String text) {
		scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
	}

	static ScanActivityCopy scanner(String function) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanActivityCopy.class);
		if (function != null) {
			i.putExtra("FUNCTION", function);
		}
		return Robolectric.buildActivity(ScanActivityCopy.class, i).setup().get();
	}

	/** The logged-in user's gold as the server now tells the app. */
	static String gold() {
		try {
			return ((JMTApplication) RuntimeEnvironment.getApplication()).getJjudService().getUserInfo().getUserInfo()
					.getGoldMi().toPlainString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// ---- Scan, pay, transfer

	// the centre scan button, "pay with gold", a merchant's PAY: code, amount, payment password, result
	@Test
	public void payMerchantByScanningItsPayCode() {
		MainActivity main = signIn("13800000001");
		click(main, R.id.ib_sweepcode);
		ChoosePayFunctionActivity choose = next(main, ChoosePayFunctionActivity.class);
		click(choose, R.id.iv_goldpay);
		ScanActivityCopy scanner = next(choose, ScanActivityCopy.class);
		scan(scanner, "PAY:1");
		InputMoneyActivity money = waitNext(scanner, InputMoneyActivity.class);
		waitForText(money, "乐圆咖啡");
		waitForText(money, "2000");
		click(money, R.id.num_2);
		click(money, R.id.num_5);
		click(money, R.id.tv_true);
		InputPaypwdActivity pwd = next(money, InputPaypwdActivity.class);
		for (int id : new int[] { R.id.num_1, R.id.num_1, R.id.num_2, R.id.num_2, R.id.num_3, R.id.num_3 }) {
			click(pwd, id);
		}
		// the sixth digit pays; a tap on 完成 while that is under way pays nothing more
		click(pwd, R.id.tv_complete);
		PaymentResultActivity result = waitNext(pwd, PaymentResultActivity.class);
		waitForText(result, "支付成功");
		waitForText(result, "25");
		waitForText(result, "恭喜你，获得25积分");
		waitForText(result, "乐圆咖啡");
		settle();
		assertEquals("1975.00", gold());
	}

	// the amount is checked against the store card's balance; a wrong payment password is told and kept out
	@Test
	public void cardPayChecksBalanceAndPassword() {
		signIn("13800000001");
		ScanActivityCopy scanner = scanner("CARD");
		scan(scanner, "PAY:1");
		InputMoneyActivity money = waitNext(scanner, InputMoneyActivity.class);
		waitForText(money, "储值卡余额：");
		waitForText(money, "120");
		click(money, R.id.num_2);
		click(money, R.id.num_0);
		click(money, R.id.num_0);
		click(money, R.id.tv_true);
		waitForToast("您的余额不足");
		click(money, R.id.delete);
		click(money, R.id.tv_true);
		InputPaypwdActivity pwd = next(money, InputPaypwdActivity.class);
		for (int id : new int[] { R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6 }) {
			click(pwd, id);
		}
		waitForToast("支付密码错误");
		assertTrue(shadowOf(pwd).peekNextStartedActivity() == null);
		for (int id : new int[] { R.id.num_1, R.id.num_1, R.id.num_2, R.id.num_2, R.id.num_3, R.id.num_3 }) {
			click(pwd, id);
		}
		PaymentResultActivity result = waitNext(pwd, PaymentResultActivity.class);
		waitForText(result, "支付成功");
		waitForText(result, "20");
		waitForText(result, "元");
	}

	// a user without a payment password is sent to set one before paying
	@Test
	public void payWithoutPaymentPasswordAsksToSetOne() {
		signIn("13800000003");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, "PAY:2");
		InputMoneyActivity money = waitNext(scanner, InputMoneyActivity.class);
		waitForText(money, "阿明小吃");
		click(money, R.id.num_5);
		click(money, R.id.tv_true);
		next(money, InputPaypwdActivity.class);
		waitForDialog("您还没有设置交易密码,是否设置");
	}

	// a merchant's GOLD_PAY bill: confirm, password (once wrong), receipt
	@Test
	public void payMerchantsGoldBill() throws Exception {
		ConfirmPayActivity confirm = goldBill();
		waitForText(confirm, "15.");
		click(confirm, R.id.bn_confirmPay);
		typePayPwd("000000");
		waitForToast("支付密码错误");
		click(confirm, R.id.bn_confirmPay);
		typePayPwd("112233");
		PaySuccessActivity done = waitNext(confirm, PaySuccessActivity.class);
		waitForText(done, "15.00");
		waitForText(done, "乐圆咖啡");
		assertEquals("1985.00", gold());
		// the bill is paid: scanning it again tells so
		ScanActivityCopy again = scanner("GOLD");
		scan(again, qr("9004&乐圆咖啡&GOLD_PAY"));
		waitForDialog("该账单已支付");
	}

	// the payment lost on the way: the network message, and the pad closes for a new try
	@Test
	public void payMerchantsGoldBillOffline() throws Exception {
		ConfirmPayActivity confirm = goldBill();
		unreachable("doGoldPay");
		click(confirm, R.id.bn_confirmPay);
		typePayPwd("112233");
		waitForToast("网络异常，请稍后重试");
		assertTrue(!popup().isShowing());
	}

	/** User 1 scans 乐圆咖啡's GOLD_PAY bill 9004: the confirm screen, the merchant shown. */
	private static ConfirmPayActivity goldBill() throws Exception {
		signIn("13800000001");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, qr("9004&乐圆咖啡&GOLD_PAY"));
		ConfirmPayActivity confirm = waitNext(scanner, ConfirmPayActivity.class);
		waitForText(confirm, "乐圆咖啡");
		return confirm;
	}

	// spend-back gold (CONSUME) and integral swapped to gold (INTERGRAL) by scanning
	@Test
	public void takeGoldByScanning() throws Exception {
		signIn("13800000001");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, qr("9001&乐圆咖啡&CONSUME"));
		ConfirmScore score = waitNext(scanner, ConfirmScore.class);
		waitForText(score, "乐圆咖啡");
		waitForText(score, "3.");
		waitForText(score, "30元");
		scanner = scanner("GOLD");
		scan(scanner, qr("9002&阿明小吃&INTERGRAL"));
		ConfirmExchange exchange = waitNext(scanner, ConfirmExchange.class);
		waitForText(exchange, "阿明小吃");
		waitForText(exchange, "2.");
		waitForText(exchange, "160积分");
		assertEquals("2005.00", gold());
	}

	// a used code, an integral code without enough points, and a code that isn't the app's
	@Test
	public void scanRefusesUsedShortAndForeignCodes() throws Exception {
		signIn("13800000002");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, qr("9002&阿明小吃&INTERGRAL"));
		waitForDialog("您在该店的积分不足");
		scanner = scanner("GOLD");
		scan(scanner, qr("9001&乐圆咖啡&CONSUME"));
		waitNext(scanner, ConfirmScore.class);
		scanner = scanner("GOLD");
		scan(scanner, qr("9001&乐圆咖啡&CONSUME"));
		waitForDialog("该二维码已被领取");
		scanner = scanner("GOLD");
		scan(scanner, "hello");
		waitForDialog("不是积积乐的二维码");
	}

	// a shared goods link and a shared draw link open their pages
	@Test
	public void scanSharedLinks() {
		signIn("13800000001");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, "http://share.example/r/apps/h5/index.html#/ExchangeGoodsDetail/3");
		ExchangeGoodsDetailActivity goods = next(scanner, ExchangeGoodsDetailActivity.class);
		waitForText(goods, "葱包桧");
		scanner = scanner("GOLD");
		scan(scanner, "http://share.example/r/apps/h5/index.html#/phaseGoodsDetail/1");
		Intent draw = shadowOf(scanner).getNextStartedActivity();
		assertEquals(MyParkDetail.class.getName(), draw.getComponent().getClassName());
		assertEquals("1", draw.getStringExtra("id"));
	}

	// a merchant's SCAN_GOLD_PAY code: enter the amount, password, receipt; an empty amount is refused
	@Test
	public void payMerchantFromItsGoldPayCode() {
		signIn("13800000001");
		ScanActivityCopy scanner = scanner("GOLD");
		scan(scanner, "9005&数码港&SCAN_GOLD_PAY");
		ScanGoldPayActivity pay = next(scanner, ScanGoldPayActivity.class);
		waitForText(pay, "数码港");
		click(pay, R.id.bn_confirmPay);
		waitForToast("填写的金额格式有误");
		type(pay, R.id.et_count, "5000");
		click(pay, R.id.bn_confirmPay);
		typePayPwd("112233");
		waitForToast("乐圆余额不足");
		type(pay, R.id.et_count, "30");
		click(pay, R.id.bn_confirmPay);
		typePayPwd("112233");
		PaySuccessActivity done = waitNext(pay, PaySuccessActivity.class);
		waitForText(done, "30.00");
		waitForText(done, "数码港");
		assertEquals("1970.00", gold());
	}

	// transfer gold to another member by phone; a number that is no member gets the dialog
	@Test
	public void transferGoldByPhone() {
		signIn("13800000001");
		StartTransferActivity start = Robolectric.buildActivity(StartTransferActivity.class).setup().get();
		waitForText(start, "李小圆");
		waitForText(start, "13800000003");
		type(start, R.id.et_phonenum, "13800000009");
		waitForDialog("13800000009");
		// a recent recipient: tapping the row fills in the number
		ListView recent = (ListView) start.findViewById(R.id.nslv_account);
		recent.performItemClick(recent.getChildAt(1), 1, 0);
		TransferActivity transfer = waitNext(start, TransferActivity.class);
		waitForText(transfer, "13800000002");
		type(transfer, R.id.et_count, "5000");
		click(transfer, R.id.btn_next);
		waitForToast("账户余额不足");
		type(transfer, R.id.et_count, "20");
		type(transfer, R.id.et_message, "饭钱");
		click(transfer, R.id.btn_next);
		typePayPwd("112233");
		TransferFinishActivity finish = waitNext(transfer, TransferFinishActivity.class);
		waitForText(finish, "20");
		assertEquals("1980.00", gold());
	}

	// a transfer's detail
	@Test
	public void transferDetail() {
		signIn("13800000001");
		ConfirmTransferActivity detail = Robolectric.buildActivity(ConfirmTransferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmTransferActivity.class).putExtra("id", 1L)).setup().get();
		waitForText(detail, "13800000002");
		waitForText(detail, "20");
		waitForText(detail, "饭钱");
	}

	// ---- Red packets

	// packets received and sent this year, with totals
	@Test
	public void packetsReceivedAndSent() {
		signIn("13800000001");
		PacketActivity packets = Robolectric.buildActivity(PacketActivity.class).setup().get();
		waitForText(packets, "共14.88乐圆");
		waitForText(packets, "领取3个");
		waitForText(packets, "共8.66乐圆");
		waitForText(packets, "发出2个");
		waitForText(packets, "李小圆");
		waitForText(packets, "乐圆咖啡");
		click(packets, R.id.ly_send_packet);
		waitForText(packets, "王新");
	}

	// send a packet to a phone number (the default message goes with it); not to oneself
	@Test
	public void sendPacket() {
		signIn("13800000001");
		PacketActivity packets = Robolectric.buildActivity(PacketActivity.class).setup().get();
		click(packets, R.id.iv_send_packet);
		SendPacketActivity send = next(packets, SendPacketActivity.class);
		type(send, R.id.et_mobile, "13800000001");
		type(send, R.id.et_count, "10");
		click(send, R.id.btn_send_gold_rice);
		waitForToast("不能给自己转账");
		type(send, R.id.et_mobile, "13800000002");
		click(send, R.id.btn_send_gold_rice);
		typePayPwd("112233");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the screen closes two seconds after the "sent" dialog
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return send.isFinishing();
			}
		});
		assertEquals("1990.00", gold());
		signIn("13800000002");
		PacketActivity got = Robolectric.buildActivity(PacketActivity.class).setup().get();
		waitForText(got, "张小乐");
		waitForText(got, "恭喜发财,大吉大利!");
	}

	// the shop home's scan button, a merchant's PACKET code, open it, its detail
	@Test
	public void receivePacketByScanning() throws Exception {
		MainActivity main = signIn("13800000001");
		// login's changePage() opened the shop tab of the MainActivity behind the login screen (then hid it); the
		// shop tabs share a static pager: let that tab get its pages first
		final Field pager = FirstFragment.class.getDeclaredField("vp_firstpager_body");
		pager.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return pager.get(null) != null && ((ViewPager) pager.get(null)).getAdapter() != null;
			}
		});
		click(main, R.id.rb_shop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the pager adds its pages on a layout pass: let frames run
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return main.findViewById(R.id.ib_scan) != null;
			}
		});
		click(main, R.id.ib_scan);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ScanActivityCopy.class.getName(), asked.intent.getComponent().getClassName());
		ScanActivityCopy scanner = Robolectric.buildActivity(ScanActivityCopy.class, asked.intent).setup().get();
		scan(scanner, qr("9003&好家日用&PACKET"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scanner.isFinishing();
			}
		});
		shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitForDialog("好家日用的红包");
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_open_packet).performClick();
		GoldRiceRedPagActivity detail = waitNext(main, GoldRiceRedPagActivity.class);
		waitForText(detail, "好家日用");
		waitForText(detail, "2.00");
		assertEquals("2002.00", gold());
	}

	// joining a merchant's membership offers its welcome packet; opening it adds the gold
	@Test
	public void openWelcomePacketAfterJoining() {
		signIn("13800000002");
		VipStoreDetailActivity store = Robolectric.buildActivity(VipStoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VipStoreDetailActivity.class).putExtra("compId", 2L)
						.putExtra("JoinVIP", 1)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null && popup().isShowing();
			}
		});
		final PopupWindow offer = popup();
		offer.getContentView().findViewById(R.id.img_open).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != offer && popup().isShowing();
			}
		});
		assertTrue(texts(popup().getContentView()).contains("3"));
		assertEquals("353.00", gold());
	}

	// ---- Wallet

	// the cash book lists every gold entry by date
	@Test
	public void cashBook() {
		MainActivity main = signIn("13800000001");
		CashBookActivity book = Robolectric.buildActivity(CashBookActivity.class).setup().get();
		waitForText(book, "积分领乐圆");
		waitForText(book, "阿明小吃");
		waitForText(book, "+2.00");
		waitForText(book, "+12.00");
		waitForText(book, "-50.00");
	}

	// gold flow and integral flow, grouped by year with the year's totals
	@Test
	public void goldAndIntegralFlows() {
		signIn("13800000001");
		FlowViewActivity flow = Robolectric.buildActivity(FlowViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FlowViewActivity.class).putExtra("TYPE", "GOLD")
						.putExtra("TITLE", "乐圆明细")).setup().get();
		waitForText(flow, "年收入：38.38乐圆，");
		waitForText(flow, "年支出：226.66乐圆");
		waitForText(flow, "积分领乐圆");
		waitForText(flow, "+12.00");
		FlowViewActivity integral = Robolectric.buildActivity(FlowViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FlowViewActivity.class).putExtra("TYPE", "INTEGRAL")
						.putExtra("TITLE", "积分明细")).setup().get();
		waitForText(integral, "共获得：360积分，");
		waitForText(integral, "共消费：600积分");
		waitForText(integral, "阿明小吃");
	}

	// from the logged-in home, gold got by integral swaps per month and integral earned per month; then the flow
	@Test
	public void monthlyGoldAndIntegral() {
		MainActivity main = signIn("13800000001");
		clickWhenShown(main, R.id.ll_fraglogin_goldchange);
		MonGoldExchangeActivity gold = next(main, MonGoldExchangeActivity.class);
		waitForText(gold, "当月乐圆兑换");
		waitForText(gold, "月兑换\n");
		waitForText(gold, "+2.00");
		waitForText(gold, "+6.00");
		click(gold, R.id.tv_mongoldexchange_flow);
		FlowViewActivity flow = next(gold, FlowViewActivity.class);
		waitForText(flow, "年收入：38.38乐圆，");
		click(main, R.id.ll_fraglogin_integralchange);
		MonGoldExchangeActivity integral = next(main, MonGoldExchangeActivity.class);
		waitForText(integral, "当月积分");
		waitForText(integral, "月累计\n");
		waitForText(integral, "+160");
		waitForText(integral, "+200");
	}

	// recharge gold from the balance on the logged-in home: the recharge page
	@Test
	public void rechargeGold() {
		MainActivity main = signIn("13800000001");
		clickWhenShown(main, R.id.rl_myLeYuan);
		PayWebActivity pay = next(main, PayWebActivity.class);
		waitForText(pay, "乐圆充值");
		WebView web = (WebView) pay.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/pay/recharge"));
	}

	// the find-gold hub, its merchants for integral swaps, a name search, a merchant's page
	@Test
	public void findWaysToEarnGold() {
		signIn("13800000001");
		FindLyActivity hub = Robolectric.buildActivity(FindLyActivity.class).setup().get();
		waitForText(hub, "2,000.");
		click(hub, R.id.ll_integral);
		FindLyListActivity list = next(hub, FindLyListActivity.class);
		waitForText(list, "积分换乐圆");
		waitForText(list, "乐圆咖啡");
		waitForText(list, "阿明小吃");
		type(list, R.id.et_search, "小吃");
		click(list, R.id.btn_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !texts(list.getWindow().getDecorView()).contains("乐圆咖啡");
			}
		});
		waitForText(list, "阿明小吃");
		waitForText(list, "共兑换了");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("2", store.getStringExtra("id"));
	}

	// my integral and my spend-back overviews by merchant, and the merchants that give gold
	@Test
	public void integralAndSpendOverviews() {
		signIn("13800000001");
		MyIntegarActivity mine = Robolectric.buildActivity(MyIntegarActivity.class).setup().get();
		waitForText(mine, "阿明小吃");
		waitForText(mine, "760");
		waitForText(mine, "积分：600");
		click(mine, R.id.ll_my_integar_store);
		StoreActivity stores = next(mine, StoreActivity.class);
		waitForText(stores, "数码港");
		SpendActivity spend = Robolectric.buildActivity(SpendActivity.class).setup().get();
		waitForText(spend, "数码港");
		waitForText(spend, "276");
		waitForText(spend, "16.5");
		waitForText(spend, "已领乐圆：4.5");
	}
}

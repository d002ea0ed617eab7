package com.game.smsones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.game.Engine.Framework;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.pritedex.Other.Instance;
import com.pritedex.Other.SManager;
import com.pritedex.Other.Text;
import com.pritedex.Play;
import com.uc.paymentsdk.payment.PaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A shop buy short of money runs sendmsg 21 through bwPaySMS, UC_SMSActivity and PaymentsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaySmsTest {
	private final Play play = new Play();
	private SManager sm;

	@Test
	public void unpaidComesBackToTheShopWithTheFailureText() throws Exception {
		buyShortOfMoney();
		// The "\\n" in the text is the two characters backslash and n, kept as the script wrote
		// them.
		assertEquals("[短信未发送\\n无法换取！]", drive().toString());
		assertBackInShop(0, 0);
	}

	@Test
	public void paidWhenTheTestSetsTheStandIn_andPayCountsAreReplaced() throws Exception {
		// Must be set before buyShortOfMoney builds the payment screen. It is static, so finally
		// clears it for the other tests.
		PaymentsActivity.paid = true;
		try {
			buyShortOfMoney();
		} finally {
			PaymentsActivity.paid = false;
		}
		// Only the first two texts are checked.
		assertEquals("[发送成功！\\n得到50000两, 请及时保存游戏。]", drive().subList(0, 2).toString());
		assertBackInShop(1, 50000);
		// SaveMessage replaces the stored counts instead of adding a row each time
		assertEquals(1, RecordStore.openRecordStore("paysmscount", false).getNumRecords());
	}

	@Test
	public void theTextWrapsAtTheCharacterThatOverflowsAndScrollingDownLeavesTheTop() throws Exception {
		Robolectric.buildActivity(Midlet.class).create();
		CStaticText t = new CStaticText();
		int w = Framework.charWidth('a');
		t.setScrollableText("abcde", 0, 0, 2 * w, 100, 0, 0, 0, false);
		assertArrayEquals(new int[] { 0, 2, 2, 4, 4, 5 }, (int[]) field(CStaticText.class, t, "scrollableTextLines"));
		// The box is one pixel taller than a line, so only one of the three lines shows and
		// scrolling down leaves the top.
		t.setScrollableText("a\nb\nc", 0, 0, 100, Manager.deffonth + 1, 0, 0, 0, true);
		t.scrollText(false);
		assertFalse(t.isTop());
	}

	/** Starts the game, buys in shop 0 without money, pays in the stand-in. */
	private void buyShortOfMoney() throws Exception {
		ActivityController<Midlet> game = Robolectric.buildActivity(Midlet.class).create().start().resume();
		play.midlet = game.get();
		// The frame loop needs the surface, so its creation is reported by hand before any frames
		// run.
		Manager.manager.surfaceCreated(Manager.manager.getHolder());
		play.frames(60);
		sm = Instance.m_instance.smanager;
		// the shipped asjad holds no encoded values (Tool.Decode decodes none): the test gives pay point 21
		Midlet.getJadInfo("");
		Hashtable jad = (Hashtable) field(Midlet.class, null, "AsJad");
		jad.put("SMS-Billing-Code21", "2");
		jad.put("SMS-name21", "0 1 银两 2元");
		sm.appendCommand(new String[] { "shop", "0", "1" }, false);
		play.frames(10);
		// Presses during the menu animation are dropped, so keys repeat, up to 10, until the buy
		// queues a command.
		for (int i = 0; i < 10 && sm.commandqueue.size() == 0; i++) {
			play.key(KeyEvent.KEYCODE_DPAD_CENTER); // pick the item, confirm; keys wait out the menu animation
			play.frames(5);
		}
		assertEquals("[金钱不足，请换取！]", drive().toString());
		play.frames(5); // the game waits for the payment screens' answer
		// Android pauses the game while the payment screens are in front
		game.pause();
		// The game starts UC_SMSActivity, which starts PaymentsActivity. Each start is taken from
		// the shadow's queue and built by hand.
		Intent uc = shadowOf(play.midlet).getNextStartedActivity();
		ActivityController<UC_SMSActivity> ucc = Robolectric.buildActivity(UC_SMSActivity.class, uc).setup();
		Intent pay = shadowOf(ucc.get()).getNextStartedActivity();
		PaymentsActivity payment = Robolectric.buildActivity(PaymentsActivity.class, pay).create().get();
		ShadowActivity payShadow = shadowOf(payment);
		// The payment's result goes back to UC_SMSActivity, which must then finish.
		shadowOf(ucc.get()).receiveResult(pay, payShadow.getResultCode(), payShadow.getResultIntent());
		assertTrue(ucc.get().isFinishing());
		game.resume();
		key(); // leaves the engine's pause screen (触摸屏幕继续)
	}

	/** Runs frames, paging through texts, until the payment screen starts or the script is done. */
	private List<String> drive() throws Exception {
		List<String> said = new ArrayList<String>();
		// Stops once an activity start is pending, because the game then waits for the payment's
		// answer.
		for (int i = 0; i < 200 && shadowOf(play.midlet).peekNextStartedActivity() == null; i++) {
			play.frames(1);
			if (!sm.text.canControl()) {
				String s = (String) field(Text.class, sm.text, "saying");
				// A text stays on screen for several frames, so it is recorded only when it
				// changes.
				if (said.isEmpty() || !said.get(said.size() - 1).equals(s)) {
					said.add(s);
				}
				key();
			} else if (sm.commandqueue.size() == 0 && sm.waitcount == 0) {
				break;
			}
		}
		return said;
	}

	private void assertBackInShop(int result, int money) {
		assertEquals(2, sm.m_stage);
		assertFalse(sm.waitPayresult);
		// Both counters must be zero, so no wait is left over after the payment.
		assertEquals(0, sm.waitcount + sm.stopcount);
		assertEquals(result, sm.result);
		assertEquals(money, sm.money);
	}

	private void key() {
		play.midlet.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		play.midlet.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}

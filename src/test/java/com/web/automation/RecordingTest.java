package com.web.automation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.CompleteProfileActivity;
import com.lanridex.consumer.activities.FeedbackActivity;
import com.lanridex.consumer.activities.PaymentsFeedbackActivity;
import com.lanridex.consumer.application.NWApplication;
import com.web.tracking.SdkBootstrap;
import com.web.tracking.WindowCallbackWrapper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Recording (W7) through mode_manage: real taps and keys on the app's feedback screen become steps
 * in EventWriter's stream, and the name mapping patch is loaded and saved back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class, shadows = InputInjectionShadow.class)
public class RecordingTest implements HookManager {
	private static final UUID ROOT = UUID.fromString("11111111-2222-3333-4444-555555555555");
	private static final UUID PRESS = UUID.fromString("0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9");
	private static final Pattern KEY = Pattern.compile("TCCallback:(-?\\d+)'");
	private static final Pattern CALL = Pattern.compile("window\\.__tc\\.(\\w+)\\((.*?)\\)\\);\\};var r");
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private TaskRegistry registry;
	private AppTestSupport device;
	private Button button;
	private EditText field;
	private int commandId;
	/** Touch and key events in the streams read. */
	private int events;

	public void dispatchResult(String answer, int id) { answers.add(answer); }
	public String getAnswer() { return ""; }

	@Before
	public void setUp() throws Exception {
		device = new AppTestSupport();
		SdkBootstrap.initialize(AppTestSupport.app());
		registry = new TaskRegistry(this);
		Activity activity = device.start(new Intent(AppTestSupport.app(), FeedbackActivity.class));
		button = (Button) activity.findViewById(R.id.activity_feedback_send);
		field = (EditText) activity.findViewById(R.id.activity_feedback_comments);
	}

	@After
	public void tearDown() {
		ViewInspector2.getActivityTracker().stop();
		device.finish();
	}

	private String send(String name, int target, String... args) throws InterruptedException {
		CommandRequest r = new CommandRequest();
		r.name = name;
		r.type = NodeType.NT_VIEW;
		r.requestId = target;
		for (int i = 0; i < args.length; i += 2) {
			r.argTypes.add(args[i]);
			r.argTypeNames.add(args[i + 1]);
		}
		return await(new Thread(registry.createTask(r, ++commandId)));
	}

	/** Runs the task while the UI thread is pumped and returns its answer. */
	private String await(Thread t) throws InterruptedException {
		t.start();
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String answer = answers.poll(10, TimeUnit.MILLISECONDS);
			if (answer != null)
				return answer;
		}
		return null;
	}

	/** Input as the device's input system delivers it, to the window under the point or in focus. */
	private static void inject(InputEvent... events) {
		for (InputEvent e : events)
			ShadowUiAutomation.injectInputEvent(e);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View v) {
		int[] p = new int[2];
		v.getLocationOnScreen(p);
		long t = SystemClock.uptimeMillis();
		inject(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + 10, p[1] + 10, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0] + 10, p[1] + 10, 0));
	}

	/** Patch: no variables, no templates, a root item with one item for any Button. */
	private static String patch() {
		BinaryBuffer b = new BinaryBuffer();
		b.writeInt(0);
		b.writeInt(0);
		b.writeInt(1);
		item(b, ROOT, "root", 0, 1);
		item(b, PRESS, "ButtonPress", 1, 0);
		return Base64.encodeToString(b.toByteArray(), Base64.DEFAULT);
	}

	private static void item(BinaryBuffer b, UUID id, String name, int kind, int children) {
		b.writeUuid(id);
		b.writeInt(0);
		b.writeInt(0);
		b.writeString(name);
		b.writeInt(kind);
		b.writeInt(0);
		b.writeInt(kind);
		if (kind == 1) {
			b.writeString("ObjectType");
			b.writeVariant(new Variant("Button"));
		}
		b.writeInt(children);
	}

	private static String value(String answer, int n) {
		Matcher m = Pattern.compile("<value[^>]*>([^<]*)</value>").matcher(answer);
		for (int i = 0; i <= n; i++)
			m.find();
		return m.group(1);
	}

	@Test
	public void recordsTapAndTypingWithTheirTargets() throws Exception {
		assertTrue(send("mode_manage", 0, "0", "int", patch(), "java.lang.String").contains(">true<"));
		tap(button);
		tap(field);
		inject(KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("hi".toCharArray()));
		assertEquals("hi", field.getText().toString());
		String stop = send("mode_manage", 0, "3", "int");
		assertNotNull(stop);

		ArrayList<Object[]> steps = readSteps(Base64.decode(value(stop, 0), Base64.DEFAULT));
		assertEquals(2, steps.size());
		// The screen's buttons are AppCompatButtons: "TouchButton" is kept for android.widget.Button itself.
		assertEquals("Touch", steps.get(0)[0]);
		assertEquals("Button", steps.get(0)[1]);
		assertEquals(PRESS, steps.get(0)[3]);
		assertEquals("SetText", steps.get(1)[0]);
		assertEquals("EditText", steps.get(1)[1]);
		assertArrayEquals(new Object[] { "hi" }, (Object[]) steps.get(1)[2]);

		// The saved mapping holds the loaded item again, under the root, with its name and property.
		// The two steps share their ancestors: each item is written once.
		BinaryBuffer saved = new BinaryBuffer(Base64.decode(value(stop, 1), Base64.DEFAULT));
		boolean found = false;
		HashSet<UUID> ids = new HashSet<UUID>();
		for (int i = saved.readInt(); i > 0; i--) {
			UUID parent = saved.readUuid();
			UUID id = saved.readUuid();
			assertTrue(id + " twice", ids.add(id));
			String name = saved.readString();
			int props = saved.readInt();
			String[] prop = new String[props * 2];
			for (int p = 0; p < prop.length; p += 2) {
				prop[p] = saved.readString();
				prop[p + 1] = saved.readVariant().asString();
			}
			if (id.equals(PRESS)) {
				found = true;
				assertEquals(ROOT, parent);
				assertEquals("ButtonPress", name);
				assertArrayEquals(new String[] { "ObjectType", "Button" }, prop);
			}
		}
		assertTrue(found);
	}

	/**
	 * A date picked in a dialog opened after START, typed text and a radio tap on a screen opened
	 * after START: one step and one event each. PAUSE and STOP answer once, an unknown mode errs.
	 */
	@Test
	public void oneStepPerActInWindowsOpenedAfterStart() throws Exception {
		assertTrue(send("mode_manage", 0, "0", "int", patch(), "java.lang.String").contains(">true<"));
		CompleteProfileActivity profile = (CompleteProfileActivity) device.start(new Intent(AppTestSupport.app(), CompleteProfileActivity.class));
		profile.showDatePickerDialog();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The watcher thread reports the new window.
		for (int i = 0; i < 200 && !(dialog.getWindow().getCallback() instanceof WindowCallbackWrapper); i++)
			answers.poll(10, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		tap(dialog.getDatePicker());
		dialog.getDatePicker().updateDate(1990, 6, 14);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(profile.findViewById(R.id.activity_complete_profile_edittext_first_name));
		inject(KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Ann".toCharArray()));
		Activity pay = device.start(new Intent(AppTestSupport.app(), PaymentsFeedbackActivity.class));
		tap(pay.findViewById(R.id.payments_option2));

		assertTrue(send("mode_manage", 0, "1", "int").contains(">true<"));
		assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
		String stop = send("mode_manage", 0, "3", "int");
		assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
		assertTrue(send("mode_manage", 0, "7", "int").contains("Exception"));

		ArrayList<Object[]> steps = readSteps(Base64.decode(value(stop, 0), Base64.DEFAULT));
		assertEquals(4, steps.size());
		assertArrayEquals(new Object[] { "wDate", "DatePicker" }, Arrays.copyOf(steps.get(0), 2));
		assertArrayEquals(new int[] { 1990, 7, 14 }, (int[]) ((Object[]) steps.get(0)[2])[0]);
		assertEquals("Button", steps.get(1)[1]);
		assertArrayEquals(new Object[] { "SetText", "EditText", new Object[] { "Ann" } }, Arrays.copyOf(steps.get(2), 3));
		assertArrayEquals(new Object[] { "TouchItem", "RadioGroup", new Object[] { "Paying at the table" } }, Arrays.copyOf(steps.get(3), 3));
		// Four touches and the typed keys, none written twice.
		assertEquals(5, events);
	}

	/** A click with no touch before it, as a key-driven click makes, is not a recorded touch and breaks nothing. */
	@Test
	public void clickWithNoTouchDoesNotStopRecording() throws Exception {
		assertTrue(send("mode_manage", 0, "0", "int", patch(), "java.lang.String").contains(">true<"));
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String stop = send("mode_manage", 0, "3", "int");
		assertNotNull(stop);
		assertEquals(0, readSteps(Base64.decode(value(stop, 0), Base64.DEFAULT)).size());
	}

	/**
	 * Name-mapping rule values: the stored value is the text, the rule's value the pattern (a
	 * shorthand regex) or the operand converted to the stored value's type.
	 */
	@Test(timeout = 20000)
	public void rulesMatchValues() {
		// "!" is a negative lookahead over the next group, also at the end of the pattern.
		assertTrue(new Variant("abc").equalsOrMatch(new Variant("a!xb"), false, true));
		assertTrue(new Variant("ab").equalsOrMatch(new Variant("b!x"), false, true));
		// "\n" is either line break, "\q" a quoted text in its place, "\h\h" two hex digits.
		assertTrue(new Variant("one\r\ntwo").equalsOrMatch(new Variant("e\\nt"), false, true));
		assertFalse(new Variant("y='1';").equalsOrMatch(new Variant("x=\\q;"), false, true));
		assertTrue(new Variant("x='1';").equalsOrMatch(new Variant("x=\\q;"), false, true));
		assertTrue(new Variant("#ff").equalsOrMatch(new Variant("#\\h\\h"), false, true));
		// false is 0.
		assertTrue(new Variant(0).equalsValue(new Variant(false), false));
		assertTrue(new Variant(0.0).equalsValue(new Variant(false), false));
		assertEquals(CompareResult.CR_GT, new Variant(1).compareValue(new Variant(false), false));
	}

	/**
	 * Keys in a page: caps lock gives the capital, Alt is a prefix before the character. A
	 * Robolectric WebView takes no focus (requestFocus goes to its missing provider), so each key is
	 * handed on as WindowCallbackWrapper hands on a key for a focused WebView.
	 */
	@Test
	public void keysInAPageKeepCapsLockAndTheAltCharacter() throws Exception {
		Activity activity = (Activity) button.getContext();
		WebView web = new WebView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(web);
		assertTrue(send("mode_manage", 0, "0", "int", patch(), "java.lang.String").contains(">true<"));
		tap(button);
		long t = SystemClock.uptimeMillis();
		webKey(web, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CAPS_LOCK_ON));
		webKey(web, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON));
		String stop = send("mode_manage", 0, "3", "int");

		ArrayList<Object[]> steps = readSteps(Base64.decode(value(stop, 0), Base64.DEFAULT));
		assertEquals(2, steps.size());
		assertArrayEquals(new Object[] { "Keys", "Button", new Object[] { "A" + KeyNames.getKeyName(KeyEvent.KEYCODE_ALT_LEFT) + "a" } }, Arrays.copyOf(steps.get(1), 3));
	}

	/** Posts the key as WindowCallbackWrapper does and plays the page (html, body, button#go) until it is handled. */
	private static void webKey(WebView web, KeyEvent event) throws Exception {
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(event);
		Window.Callback activity = ((WindowCallbackWrapper) ((Activity) web.getContext()).getWindow().getCallback()).getDelegate();
		Recorder.getTouchStore().post(new KeyEventTask(web, parcel.marshall(), activity));
		parcel.recycle();
		CountDownLatch done = new CountDownLatch(1);
		Recorder.getTouchStore().post(done::countDown);
		String served = null;
		for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String js = shadowOf(web).getLastEvaluatedJavascript();
			Matcher key = KEY.matcher(js == null ? "" : js), call = CALL.matcher(js == null ? "" : js);
			if (!key.find() || key.group(1).equals(served) || !call.find())
				continue;
			served = key.group(1);
			String fn = call.group(1);
			int id = call.group(2).isEmpty() ? 4 : Integer.parseInt(call.group(2));
			String reply = fn.equals("active") || fn.equals("el") ? page(id) : fn.equals("parent") ? page(id - 1)
					: fn.equals("top") ? "[" + page(2) + "]" : fn.equals("kids") ? "[" + page(id + 1) + "]"
					: fn.equals("rect") ? "[10,20,110,40]" : "null";
			shadowOf(web).getWebChromeClient().onJsAlert(web, null, "TCCallback:" + served + reply.replace("[null]", "[]"), new JsResult(r -> { }));
			shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String page(int sid) {
		String[] tags = { "HTML", "BODY", "BUTTON" };
		return sid < 2 || sid > 4 ? "null" : "{\"sid\":" + sid + ",\"id\":\"" + (sid == 4 ? "go" : "") + "\",\"tagName\":\""
				+ tags[sid - 2] + "\",\"nodeType\":1,\"nodeName\":\"" + tags[sid - 2] + "\",\"inputType\":\"\"}";
	}

	@Test
	public void badPatchIsAnErrorAndDoesNotRecord() throws Exception {
		String truncated = Base64.encodeToString(new byte[] { 1, 0, 0 }, Base64.DEFAULT);
		String answer = send("mode_manage", 0, "0", "int", truncated, "java.lang.String");
		assertTrue(answer, answer.contains("Exception"));
		assertTrue(!ViewInspector2.isActive());
		assertTrue(send("mode_manage", 0, "0", "int", "%%% not base64", "java.lang.String").contains("Exception"));
	}

	/** Each action record of the stream as {name, target type, args, target mapping uuid}. */
	private ArrayList<Object[]> readSteps(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		ArrayList<Object[]> steps = new ArrayList<Object[]>();
		in.readInt();
		readValue(in);
		readValue(in);
		in.skipBytes(16 + 8);
		Object[] target = null;
		while (in.available() > 8) {
			int mark = in.readShort();
			if (mark == 0x708) {
				events++;
				in.skipBytes(4 + 4 + 8 * 3 + 4 + 4);
			} else if (mark == 0x710) {
				in.readLong();
			} else if (mark == 0x711) {
				in.readInt();
				target = new Object[] { null, readValue(in), null, null };
				for (int n = in.readInt(); n > 0; n--)
					readValue(in);
				byte[] uuid = new byte[16];
				in.readFully(uuid);
				target[3] = new BinaryBuffer(uuid).readUuid();
			} else if (mark == 0x712 || mark == 0x713) {
				Object[] step = target.clone();
				step[0] = readValue(in);
				Object[] args = new Object[in.readInt()];
				for (int n = 0; n < args.length; n++)
					args[n] = readValue(in);
				step[2] = args;
				in.skipBytes(4 + 32);
				steps.add(step);
			} else if (mark == 0x709) {
				in.readLong();
				in.readShort();
				readValue(in);
				for (int n = in.readInt(); n > 0; n--)
					readValue(in);
			} else {
				throw new IOException("mark " + Integer.toHexString(mark));
			}
		}
		return steps;
	}

	private static Object readValue(DataInputStream in) throws IOException {
		int mark = in.readShort();
		switch (mark) {
		case 0x714: {
			byte[] chars = new byte[in.readInt() * 2];
			in.readFully(chars);
			return new String(chars, StandardCharsets.UTF_16LE);
		}
		case 0x717:
			return in.readBoolean();
		case 0x718:
			return in.readFloat();
		case 0x719:
			return new int[] { in.readInt(), in.readInt(), in.readInt() };
		case 0x720:
			return new int[] { in.readInt(), in.readInt() };
		default:
			return in.readInt();
		}
	}
}

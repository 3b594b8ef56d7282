package com.web.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.web.tracking.SdkBootstrap;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Native commands (W1-W6) through TaskRegistry, answered to a HookManager the test hands in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputInjectionShadow.class)
public class NativeCommandsTest {
	static class TestHost implements HookManager {
		final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
		public void dispatchResult(String answer, int commandId) { out.add(answer); }
		public String getAnswer() { return ""; }
	}

	private final TestHost host = new TestHost();
	private TaskRegistry registry;
	private Activity activity;
	private LinearLayout root;
	private TextView label;
	private Button button;
	private int clicks;
	private int commandId;

	@Before
	public void setUp() {
		SdkBootstrap.initialize(RuntimeEnvironment.getApplication());
		registry = new TaskRegistry(host);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		label = new TextView(activity);
		label.setText("Hello");
		button = new Button(activity);
		button.setText("Press");
		button.setOnClickListener(v -> clicks++);
		root.addView(label, new LinearLayout.LayoutParams(200, 60));
		root.addView(button, new LinearLayout.LayoutParams(200, 80));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		ViewInspector2.getActivityTracker().stop();
	}

	/** Sends a command with (value, type) argument pairs and pumps the UI thread until it answers. */
	private String send(String name, NodeType2 type, int target, String... args) throws InterruptedException {
		CommandRequest r = new CommandRequest();
		r.name = name;
		r.type = type;
		r.requestId = target;
		for (int i = 0; i < args.length; i += 2) {
			r.argTypes.add(args[i]);
			r.argTypeNames.add(args[i + 1]);
		}
		new Thread(registry.createTask(r, ++commandId)).start();
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String answer = host.out.poll(10, TimeUnit.MILLISECONDS);
			if (answer != null) {
				assertTrue(answer, answer.startsWith("<OBJ_ANSWER><" + target + ">"));
				return answer;
			}
		}
		fail("no answer to " + name);
		return null;
	}

	private int id(Object o) {
		return CacheHolder.getObjectCache().register(o);
	}

	@Test
	public void viewTree() throws Exception {
		Matcher window = Pattern.compile("<child id=\"(\\d+)\"").matcher(send("GetChilds", NodeType2.NT_PROCESS, 0));
		assertTrue(window.find());
		String children = send("GetChilds", NodeType2.NT_VIEW, Integer.parseInt(window.group(1)));
		assertTrue(children, children.contains("name=\"TextView\"") && children.contains("name=\"Button\""));
		assertTrue(children, children.contains("<child id=\"" + CacheHolder.getObjectCache().getIdOf(button) + "\""));
	}

	@Test
	public void geometryAndHitTest() throws Exception {
		int[] pos = new int[2];
		button.getLocationOnScreen(pos);
		String rect = send("GetViewScreenRect", NodeType2.NT_VIEW, id(button));
		assertTrue(rect, rect.contains(pos[0] + " " + pos[1] + " " + (pos[0] + 200) + " " + (pos[1] + 80)));
		assertTrue(send("HitTest", NodeType2.NT_VIEW, id(button), "10", "int", "10", "int").contains(">true<"));
		String under = send("GetChildUnderXY", NodeType2.NT_VIEW, id(root), String.valueOf(pos[0] + 5), "int", String.valueOf(pos[1] + 5), "int");
		assertTrue(under, under.contains(">" + CacheHolder.getObjectCache().getIdOf(button) + "<"));
		assertTrue(send("GetObjectAtPoint", NodeType2.NT_PROCESS, 0, String.valueOf(pos[0] + 5), "int", String.valueOf(pos[1] + 5), "int").contains("type=\"int\""));
		assertTrue(send("MakeVisible", NodeType2.NT_VIEW, id(button)).contains("<result"));
	}

	@Test
	public void touchRunsClickListener() throws Exception {
		String answer = send("Touch", NodeType2.NT_VIEW, id(button), "0", "int");
		assertTrue(answer, answer.contains(">true<"));
		assertEquals(1, clicks);
		assertTrue(send("DragView", NodeType2.NT_VIEW, id(button), "5", "int", "5", "int", "20", "int", "0", "int", "200", "int").contains(">true<"));
		assertTrue(send("HideKeyboard", NodeType2.NT_VIEW, id(button)).contains("type=\"boolean\""));
	}

	@Test
	public void propertiesAndPropertySets() throws Exception {
		UUID text = UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413");
		ViewInspector2.getEventDispatcher().onRequest(text, TextView.class, true);
		assertTrue(send("getProperty", NodeType2.NT_VIEW, id(label), "wText", "java.lang.String").contains(">Hello<"));
		assertTrue(send("GetSynteticInrfUIDS", NodeType2.NT_VIEW, id(button)).toUpperCase().contains(text.toString().toUpperCase()));
		assertTrue(send("GetGroupText", NodeType2.NT_VIEW, id(root)).contains(">Hello<"));
		assertTrue(send("getDefaultNameMappingInfo", NodeType2.NT_VIEW, id(button), "DefaultPropertiesCount", "java.lang.String").contains("type=\"int\""));
		android.widget.CalendarView calendar = new android.widget.CalendarView(activity);
		calendar.setDate(new java.util.GregorianCalendar(2020, 4, 17).getTimeInMillis());
		String date = send("GetCalendarDate", NodeType2.NT_VIEW, id(calendar), "2", "int", "0", "int");
		assertTrue(date, date.contains(">17<") && date.contains(">4<") && date.contains(">2020<"));
	}

	@Test
	public void reflection() throws Exception {
		int labelId = id(label);
		assertTrue(send("GetFields", NodeType2.NT_VIEW, labelId, "mText", "java.lang.String").contains("Hello"));
		assertTrue(send("CheckMemberExists", NodeType2.NT_VIEW, 0, "android.widget.TextView", "java.lang.String", "getText", "java.lang.String").contains(">true<"));
		assertTrue(send("TypeHierarhy", NodeType2.NT_VIEW, 0, "android.widget.Button", "java.lang.String").contains("android.widget.TextView/android.view.View/"));
		assertTrue(send("GetTypeInfo", NodeType2.NT_VIEW, 0, "android.graphics.Point", "java.lang.String").contains("<field name=\"x\" type=\"int\""));
		Holder holder = new Holder();
		int holderId = id(holder);
		send("SetFieldVal", NodeType2.NT_JAVAOBJECT, holderId, "count", "java.lang.String", "7", "int");
		assertEquals(7, holder.count);
		assertTrue(send("InvokeMethod", NodeType2.NT_JAVAOBJECT, holderId, "add", "java.lang.String", "5", "int").contains(">12<"));
		int arrayId = id(holder.values);
		assertTrue(send("GetArrayLength", NodeType2.NT_JAVAOBJECT, arrayId).contains(">3<"));
		send("SetArrayElement", NodeType2.NT_JAVAOBJECT, arrayId, "1", "int", "42", "int");
		assertTrue(send("GetArrayElements", NodeType2.NT_JAVAOBJECT, arrayId, "1", "int").contains(">42<"));
		assertTrue(send("getObjTypes", NodeType2.NT_PROCESS, 0, "ctrl", "java.lang.String").contains("Button"));
	}

	static class Holder {
		int count;
		byte small;
		int[] values = new int[3];
		int add(int n) { return count + n; }
	}

	@Test
	public void errorPaths() throws Exception {
		Holder holder = new Holder();
		int holderId = id(holder);
		assertTrue(send("InvokeMethod", NodeType2.NT_JAVAOBJECT, holderId, "noSuchMethod", "java.lang.String").contains("code=\"MemberNotFound\""));
		assertTrue(send("SetFieldVal", NodeType2.NT_JAVAOBJECT, holderId, "noSuchField", "java.lang.String", "1", "int").contains("code=\"MemberNotFound\""));
		assertTrue(send("InvokeMethod", NodeType2.NT_JAVAOBJECT, holderId, "add", "java.lang.String").contains("code=\"InvalidParamCount\""));
		assertTrue(send("SetFieldVal", NodeType2.NT_JAVAOBJECT, holderId, "small", "java.lang.String", "300", "int").contains("code=\"TypeOverflow\""));
		assertTrue(send("GetViewScreenRect", NodeType2.NT_VIEW, 9999).contains("code=\"Exception\""));
	}

	@Test
	public void appCommands() throws Exception {
		assertTrue(send("GetCurrentActivity", NodeType2.NT_PROCESS, 0).contains(">Activity<"));
		assertTrue(send("GetApkName", NodeType2.NT_PROCESS, 0).contains("type=\"[C\""));
		assertTrue(send("GetNativeProcessId", NodeType2.NT_PROCESS, 0).contains(">" + android.os.Process.myPid() + "<"));
		assertTrue(send("GetSystemTime", NodeType2.NT_PROCESS, 0).contains("type=\"long\""));
		id(label);
		assertTrue(send("GetApplicationId", NodeType2.NT_PROCESS, 0).contains("type=\"int\""));
		android.webkit.WebView web = new android.webkit.WebView(activity);
		root.addView(web);
		assertTrue(send("LoadUrlTask", NodeType2.NT_VIEW, id(web), "about:blank", "java.lang.String").contains(">true<"));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eventControlWaitsForText() throws Exception {
		String created = send("eventControl", NodeType2.NT_PROCESS, 0, "new", "java.lang.String", "wait_control", "java.lang.String", "0", "int", "Done*", "java.lang.String");
		String requestId = created.replaceAll(".*>(\\d+)<.*", "$1");
		assertTrue(send("eventControl", NodeType2.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">0<"));
		TextView done = new TextView(activity);
		done.setText("Done now");
		root.addView(done);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send("eventControl", NodeType2.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">1<"));
		assertTrue(send("eventControl", NodeType2.NT_PROCESS, 0, "remove", "java.lang.String", requestId, "int").contains(">1<"));
		assertTrue(send("eventControl", NodeType2.NT_PROCESS, 0, "check", "java.lang.String", requestId, "int").contains(">-1<"));
	}
}

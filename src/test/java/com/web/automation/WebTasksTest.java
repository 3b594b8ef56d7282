/*
 * Tests that commands built by TaskRegistry for a web page or a JavaScript dialog come back with
 * the expected answers, with the test thread playing the page. run() starts each task on its own
 * thread and then loops. On each pass it idles the main looper and calls servePage(), which reads
 * the last script evaluated in the WebView, takes its callback key and window.__tc call, and lets
 * answer() build a JSON reply from the fixed NODES and KIDS tables. The task's result reaches the
 * test through the HookManager into the answers queue. The fields served and clicked carry state
 * between these passes.
 */
package com.web.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.web.tracking.SdkBootstrap;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Web and JS-dialog tasks through TaskRegistry. Robolectric's WebView runs no JavaScript, so the
 * test answers the agent's script calls in the page's place, as TCCallback alerts from a small DOM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTasksTest {
	/**
	 * Captures the numeric callback key (a minus sign is allowed) that ends at a single quote in
	 * the script; servePage echoes it back after "TCCallback:".
	 */
	private static final Pattern KEY = Pattern.compile("TCCallback:(-?\\d+)'");
	/**
	 * Group 1 is the library function name and group 2 its raw argument list, matched lazily up to
	 * the first "));};var r". The arguments are later wrapped in brackets and parsed as a JSON
	 * array, so they must be valid JSON values.
	 */
	private static final Pattern CALL = Pattern.compile("window\\.__tc\\.(\\w+)\\((.*?)\\)\\);\\};var r");
	private static final String URL = "http://localhost/form.html";

	/**
	 * A page: 1 document, 2 html, 3 body, 4 input#q, 5 button#go, 6 its text "Go"; selects of options
	 * 8 A, 10 B, 11 C, 12 D and group 9 {B, C}: 7 (A, group, D), 13 (A, group), 14 (A, B).
	 */
	private static final String[] NODES = { null, "1,,,9,#document", "2,,HTML,1,HTML", "3,,BODY,1,BODY",
			"4,q,INPUT,1,INPUT", "5,go,BUTTON,1,BUTTON", "6,,,3,#text", "7,,SELECT,1,SELECT", "8,,OPTION,1,OPTION",
			"9,,OPTGROUP,1,OPTGROUP", "10,,OPTION,1,OPTION", "11,,OPTION,1,OPTION", "12,,OPTION,1,OPTION",
			"13,,SELECT,1,SELECT", "14,,SELECT,1,SELECT" };
	/**
	 * Child sids indexed by parent sid. For example, KIDS[7] = {8, 9, 12} gives select 7 the
	 * children A, group 9 and D, and KIDS[9] = {10, 11} puts B and C inside that group.
	 */
	private static final int[][] KIDS = { {}, { 2 }, { 3 }, { 4, 5 }, {}, { 6 }, {}, { 8, 9, 12 }, {}, { 10, 11 }, {}, {}, {},
			{ 8, 9 }, { 8, 10 } };

	/**
	 * Filled by dispatchResult on the task's thread and polled by run() on the test thread, so it
	 * must be a thread-safe queue.
	 */
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	/**
	 * Ignores commandId, so answers are matched to requests only by the <OBJ_ANSWER><requestId>
	 * prefix that run() asserts.
	 */
	private final HookManager host = new HookManager() {
		public void dispatchResult(String answer, int commandId) { answers.add(answer); }
		public String getAnswer() { return ""; }
	};
	private Activity activity;
	private WebView webView;
	private int webViewId;
	private TaskRegistry registry;
	/**
	 * Key of the last script answered. The same last script is seen on every pass of run()'s loop,
	 * and this keeps it from being answered twice.
	 */
	private String served;
	/**
	 * Sid passed to the most recent "click" call; 0 until something is clicked.
	 */
	int clicked;
	/**
	 * The only XPath that the page answers with an exception.
	 */
	String badQuery = "//input[";

	/** Draws its page content as the picture a real WebView would record. */
	static class PageView extends WebView {
		PageView(Context context) { super(context); }
		/**
		 * Always records a 200 by 100 blue picture; pagePictureComesInBase64PngSlices expects that
		 * size in its "capture" answer.
		 */
		@Override public Picture capturePicture() {
			Picture picture = new Picture();
			Canvas canvas = picture.beginRecording(200, 100);
			canvas.drawColor(Color.BLUE);
			picture.endRecording();
			return picture;
		}
	}

	@Before
	public void setUp() {
		SdkBootstrap.initialize(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new PageView(activity);
		activity.setContentView(webView);
		webView.loadUrl(URL);
		// The id returned here is sent as the first, int-typed argument of every web command, and
		// as the request id of the picture task.
		webViewId = CacheHolder.getObjectCache().register(webView);
		registry = new TaskRegistry(host);
	}

	private String node(int sid) {
		// An sid outside the table, such as 99, is answered with the JSON literal null, so the
		// page reports that the element does not exist.
		if (sid < 1 || sid >= NODES.length) return "null";
		// The -1 limit keeps empty fields. For example, "1,,,9,#document" splits into five fields,
		// with an empty id and an empty tagName.
		String[] f = NODES[sid].split(",", -1);
		return "{\"sid\":" + f[0] + ",\"id\":\"" + f[1] + "\",\"tagName\":\"" + f[2] + "\",\"nodeType\":" + f[3]
				+ ",\"nodeName\":\"" + f[4] + "\",\"inputType\":\"" + (sid == 4 ? "text" : "") + "\"}";
	}

	private String nodes(int... sids) {
		StringBuilder sb = new StringBuilder("[");
		// A comma is added only once something follows the opening bracket; with no sids the
		// result is "[]".
		for (int sid : sids) sb.append(sb.length() > 1 ? "," : "").append(node(sid));
		return sb.append(']').toString();
	}

	/**
	 * Property values the page knows. "disabled" is "false" for every node; any other name not
	 * listed gives null. innerHTML is matched without case, so the "InnerHTML" asked for in
	 * propertyValueIsReadFromThePage still matches.
	 */
	private String prop(int sid, String name) {
		if (sid == 4 && name.equals("value")) return "hello";
		if (sid == 5 && name.equalsIgnoreCase("innerHTML")) return "Go";
		if (sid == 6 && name.equals("data")) return "Go";
		return name.equals("disabled") ? "false" : null;
	}

	/** The page's JSON answer to one library call. */
	private String answer(String fn, JSONArray a) throws Exception {
		// The only top element is html (2). Every other node is reached through "kids" answers
		// taken from KIDS.
		if (fn.equals("top")) return nodes(2);
		if (fn.equals("el")) return node(a.getInt(0));
		if (fn.equals("kids")) return nodes(KIDS[a.getInt(0)]);
		if (fn.equals("rect")) return "[10,20,110,40]";
		if (fn.equals("click")) { clicked = a.getInt(0); return "true"; }
		// badQuery gets a bare "exception:..." text rather than JSON; any other query gets the
		// JSON string "ok?4".
		if (fn.equals("xpath")) return a.getString(0).equals(badQuery)
				? "exception:SyntaxError: '" + badQuery + "' is not a valid XPath expression." : "\"ok?4\"";
		// The argument at index 1 is the sid and the one at index 2 is an array of property names.
		// Unknown names become JSON null at their position, so the reply keeps the same order as
		// the request.
		if (fn.equals("vals")) {
			JSONArray names = a.getJSONArray(2), values = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				String v = prop(a.getInt(1), names.getString(i));
				values.put(v == null ? JSONObject.NULL : v);
			}
			return values.toString();
		}
		// Any other function, for example a selected-state query, gets null.
		return fn.equals("shown") || fn.equals("on") || fn.equals("act") ? "true" : "null";
	}

	/** Answers the latest script the agent evaluated, the way the page would: alert, then value. */
	private void servePage() throws Exception {
		String js = shadowOf(webView).getLastEvaluatedJavascript();
		if (js == null) return;
		Matcher key = KEY.matcher(js), call = CALL.matcher(js);
		// Returns without replying when the script has no key, when its key was already served, or
		// when it holds no library call.
		if (!key.find() || key.group(1).equals(served) || !call.find()) return;
		served = key.group(1);
		String reply = answer(call.group(1), new JSONArray("[" + call.group(2) + "]"));
		// The reply goes out as an alert whose text is the key followed by the JSON; the
		// JsResult's callback does nothing.
		chrome().onJsAlert(webView, URL, "TCCallback:" + served + reply, new JsResult(r -> { }));
		shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
	}

	private WebChromeClient chrome() {
		return shadowOf(webView).getWebChromeClient();
	}

	/**
	 * With web set, a CommandArgs is built and the WebView id comes first. Each argument made only
	 * of digits is typed int and any other is typed java.lang.String: for example "3" becomes int
	 * and "xpath" becomes String.
	 */
	private String run(NodeType type, String name, int requestId, boolean web, String... args) throws Exception {
		CommandRequest req = web ? new CommandArgs() : new CommandRequest();
		req.name = name;
		req.type = type;
		req.requestId = requestId;
		if (web) {
			req.argTypes.add(String.valueOf(webViewId));
			req.argTypeNames.add("int");
		}
		for (String arg : args) {
			req.argTypes.add(arg);
			req.argTypeNames.add(arg.matches("\\d+") ? "int" : "java.lang.String");
		}
		if (web) ((CommandArgs) req).replaceObjectTypes();
		new Thread(registry.createTask(req, 7)).start();
		// The task has 10 seconds to answer. Each pass of the loop runs posted main-thread work,
		// serves the page, then sleeps 5 ms.
		long end = System.currentTimeMillis() + 10000;
		while (answers.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			servePage();
			Thread.sleep(5);
		}
		String answer = answers.poll();
		assertNotNull("no answer to " + name, answer);
		assertTrue(answer, answer.startsWith("<OBJ_ANSWER><" + requestId + ">"));
		return answer;
	}

	/** Tag and input-type names are read the same under a Turkish default locale, whose capital i is dotted. */
	@Test
	public void tagAndInputTypeCodesDoNotDependOnTheLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			Element element = Element.parseElement(null, "{\"tagName\":\"iframe\",\"inputType\":\"radio\"}");
			assertEquals(HtmlTagCodes.TAG_IFRAME, element.getTagCode());
			assertEquals(InputTypeCodes.IT_RADIO, element.getInputTypeCode());
		} finally {
			// Restored in finally so that later tests in the same JVM do not run under the Turkish
			// locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pageDumpListsTheFormControls() throws Exception {
		// The page names 4 and 5 only through the top and kids answers (2, then 3, then 4 and 5),
		// so both ids appearing shows that the dump walked the tree.
		String dump = run(NodeType.NT_PAGE, "GetChilds", 1, true);
		assertTrue(dump, dump.contains("id=\"4\"") && dump.contains("id=\"5\""));
	}

	@Test
	public void xpathQueryAnswersTheMatchingIds() throws Exception {
		// The JSON string "ok?4" arrives without its quotes.
		assertEquals("<OBJ_ANSWER><1>ok?4", run(NodeType.NT_PAGE, "invokeExpression", 1, true, "xpath", "//input"));
	}

	@Test
	public void scriptExceptionComesBackAsSyntaxError() throws Exception {
		// The page's exception reply turns into a bare syntax_error answer.
		assertEquals("<OBJ_ANSWER><1>syntax_error?", run(NodeType.NT_PAGE, "invokeExpression", 1, true, "xpath", badQuery));
	}

	@Test
	public void propertyValueIsReadFromThePage() throws Exception {
		String answer = run(NodeType.NT_PAGE, "getProperty", 5, true, "InnerHTML");
		assertTrue(answer, answer.contains("Go") && answer.contains("[C"));
	}

	@Test
	public void hitTestClicksTheElement() throws Exception {
		// "3" and "4" are sent typed as int. The page records sid 5 as the element that was
		// clicked.
		String answer = run(NodeType.NT_PAGE, "HitTest", 5, true, "3", "4");
		assertTrue(answer, answer.contains("true"));
		assertEquals(5, clicked);
		// An element id the page doesn't know is answered, with false.
		assertTrue(run(NodeType.NT_PAGE, "HitTest", 99, true, "3", "4").contains(">false<"));
	}

	@Test
	public void focusOfAnUnknownElementAnswersOnlyTheError() throws Exception {
		// Element 99 is outside NODES, so the page answers null for it.
		String answer = run(NodeType.NT_PAGE, "RequestFocus", 99, true);
		assertTrue(answer, answer.contains("code=\"Exception\"") && !answer.contains("<value"));
	}

	/** The page answers shown and enabled, never selected. */
	@Test
	public void makeVisibleClicksAShownElement() throws Exception {
		assertTrue(run(NodeType.NT_PAGE, "MakeVisible", 5, true, "4", "4").contains(">true<"));
		assertEquals(5, clicked);
	}

	@Test
	public void optionIndexCountsGroupHeadersUpToTheLastOption() throws Exception {
		// Taking "2" as an option position: in select 7 it is C. Counting the group header 9 as a
		// row gives A 0, header 1, B 2, C 3, hence 3. Select 13 ends in the group and still gives
		// 3. Select 14 has no group, so B stays at 1.
		assertTrue(run(NodeType.NT_PAGE, "GetDOMOptionPropTask", 7, true, "2", "wSynthPopupItemIndex").contains(">3<"));
		assertTrue(run(NodeType.NT_PAGE, "GetDOMOptionPropTask", 13, true, "2", "wSynthPopupItemIndex").contains(">3<"));
		assertTrue(run(NodeType.NT_PAGE, "GetDOMOptionPropTask", 14, true, "1", "wSynthPopupItemIndex").contains(">1<"));
	}

	@Test
	public void pagePictureComesInBase64PngSlices() throws Exception {
		String size = run(NodeType.NT_PAGE, "GetWebViewPagePictureTask", webViewId, false, "capture");
		assertTrue(size, size.contains("200 100 1 2621"));
		String slice = run(NodeType.NT_PAGE, "GetWebViewPagePictureTask", webViewId, false, "get", "0");
		// The greedy prefix keeps the text of the last <value> element in the answer.
		String base64 = slice.replaceAll("(?s).*<value[^>]*>([^<]*)</value>.*", "$1").trim();
		byte[] png = Base64.decode(base64, Base64.DEFAULT);
		// Bytes 1 to 3 of every PNG file's signature spell "PNG".
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	@Test
	public void alertTextIsServedThroughTheDialogNode() throws Exception {
		assertTrue(run(NodeType.NT_PAGE, "getProperty", 1, true, "URL").contains(URL));
		boolean handled = chrome().onJsAlert(webView, URL, "Hello from page", new JsResult(r -> { }));
		// Not handled, so the WebView shows its own dialog; shown here in its place.
		AlertDialog shown = new AlertDialog.Builder(activity).setMessage("Hello from page").setPositiveButton("OK", null).show();
		// Waits up to 5 seconds, idling the main looper every 20 ms, for the dialog node to
		// appear.
		ElementNode dialog = null;
		for (long end = System.currentTimeMillis() + 5000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ViewInspector2.getNodeCacheView().getTarget();
		}
		assertTrue(!handled && dialog != null);
		// The node's child count is the id that the dialog commands below are sent with.
		int id = dialog.getChildCount();
		String children = run(NodeType.NT_JSDIALOG, "GetChilds", id, false);
		assertTrue(children, children.contains("NT_JSDialogCtrl"));
		String text = run(NodeType.NT_JSDIALOG, "get_JSProperty", id, false, "Synth_Message");
		assertTrue(text, text.contains("Hello from page"));
		// The user closes it and the page raises a second alert: that one is served, not the closed window.
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the node to clear after the OK click, so the next lookup cannot find the
		// closed dialog.
		for (long end = System.currentTimeMillis() + 5000; dialog != null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ViewInspector2.getNodeCacheView().getTarget();
		}
		assertNull(dialog);
		chrome().onJsAlert(webView, URL, "Second alert", new JsResult(r -> { }));
		// No node until the second dialog's window appears.
		assertNull(ViewInspector2.getNodeCacheView().getTarget());
		new AlertDialog.Builder(activity).setMessage("Second alert").setPositiveButton("OK", null).show();
		for (long end = System.currentTimeMillis() + 5000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ViewInspector2.getNodeCacheView().getTarget();
		}
		assertNotNull(dialog);
		text = run(NodeType.NT_JSDIALOG, "get_JSProperty", dialog.getChildCount(), false, "Synth_Message");
		assertTrue(text, text.contains("Second alert"));
	}
}

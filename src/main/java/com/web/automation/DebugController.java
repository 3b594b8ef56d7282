package com.web.automation;

import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.InvalidObjectException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Instrumentation session of one WebView. The agent's script library is sent along with every call
 * through a ScriptInvoker; answers come back as "TCCallback:" alerts, page events as "JSEvent:"
 * alerts, both through the WebChromeClientInterceptor installed here. Page-touching calls must run
 * off the UI thread and throw TimeoutException when the page does not answer.
 */
public class DebugController implements ScriptEventListener {

	/**
	 * Page node id: the library registers the document first, so it always has id 1.
	 */
	static final int PAGE_ID = 1;

	/**
	 * The library: registers nodes under ids (sid), describes them as JSON and reports change and
	 * input events. Installed once per page, as window.__tc.
	 */
	static final String LIBRARY = "if(!window.__tc){window.__tc=(function(){"
			+ "var n=[null];"
			+ "function id(x){if(!x)return 0;if(!x.__tcid){x.__tcid=n.length;n.push(x);}return x.__tcid;}"
			+ "function g(i){return n[i]||null;}"
			+ "function d(x){return x?{sid:id(x),id:x.id||'',tagName:x.tagName||'',nodeType:x.nodeType,nodeName:x.nodeName,inputType:x.tagName=='INPUT'?x.type:''}:null;}"
			+ "function a(l){var r=[];for(var i=0;l&&i<l.length;i++)if(l[i].nodeType!=8)r.push(d(l[i]));return r;}"
			+ "function z(){return window.devicePixelRatio||1;}"
			+ "function at(x,y){return document.elementFromPoint(x/z(),y/z());}"
			+ "function ev(t,e){var x=e.target,p={type:t,target:d(x)};"
			+ "if(x.tagName=='SELECT')p.selection=''+x.selectedIndex;"
			+ "else if(x.type=='checkbox'||x.type=='radio')p.checked=''+x.checked;"
			+ "else p.text=''+x.value;"
			+ "alert('JSEvent:'+JSON.stringify(p));}"
			+ "function shown(x){if(!x||x.nodeType!=1)return !!x;var s=getComputedStyle(x);"
			+ "return s.display!='none'&&s.visibility!='hidden'&&x.getClientRects().length>0;}"
			+ "function click(x,ox,oy){var r=x.getBoundingClientRect(),e=document.createEvent('MouseEvents');"
			+ "e.initMouseEvent('click',true,true,window,1,0,0,r.left+ox/z(),r.top+oy/z(),false,false,false,false,0,null);"
			+ "x.dispatchEvent(e);}"
			+ "function ids(l){var r=[];for(var i=0;i<l.length;i++)r.push(id(l[i]));return 'ok?'+r.join(',');}"
			+ "id(document);"
			+ "document.addEventListener('change',function(e){ev('change',e);},true);"
			+ "document.addEventListener('input',function(e){ev('input',e);},true);"
			+ "return {"
			+ "el:function(i){return d(g(i));},"
			+ "at:function(x,y){return d(at(x,y));},"
			+ "path:function(i){var r=[];for(var x=g(i);x;x=x.parentNode)r.unshift(id(x));return r;},"
			+ "pathAt:function(x,y){var r=[];for(var e=at(x,y);e&&e!=document;e=e.parentNode)r.unshift(id(e));return r.length?r:null;},"
			+ "top:function(){return a([document.documentElement]);},"
			+ "kids:function(i){var x=g(i);return x?a(x.childNodes):null;},"
			+ "parent:function(i){var x=g(i);return d(x&&x.parentNode);},"
			+ "coll:function(i,p){var x=g(i);return x?a(x[p]):null;},"
			+ "tag:function(i,t){var x=g(i);return x?a(x.getElementsByTagName(t)):null;},"
			+ "cls:function(i,c){var x=g(i);return x?a(x.getElementsByClassName(c)):null;},"
			+ "find:function(i,p){var x=g(i),r=x&&x[p];"
			+ "if(x&&!(r&&r.nodeType))r=document.evaluate(p,x,null,9,null).singleNodeValue;return d(r);},"
			+ "vals:function(k,i,l){var x=g(i),r=[];for(var j=0;j<l.length;j++){"
			+ "var v=!x?null:k=='prop'?x[l[j]]:k=='attr'?x.getAttribute(l[j]):getComputedStyle(x)[l[j]];"
			+ "r.push(v==null?null:''+v);}return r;},"
			+ "text:function(i){var x=g(i);return x?(x.innerText!=null?x.innerText:x.textContent):null;},"
			+ "name:function(i){var x=g(i);return x&&x.getAttribute?(x.getAttribute('aria-label')||x.alt||x.title||''):null;},"
			+ "label:function(i){var x=g(i),l=x&&x.labels;return l&&l.length?l[0].innerText:'';},"
			+ "rect:function(i){var x=g(i);if(!x||!x.getBoundingClientRect)return null;var r=x.getBoundingClientRect(),k=z();"
			+ "return [Math.round(r.left*k),Math.round(r.top*k),Math.round(r.right*k),Math.round(r.bottom*k)];},"
			+ "zoom:function(){return z();},"
			+ "shown:function(i){return shown(g(i));},"
			+ "sel:function(i){var x=g(i);return !!(x&&(x.selected||x.checked));},"
			+ "on:function(i){var x=g(i);return !!x&&!x.disabled;},"
			+ "edit:function(i){var x=g(i);return !!x&&(x.isContentEditable||((x.tagName=='INPUT'||x.tagName=='TEXTAREA')&&!x.readOnly&&!x.disabled));},"
			+ "act:function(i){var x=g(i);return shown(x)&&!x.disabled;},"
			+ "active:function(){return d(document.activeElement);},"
			+ "click:function(i,ox,oy,later){var x=g(i);if(!x||!x.getBoundingClientRect)return false;"
			+ "if(later)setTimeout(function(){click(x,ox,oy);},0);else click(x,ox,oy);return true;},"
			+ "call:function(m,i,p){var x=g(i);if(!x||!(m in x))return [null];var v=x[m];"
			+ "if(typeof v=='function')v=v.apply(x,p);return [v===undefined?null:''+v];},"
			+ "check:function(m,i,p,e){var x=g(i);if(!x||!(m in x))return false;"
			+ "if(typeof x[m]=='function'){x[m].apply(x,p.concat(e));return true;}x[m]=e[0];return ''+x[m]==e[0];},"
			+ "xpath:function(q,i){var r=document.evaluate(q,g(i)||document,null,7,null),l=[];"
			+ "for(var j=0;j<r.snapshotLength;j++)l.push(r.snapshotItem(j));return ids(l);},"
			+ "css:function(q,i){return ids((g(i)||document).querySelectorAll(q));}"
			+ "};})();}";

	/**
	 * Weak both ways: the WebView keeps its controller alive through the installed interceptor.
	 */
	private static final Map<WebView, WeakReference<DebugController>> controllers = new WeakHashMap<WebView, WeakReference<DebugController>>();

	private final WebView webView;
	private final ScriptInvoker invoker;
	private final WebViewInfo page;
	private final ArrayList<ScriptEventListener> listeners = new ArrayList<ScriptEventListener>();
	private volatile boolean installed = false;
	private final Signal ready = new Signal(false);

	DebugController(WebView webView) {
		this.webView = webView;
		ScriptInvoker scriptInvoker;
		try {
			scriptInvoker = new ChromiumScriptInvoker(webView);
		} catch (InvalidObjectException e) {
			scriptInvoker = new ClassicScriptInvoker(webView);
		}
		this.invoker = scriptInvoker;
		this.page = new WebViewInfo(this);
	}

	/**
	 * The session of the WebView, instrumented on first use (on the UI thread); null when that has
	 * not happened within 5000 ms.
	 */
	public static DebugController forWebView(WebView webView) {
		final DebugController controller;
		boolean created = false;
		synchronized (controllers) {
			DebugController existing = lookup(webView);
			if (existing == null) {
				existing = new DebugController(webView);
				controllers.put(webView, new WeakReference<DebugController>(existing));
				created = true;
			}
			controller = existing;
		}
		boolean uiThread = Looper.myLooper() == Looper.getMainLooper();
		if (created && uiThread) {
			controller.install();
		} else if (created) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					controller.install();
				}
			});
		}
		if (!controller.installed && !uiThread) {
			try {
				controller.ready.awaitTimeout(CallbackSupport.DEFAULT_TIMEOUT);
			} catch (InterruptedException e) {
			}
		}
		return controller.installed ? controller : null;
	}

	private static DebugController lookup(WebView webView) {
		WeakReference<DebugController> reference = controllers.get(webView);
		return reference == null ? null : reference.get();
	}

	/**
	 * Enables JavaScript and puts the interceptor in front of the current WebChromeClient.
	 */
	private void install() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		WebChromeClient chained = Build.VERSION.SDK_INT >= 26 ? this.webView.getWebChromeClient() : null;
		this.webView.setWebChromeClient(new WebChromeClientInterceptor(this, (ScriptMessageHandler) this.invoker, chained, this));
		onPageProgress(this.webView, this.webView.getProgress());
		this.installed = true;
		this.ready.signal();
	}

	/**
	 * Called on the UI thread as the page loads; a finished load is recorded as a wait while
	 * recording.
	 */
	void onPageProgress(WebView view, int progress) {
		this.page.url = view.getUrl();
		this.page.title = view.getTitle();
		this.page.loaded = progress == 100;
		if (this.page.loaded && this.installed && ViewInspector2.isActive()) {
			Recorder.getTimerStore().recordWait(this.page);
		}
	}

	@Override
	public boolean onEvent(ScriptEvent event) {
		boolean handled = false;
		synchronized (this.listeners) {
			for (ScriptEventListener listener : this.listeners) {
				handled |= listener.onEvent(event);
			}
		}
		return handled;
	}

	public void addListener(ScriptEventListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public WebView getWebView() {
		return this.webView;
	}

	public View getView() {
		return this.webView;
	}

	public Object getTarget() {
		return this.webView;
	}

	public WebViewInfo getPageInfo() {
		return this.page;
	}

	public boolean isPage(int id) {
		return id == this.page.getState();
	}

	/**
	 * The raw answer of library function fn: text, or "exception:"/"interrupted:" and the reason.
	 */
	private String script(String fn, Object... args) throws TimeoutException {
		StringBuilder call = new StringBuilder("function(){").append(LIBRARY).append("return JSON.stringify(window.__tc.").append(fn).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				call.append(',');
			}
			Object arg = args[i];
			if (arg instanceof String) {
				call.append(JSONObject.quote((String) arg));
			} else if (arg instanceof String[]) {
				call.append(new JSONArray(Arrays.asList((String[]) arg)).toString());
			} else {
				call.append(arg);
			}
		}
		call.append("));}");
		return this.invoker.executeScript(call.toString(), true);
	}

	/**
	 * The parsed answer; null for JavaScript null or undefined, for an exception and for an interrupted call.
	 */
	private Object call(String fn, Object... args) throws TimeoutException {
		String answer = script(fn, args);
		if (answer == null || answer.startsWith(CallbackSupport.EXCEPTION_PREFIX) || answer.startsWith(CallbackSupport.INTERRUPTED_PREFIX)) {
			return null;
		}
		return parse(answer);
	}

	private Object parse(String answer) {
		if ("undefined".equals(answer)) {
			return null;
		}
		try {
			Object value = new JSONTokener(answer).nextValue();
			return value == JSONObject.NULL ? null : value;
		} catch (JSONException e) {
			return null;
		}
	}

	private Element element(Object value) {
		try {
			return value instanceof JSONObject ? Element.parseElement(this, value.toString()) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private Element[] elements(Object value) {
		try {
			return value instanceof JSONArray ? Element.parseElements(this, value.toString()) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private int[] ints(Object value) {
		if (!(value instanceof JSONArray)) {
			return null;
		}
		JSONArray array = (JSONArray) value;
		int[] result = new int[array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.optInt(i);
		}
		return result;
	}

	private String string(Object value) {
		return value == null ? null : value.toString();
	}

	private boolean bool(Object value) {
		return Boolean.TRUE.equals(value);
	}

	public Element findElement(int id) throws TimeoutException {
		return element(call("el", id));
	}

	/**
	 * The node under the element's property of that name, or else the first node the XPath
	 * expression selects from the element.
	 */
	public Element findElement(int id, String xpath) throws TimeoutException {
		return element(call("find", id, xpath));
	}

	public Element findElementAt(int x, int y) throws TimeoutException {
		return element(call("at", x, y));
	}

	public Element getActiveElement() throws TimeoutException {
		return element(call("active"));
	}

	/**
	 * Ids from the document down to the element.
	 */
	public int[] getElementPath(int id) throws TimeoutException {
		return ints(call("path", id));
	}

	/**
	 * Ids from the outermost element down to the one at the point; null when there is none.
	 */
	public int[] getNodeIdsAt(int x, int y) throws TimeoutException {
		return ints(call("pathAt", x, y));
	}

	public Element[] getElements() throws TimeoutException {
		return elements(call("top"));
	}

	public Element[] getChildren(int id) throws TimeoutException {
		return elements(call("kids", id));
	}

	public Element getParent(int id) throws TimeoutException {
		return element(call("parent", id));
	}

	/**
	 * The nodes of a collection property, such as "options" or "areas".
	 */
	public Element[] findChildren(Element element, String collection) throws TimeoutException {
		return elements(call("coll", element.getElementId(), collection));
	}

	public Element[] findChildrenByTag(Element element, String tagName) throws TimeoutException {
		return elements(call("tag", element.getElementId(), tagName));
	}

	public Element[] findChildrenByClass(Element element, String className) throws TimeoutException {
		return elements(call("cls", element.getElementId(), className));
	}

	/**
	 * kind is "prop" (properties), "attr" (attributes) or "comp" (computed styles); a missing value
	 * is null.
	 */
	public String[] readValues(String kind, int id, String[] names) throws TimeoutException {
		Object value = call("vals", kind, id, names);
		String[] result = new String[names.length];
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < result.length; i++) {
				result[i] = array.isNull(i) ? null : array.optString(i);
			}
		}
		return result;
	}

	public String getText(int id) throws TimeoutException {
		return string(call("text", id));
	}

	public String getAccessibleName(int id) throws TimeoutException {
		return string(call("name", id));
	}

	public String getLabel(int id) throws TimeoutException {
		return string(call("label", id));
	}

	/**
	 * Bounds in view pixels, relative to the WebView.
	 */
	public Rect getRect(int id) throws TimeoutException {
		int[] r = ints(call("rect", id));
		return r == null ? null : new Rect(r[0], r[1], r[2], r[3]);
	}

	public double getZoom() throws TimeoutException {
		Object value = call("zoom");
		return value instanceof Number ? ((Number) value).doubleValue() : 1d;
	}

	public boolean isDisplayed(int id) throws TimeoutException {
		return bool(call("shown", id));
	}

	public boolean isSelected(int id) throws TimeoutException {
		return bool(call("sel", id));
	}

	public boolean isEnabled(int id) throws TimeoutException {
		return bool(call("on", id));
	}

	public boolean isEditable(int id) throws TimeoutException {
		return bool(call("edit", id));
	}

	public boolean isInteractable(int id) throws TimeoutException {
		return bool(call("act", id));
	}

	/**
	 * Clicks the element at the offset (view pixels from its top left corner).
	 */
	public boolean clickAt(int id, int x, int y) throws TimeoutException {
		return bool(call("click", id, x, y, false));
	}

	/**
	 * Like clickAt, but the click runs after the call has returned.
	 */
	public boolean startClickAt(int id, int x, int y) throws TimeoutException {
		return bool(call("click", id, x, y, true));
	}

	/**
	 * The member's value, or the result of calling it with the parameters; null for no such
	 * member.
	 */
	public String[] callMember(String member, int id, String[] params) throws TimeoutException {
		Object value = call("call", member, id, params);
		JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
		return new String[] { array.isNull(0) ? null : array.optString(0) };
	}

	/**
	 * Sets the member to the value (or calls it with parameters and value) and tells whether that
	 * took.
	 */
	public boolean checkMember(String member, int id, String[] params, String[] values) throws TimeoutException {
		return bool(call("check", member, id, params, values));
	}

	/**
	 * "ok?" and the ids of the matching nodes, comma separated.
	 */
	public String findByXPath(String query, int id) throws TimeoutException, ScriptException {
		return query("xpath", query, id);
	}

	public String findByCss(String query, int id) throws TimeoutException, ScriptException {
		return query("css", query, id);
	}

	private String query(String fn, String query, int id) throws TimeoutException, ScriptException {
		if (query == null || query.trim().length() == 0) {
			throw new ScriptException(ScriptErrorType.EmptyExpression, "Empty expression.");
		}
		String answer = script(fn, query, id);
		if (answer != null && answer.startsWith(CallbackSupport.EXCEPTION_PREFIX)) {
			throw new ScriptException(ScriptErrorType.InvalidSyntax, answer.substring(CallbackSupport.EXCEPTION_PREFIX.length()));
		}
		return string(parse(answer));
	}
}

/*
 * Builds four tables that map command names to task instances once, at construction. createTask
 * then picks one task per request by node type, configures it with setup and returns it as a
 * Runnable. Page and web-control requests look only in the web table, the two JS dialog types try
 * their own table and then the default one, and every other type uses the default table. A name
 * found nowhere yields a new FallbackTask. Table entries are single instances, so repeated
 * requests with the same name and table get the same object.
 */
package com.web.automation;

import java.util.HashMap;

public class TaskRegistry {
  
  /**
   * Handed to ViewInspector2 in the constructor and to every task's setup call.
   */
  private HookManager host;
  private HashMap defaultTasks;
  private HashMap webTasks;
  private HashMap jsTasks;
  private HashMap jsDialogTasks;
  
  /**
   * The host is given to ViewInspector2 before any task in these tables is constructed.
   */
  public TaskRegistry(HookManager h) {
    host = h;
    ViewInspector2.setHost(h);
    registerTasks();
  }

  /**
   * Keys are the command name strings below, and values are task objects cast to TaskBase in
   * createTask. One name may sit in several tables, as GET_CHILDS does in the default, web and JS
   * tables; the table chosen by node type decides which object serves it.
   */
  private void registerTasks() {
    defaultTasks = new HashMap();
    defaultTasks.put(GET_APPLICATION_ID, new CountRegisteredObjectsCommand());
    defaultTasks.put(GET_VIEW_SCREEN_RECT, new ViewRectTask());
    defaultTasks.put(GET_FIELDS, new ListFieldsCommand());
    defaultTasks.put(GET_CHILDS, new AccessibilityTreeCommand());
    defaultTasks.put(TOUCH, new TouchTask());
    defaultTasks.put(DRAG_VIEW, new TouchSwipeCommand());
    defaultTasks.put(TYPE_HIERARCHY, new TypeHierarchyTask());
    defaultTasks.put(GET_TYPE_INFO, new ClassInfoTask());
    defaultTasks.put(MAKE_VISIBLE, new PostScrollTask());
    defaultTasks.put(HIT_TEST, new HitTestTask());
    defaultTasks.put(GET_CHILD_UNDER_XY, new FindViewIndexCommand());
    defaultTasks.put(GET_PROPERTY, new GetPropertyTask());
    defaultTasks.put(GET_OBJECT_AT_POINT, new ObjectAtPointTask());
    defaultTasks.put(CHECK_MEMBER_EXISTS, new GetMemberCommand());
    defaultTasks.put(GET_GROUP_TEXT, new ViewTextCommand());
    defaultTasks.put(GET_SYSTEM_TIME, new SystemTimeTask());
    defaultTasks.put(GET_CALENDAR_DATE, new DateInfoCommand());
    defaultTasks.put(GET_ARRAY_LENGTH, new ArrayLengthCommand());
    defaultTasks.put(GET_ARRAY_ELEMENTS, new ArrayItemsCommand());
    defaultTasks.put(SET_ARRAY_ELEMENT, new SetArrayElementTask());
    defaultTasks.put(GET_CURRENT_ACTIVITY, new CurrentActivityNameCommand());
    defaultTasks.put(GET_APK_NAME, new AppLabelCommand());
    defaultTasks.put(RESTART_PROCESS, new ClearCacheTask());
    defaultTasks.put(GET_SYNTHETIC_INTERFACE_UIDS, new SyntheticUuidsTask());
    defaultTasks.put(MODE_MANAGE, new ModeManageTask());
    defaultTasks.put(GET_DEFAULT_NAME_MAPPING_INFO, new ViewPropertyCommand());
    defaultTasks.put(GET_NATIVE_PROCESS_ID, new ProcessIdCommand());
    defaultTasks.put(EVENT_CONTROL, new ControlRegistryCommand());
    defaultTasks.put(INVOKE_METHOD, new InvokeMethodTask());
    defaultTasks.put(SET_FIELD_VAL, new SetFieldTask());
    defaultTasks.put(GET_OBJ_TYPES, new ObjectTypesTask());
    defaultTasks.put(LOAD_URL, new LoadUrlTask());
    defaultTasks.put(HIDE_KEYBOARD, new ViewVisibleTask());
    
    // The web table has no fallback, so a page request named Touch gets a FallbackTask, not the
    // default TouchTask.
    webTasks = new HashMap();
    webTasks.put(GET_CHILDS, new GetPageDump());
    webTasks.put(GET_VIEW_SCREEN_RECT, new GetBounds());
    webTasks.put(GET_PROPERTY, new EvaluateValue());
    webTasks.put(INVOKE_EXPRESSION, new QueryElements());
    webTasks.put(MAKE_VISIBLE, new CheckVisible());
    webTasks.put(REQUEST_FOCUS, new IsSelected());
    webTasks.put(HIT_TEST, new CheckPoint());
    webTasks.put(GET_WEB_CTRL_DOM_VALUE, new CallMethod());
    webTasks.put(SET_WEB_CTRL_DOM_VALUE, new AssertMemberMatch());
    webTasks.put(GET_DOM_OPTION_PROP, new SelectOptionTask());
    webTasks.put(GET_SYNTHETIC_INTERFACE_UIDS, new GetUuids());
    webTasks.put(GET_DEFAULT_NAME_MAPPING_INFO, new GetProperty());
    webTasks.put(GET_WEB_VIEW_PAGE_PICTURE, new CapturePicture());
    
    jsTasks = new HashMap();
    jsTasks.put(GET_CHILDS, new GetHtmlTask());
    jsTasks.put(GET_JS_PROPERTY, new GetObjectPropertyTask());
    jsTasks.put(GET_JS_DEFAULT_NAME_MAPPING_INFO, new JsNameMappingInfoTask());
    
    // Names missing from this table, such as GET_CHILDS, fall through to the default table. The JS
    // table does contain GET_CHILDS.
    jsDialogTasks = new HashMap();
    jsDialogTasks.put(GET_JS_PROPERTY, new GetObjectPropertyTask());
    jsDialogTasks.put(GET_JS_DEFAULT_NAME_MAPPING_INFO, new JsNameMappingInfoTask());
  }
  
  /**
   * req.type selects the table and req.name the entry, and id passes through to setup. For
   * example, NT_JSDialogCtrl with GetChilds misses jsDialogTasks and gets the default
   * AccessibilityTreeCommand, while NT_JSDIALOG with the same name gets GetHtmlTask.
   */
  public Runnable createTask(CommandRequest req, int id) {
    TaskBase task;
    
    if (req.type == NodeType.NT_PAGE || req.type == NodeType.NT_WEBCTRL) {
      task = (TaskBase) webTasks.get(req.name);
    }
    else if (req.type == NodeType.NT_JSDIALOG) {
      task = (TaskBase) jsTasks.get(req.name);
      if (task == null) task = (TaskBase) defaultTasks.get(req.name);
    }
    else if (req.type == NodeType.NT_JSDialogCtrl) {
      task = (TaskBase) jsDialogTasks.get(req.name);
      if (task == null) task = (TaskBase) defaultTasks.get(req.name);
    }
    else {
      task = (TaskBase) defaultTasks.get(req.name);
    }
  
    // Unknown names still produce a task, so createTask never returns null.
    if (task == null) {
      task = new FallbackTask();
    }
    // setup is called on every returned task, including a reused table instance, with this request
    // and id.
    task.setup(host, req, id);
    return task;
  }
  
  /**
   * Command names are matched against req.name by exact, case-sensitive string equality, so
   * entries such as TypeHierarhy and GetSynteticInrfUIDS must arrive exactly as written.
   */
  public static final String MAKE_VISIBLE = "MakeVisible";
  public static final String GET_VIEW_SCREEN_RECT = "GetViewScreenRect";
  public static final String GET_CHILDS = "GetChilds";
  public static final String HIT_TEST = "HitTest";
  public static final String GET_OBJECT_AT_POINT = "GetObjectAtPoint";
  public static final String GET_CHILD_UNDER_XY = "GetChildUnderXY";
  public static final String TYPE_HIERARCHY = "TypeHierarhy";
  public static final String GET_TYPE_INFO = "GetTypeInfo";
  public static final String CHECK_MEMBER_EXISTS = "CheckMemberExists";
  public static final String GET_GROUP_TEXT = "GetGroupText";
  public static final String GET_SYSTEM_TIME = "GetSystemTime";
  public static final String GET_CALENDAR_DATE = "GetCalendarDate";
  public static final String GET_CURRENT_ACTIVITY = "GetCurrentActivity";
  public static final String GET_APK_NAME = "GetApkName";
  public static final String RESTART_PROCESS = "RestartProcess";
  public static final String GET_SYNTHETIC_INTERFACE_UIDS = "GetSynteticInrfUIDS";
  public static final String GET_PROPERTY = "getProperty";
  public static final String GET_DEFAULT_NAME_MAPPING_INFO = "getDefaultNameMappingInfo";
  public static final String EVENT_CONTROL = "eventControl";
  public static final String MODE_MANAGE = "mode_manage";
  public static final String GET_OBJ_TYPES = "getObjTypes";
  public static final String INVOKE_EXPRESSION = "invokeExpression";
  public static final String REQUEST_FOCUS = "RequestFocus";
  public static final String GET_WEB_CTRL_DOM_VALUE = "GetWebCtrlDOMValueTask";
  public static final String SET_WEB_CTRL_DOM_VALUE = "SetWebCtrlDOMValueTask";
  public static final String GET_DOM_OPTION_PROP = "GetDOMOptionPropTask";
  public static final String LOAD_URL = "LoadUrlTask";
  public static final String GET_WEB_VIEW_PAGE_PICTURE = "GetWebViewPagePictureTask";
  public static final String HIDE_KEYBOARD = "HideKeyboard";
  public static final String GET_JS_PROPERTY = "get_JSProperty";
  public static final String GET_JS_DEFAULT_NAME_MAPPING_INFO = "getJSDefaultNameMappingInfo";
  public static final String GET_ARRAY_LENGTH = "GetArrayLength";
  public static final String GET_ARRAY_ELEMENTS = "GetArrayElements";
  public static final String SET_ARRAY_ELEMENT = "SetArrayElement";
  public static final String GET_APPLICATION_ID = "GetApplicationId";
  public static final String GET_NATIVE_PROCESS_ID = "GetNativeProcessId";
  /**
   * These five keys are private to this class; all other names are public.
   */
  private static final String GET_FIELDS = "GetFields";
  private static final String SET_FIELD_VAL = "SetFieldVal";
  private static final String INVOKE_METHOD = "InvokeMethod";
  private static final String TOUCH = "Touch";
  private static final String DRAG_VIEW = "DragView";
}

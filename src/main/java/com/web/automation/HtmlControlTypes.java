/*
 * String names for HTML control kinds, held as constants with no behaviour. Each value is a short
 * readable type name such as "Textbox" or "ImageButton" rather than a raw tag.
 */
package com.web.automation;

public class HtmlControlTypes {

	/**
	 * Structural and embedded-markup element kinds; HGroup keeps its capital G in the value.
	 */
	public final static String SVG = "SVG";
	public final static String MATH = "Math";
	public final static String AREA = "Area";
	public final static String ARTICLE = "Article";
	public final static String ASIDE = "Aside";
	public final static String DETAILS = "Details";
	public final static String FIGURE = "Figure";
	public final static String FOOTER = "Footer";
	public final static String HEADER = "Header";
	public final static String HGROUP = "HGroup";
	public final static String NAV = "Nav";
	public final static String OUTPUT = "Output";
	public final static String SECTION = "Section";
	public final static String SUMMARY = "Summary";
	public final static String TIME = "Time";
	
	/**
	 * Media and graphics element kinds, including the gauge-style Meter and Progress.
	 */
	public final static String AUDIO = "Audio";
	public final static String CANVAS = "Canvas";
	public final static String METER = "Meter";
	public final static String PROGRESS = "Progress";
	public final static String VIDEO = "Video";

	/**
	 * Kinds tied to specific input types; TextNode sits in this group although it names a text
	 * node rather than an input.
	 */
	public final static String COLOR_BOX = "ColorBox";
	public final static String DATE_INPUT = "DateInput";
	public final static String DATE_TIME_INPUT = "DateTimeInput";
	public final static String EMAIL_INPUT = "EmailInput";
	public final static String MONTH_INPUT = "MonthInput";
	public final static String NUMBER_INPUT = "NumberInput";
	public final static String TEXT_NODE = "TextNode";
	public final static String SLIDER = "Slider";
	public final static String SEARCH_BOX = "SearchBox";
	public final static String PHONE_INPUT = "PhoneInput";
	public final static String TIME_INPUT = "TimeInput";
	public final static String URL_INPUT = "URLInput";
	public final static String WEEK_INPUT = "WeekInput";
	
	/**
	 * Page-level kind followed by the form, table and content control kinds.
	 */
	public final static String PAGE = "Page";
	public final static String APPLET = "Applet";
	public final static String BUTTON = "Button";
	public final static String CAPTION = "Caption";
	public final static String CELL = "Cell";
	public final static String CHECKBOX = "Checkbox";
	public final static String FIELDSET = "Fieldset";
	public final static String FILE = "File";
	public final static String FORM = "Form";
	public final static String FRAME = "Frame";
	public final static String IMAGE = "Image";
	public final static String IMAGE_BUTTON = "ImageButton";
	public final static String LABEL = "Label";
	public final static String LEGEND = "Legend";
	public final static String LINK = "Link";
	public final static String MARQUEE = "Marquee";
	public final static String OBJECT = "Object";
	public final static String PANEL = "Panel";
	public final static String PASSWORD_BOX = "PasswordBox";
	public final static String RADIO_BUTTON = "RadioButton";
	public final static String RESET_BUTTON = "ResetButton";
	public final static String SELECT = "Select";
	public final static String SUBMIT_BUTTON = "SubmitButton";
	public final static String TABLE = "Table";
	public final static String TEXTAREA = "Textarea";
	public final static String TEXTBOX = "Textbox";
}

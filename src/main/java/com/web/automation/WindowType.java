package com.web.automation;

/**
 * Result of WindowLayer.resolveWindowType. APP_WINDOW is also the fallback for unlisted types.
 */
public enum WindowType
{
    APP_WINDOW,         //application window
    SUB_WINDOW,         //application panel or window without window manager params
    APP_ATTACHED_DIALOG //attached application dialog
}

/*
 * Adds to EventSink an accept test that gives a boolean verdict for each View.
 */
package com.web.automation;

import android.view.View;

interface ViewFilter extends EventSink
{
    public boolean accept(View w);

 }

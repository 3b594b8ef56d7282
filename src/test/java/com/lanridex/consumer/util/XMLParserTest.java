/*
 * Checks that XMLParser.parse builds an object of the class it is named and fills it from the
 * reply's child elements, converting each element's text to that value's type, and returns null
 * when the class name cannot be resolved.
 */
package com.lanridex.consumer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanridex.consumer.models.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    @Test
    public void parsesAResultReplyAndIgnoresUnknownClasses() throws Exception {
        Result result = (Result) XMLParser.parse("<result>\n <record_count>12</record_count>\n"
                + " <error_message>none</error_message>\n <data>abc</data>\n</result>",
                Result.class.getName());
        // The text "12" comes back as an Integer, not a String, so parsing converts element text
        // to the value's type.
        assertEquals(Integer.valueOf(12), result.getRecord_count());
        assertEquals("none", result.getError_message());
        assertEquals("abc", result.getData());

        // A class name that does not resolve yields null instead of throwing, so the test would
        // fail on any exception here.
        assertNull(XMLParser.parse("<result/>", "com.lanridex.consumer.models.NoSuchModel"));
    }
}

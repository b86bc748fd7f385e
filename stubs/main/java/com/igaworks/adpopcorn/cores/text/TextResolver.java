// Stand-in for the IGAWorks AdPOPcorn SDK's TextResolver: turns a server text into display text.
package com.igaworks.adpopcorn.cores.text;

import android.text.Html;

public class TextResolver {
    /** HTML entities and tags resolved to plain text; null gives "". field names the text (unused here). */
    public static String resolve(String text, String field) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }
}

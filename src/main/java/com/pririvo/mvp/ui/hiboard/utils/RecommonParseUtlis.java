/*
 * Support for reading an XML document with a pull parser: tag-name constants "lockApps" and
 * "lockApp", and a routine that moves the parser to the document's first element and checks that
 * element's name.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;

import com.pririvo.mvp.model.entity.TaskInfo;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommonParseUtlis {
    private static final String TAG_LOCKAPPS = "lockApps";
    private static final String TAG_LOCKAPP = "lockApp";

    private static void beginDocument(XmlPullParser parser, String firstElementName) throws XmlPullParserException, IOException {
        int type;
        // Skips every token before the first start tag, such as the XML declaration, comments and
        // whitespace, and stops early if the document ends.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        // Reaching END_DOCUMENT first means the input has no elements at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // On success the parser stays positioned on the root start tag, so the caller reads its
        // children next.
        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + firstElementName);
        }
    }


    public static List<TaskInfo> getRecommendAwakeBeans(Context context) throws IOException, XmlPullParserException {
        return null;
    }

    /**
     * 推荐的
     */
    public static List<String> getImmApps(Context context) throws IOException, XmlPullParserException {
        return null;
    }
}

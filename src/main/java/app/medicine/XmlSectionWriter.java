/*
 * Appends a Section element with the given id and content to a parent node, and adds nothing when
 * the content is null or empty.
 */
package app.medicine;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSectionWriter {
    public static void appendSection(Context context, Document document, Element parentNode,
                                     String id, String content) {
        // Sections with no text never appear in the output.
        if (content != null && !content.isEmpty()) {
            Element element = document.createElement("Section");
            element.setAttribute("id", id);
            element.setTextContent(a.b.k.r.toChosenScript(context, content));
            parentNode.appendChild(element);
        }
    }
}

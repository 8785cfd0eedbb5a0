/*
 * Reads an XML stream with the JDK DOM parser and turns each reason element found under the root
 * into a Reason bean holding its id attribute and trimmed text. The returned list keeps document
 * order.
 */
package com.raltebex.merchant.util;

import com.raltebex.merchant.bean.Reason;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM 解析 assets/reason.xml（取消订单原因）：
 * &lt;reasons&gt;&lt;reason id="1"&gt;原因描述&lt;/reason&gt;...&lt;/reasons&gt;
 */
public class XMLDomParser {

    public static List<Reason> parseReasonXML(InputStream is) throws Exception {
        List<Reason> reasons = new ArrayList<Reason>();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(is);
        // getElementsByTagName searches every descendant of the root, not only its direct
        // children, in document order.
        NodeList nodes = document.getDocumentElement().getElementsByTagName("reason");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            Reason reason = new Reason();
            // By the DOM standard, getAttribute returns an empty string rather than null when the
            // id attribute is absent.
            reason.setId(element.getAttribute("id"));
            reason.setDes(element.getTextContent().trim());
            reasons.add(reason);
        }
        return reasons;
    }
}

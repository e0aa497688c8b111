/*
 * Reads a pushed message's XML with Android's pull parser and keeps the text of its toUser,
 * messageType and content elements. parseFromXml is the only place the private fields are
 * assigned; the class offers getters but no setters.
 */
package com.neusoft.healthcarebao.im;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 推送来的一条消息，内容为 XML，例如
 * {@code <message><toUser>u1</toUser><messageType>1</messageType><content>...</content></message>}.
 * The root element's name does not matter; other elements are skipped.
 * XML: toUser, messageType, content
 */
public class Message2Dto {
	private String toUser;// 接收用户
	private String messageType;// 消息类型
	private String content;// 消息内容

	public String getToUser() {
		return toUser;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null, blank or malformed XML gives null.
	 */
	public static Message2Dto parseFromXml(String xml) {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		Message2Dto dto = new Message2Dto();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			// Elements are matched by name at any depth, so a repeated element overwrites the
			// earlier value; for example, two toUser elements leave the second one's text.
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("toUser".equals(name)) {
						// nextText needs a text-only element; an element that holds child elements
						// throws XmlPullParserException, and the whole message then becomes null.
						dto.toUser = parser.nextText();
					} else if ("messageType".equals(name)) {
						dto.messageType = parser.nextText();
					} else if ("content".equals(name)) {
						dto.content = parser.nextText();
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return dto;
	}
}

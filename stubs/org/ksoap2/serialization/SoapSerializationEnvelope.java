/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope, which no package registry serves:
 * writes the request SoapObject as a SOAP 1.1 envelope and reads the reply body into bodyIn.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	final Map<Class<?>, MarshalBase64> marshals = new HashMap<Class<?>, MarshalBase64>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		String prefix = dotNet ? "" : "n0:";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The version given to the constructor is not read: the envelope is always SOAP 1.1,
		// whereas ksoap2 picks its namespace by version.
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(prefix).append(request.name).append(dotNet ? " xmlns" : " xmlns:n0")
				.append("=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			Object value = request.values.get(i);
			MarshalBase64 marshal = value == null ? null : marshals.get(value.getClass());
			String text = marshal != null ? marshal.write(value) : String.valueOf(value);
			xml.append('<').append(request.names.get(i)).append('>').append(escape(text))
					.append("</").append(request.names.get(i)).append('>');
		}
		xml.append("</").append(prefix).append(request.name).append(">");
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Reads the first element of the reply's Body into bodyIn. */
	public void parse(byte[] reply) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
		Element body = (Element) root.getElementsByTagNameNS(ENV, "Body").item(0);
		bodyIn = null;
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				// A Fault reply becomes an ordinary SoapObject here, whereas ksoap2 makes bodyIn a
				// SoapFault.
				bodyIn = read((Element) n);
				break;
			}
		}
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				boolean nested = false;
				for (Node c = child.getFirstChild(); c != null; c = c.getNextSibling())
					nested |= c instanceof Element;
				// Text-only children become plain Strings in this stub, whereas ksoap2 gives
				// SoapPrimitive values.
				object.addProperty(child.getLocalName(), nested ? read(child) : child.getTextContent());
			}
		}
		return object;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

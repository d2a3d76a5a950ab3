/*
 * Stand-in for the ksoap2 library's SoapEnvelope, which no package registry serves. Written for
 * this app from WebServiceHandler's calls: the SOAP 1.1 version constant and the body slots.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body of the reply, after a call. */
	public Object bodyIn;
	/** The body of the request. */
	public Object bodyOut;
	/** Parameters in the method's namespace, as .NET services expect. */
	public boolean dotNet;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
